/*
 * When a marker is tapped, writes that item's title and snippet into a shared view, renders that
 * view to a bitmap, moves the map to the item and shows the bitmap as a popup there. A tap on the
 * map away from markers hides the popup.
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

/**
 * Overlay that keeps its items in the base overlay's list and shows a tapped item in the popup.
 */
public class DefaultItemsOverlay extends ItemizedOverlay {
	private MapView mapView = null;
	private View parentView = null;
	private PopupOverlay popup = null;
	private TextView titleView = null;
	private TextView infoView = null;
	
	public DefaultItemsOverlay(Drawable marker, MapView mapView, View view,PopupOverlay popup) {
		super(marker, mapView);
		this.mapView = mapView;
		this.parentView = view;
		this.popup = popup;
	}
	
	
	@Override
	protected boolean onTap(int i) {
			OverlayItem item = getItem(i);
			titleView = (TextView)parentView.findViewById(R.id.textTitle);
			infoView = (TextView)parentView.findViewById(R.id.textInfo);
			
			String title = getItem(i).getTitle();
			String snippet = getItem(i).getSnippet();
			// Null or empty titles become a fixed placeholder so the popup never shows a blank
			// title.
			if (null == title || title.equals("")) {
				title = "未知";
			}
			
			titleView.setText(title);		
			infoView.setText(snippet);		
	
			// The capture must follow the setText calls, or the bitmap would hold the previous
			// item's text.
			Bitmap[] bitmap = { AppUtils.captureView(parentView) };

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
