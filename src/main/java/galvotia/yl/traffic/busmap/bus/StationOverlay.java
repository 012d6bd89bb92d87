package galvotia.yl.traffic.busmap.bus;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;

import galvotia.yl.traffic.busmap.util.AppUtils;

/**
 * Marker of the point chosen on the map. A tap shows the popup view as it stands (its title and
 * the address found for the point are already set by BusSelectHome).
 */
class StationOverlay extends ItemizedOverlay {
	private MapView mapView = null;
	private View popupView = null;
	private PopupOverlay popup = null;

	StationOverlay(Drawable marker, MapView mapView, View popupView, PopupOverlay popup) {
		super(marker, mapView);
		this.mapView = mapView;
		this.popupView = popupView;
		this.popup = popup;
	}

	@Override
	protected boolean onTap(int index) {
		OverlayItem item = getItem(index);
		// The popup view is captured again on each tap, so changes to its text show on the next
		// tap.
		Bitmap[] bitmap = {AppUtils.captureView(popupView)};
		// The map centers on the point before the popup is shown there.
		mapView.getController().animateTo(item.getPoint());
		popup.showPopup(bitmap, item.getPoint(), 47);
		// Returning true marks the tap as handled.
		return true;
	}
}
