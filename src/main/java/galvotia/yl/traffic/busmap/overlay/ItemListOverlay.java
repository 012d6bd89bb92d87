/*
 * When a marker is tapped, writes that item's title and snippet into the dialog view, renders the
 * view to a bitmap, moves the map to the item and shows the bitmap as a popup at its point. A tap
 * on the map away from markers hides the popup.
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

import java.util.ArrayList;
import java.util.List;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.util.AppUtils;

public class ItemListOverlay extends ItemizedOverlay {
	private MapView mapView = null;
	private View parentView = null;
	private PopupOverlay popup = null;
	private TextView titleView = null;
	private TextView infoView = null;
	public List items  = new ArrayList();
	
	
	public ItemListOverlay(Drawable marker,MapView mapView,View dialogView,PopupOverlay popup) {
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
		
		// Title and snippet are shown as given, with no fallback for an empty title.
		titleView.setText(getItem(index).getTitle());		
		infoView.setText(getItem(index).getSnippet());
		
		// Captured after the texts are set, so the popup shows the tapped item.
		Bitmap[] bitmap = {AppUtils.captureView(parentView)};
		mapView.getController().animateTo(item.getPoint());
		popup.showPopup(bitmap, item.getPoint(), 47);
		// Returning true marks the marker tap as handled.
		return true;
	}
	
	@Override
	public boolean onTap(GeoPoint pt, MapView mapView){
		if (popup != null){
			popup.hidePop();
		}
		return false;
	}
}
