/*
 * When a marker is tapped, fills the dialog view's title and info texts from that item, renders
 * the view into a bitmap and shows it as a popup at the item after moving the map there. A tap on
 * the map away from markers hides the popup.
 */
package galvotia.yl.traffic.busmap.overlay;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.util.AppUtils;

public class StopOverlay extends ItemizedOverlay {
	private MapView mapView = null;
	private View parentView = null;
	private PopupOverlay popup = null;
	private TextView titleView = null;
	private TextView infoView = null;
	private MapView.LayoutParams layoutParams = null;
	public StopOverlay(Drawable marker,MapView mapView,View dialogView,PopupOverlay popup) {
		super(marker, mapView);
		this.mapView = mapView;
		this.parentView = dialogView;
		this.popup = popup;
	}
	
	@Override
	protected boolean onTap(int index) {
		OverlayItem item = getItem(index);
		titleView = (TextView)parentView.findViewById(R.id.textTitle);
		infoView = (TextView)parentView.findViewById(R.id.textInfo);
		// Title and snippet are set as given, with no fallback for empty values.
		titleView.setText(getItem(index).getTitle());		
		infoView.setText(getItem(index).getSnippet());
		
		// Must come after the setText calls so the bitmap shows the tapped stop.
		Bitmap[] bitmap = {AppUtils.captureView(parentView)};
		mapView.getController().animateTo(item.getPoint());
		popup.showPopup(bitmap, item.getPoint(), 47);
		return true;
	}
	
	@Override
	public boolean onTap(GeoPoint pt, MapView mapView){
		if (popup != null){
			popup.hidePop();
		}
		// Returning false reports the map tap as not handled.
		return false;
	}
}
