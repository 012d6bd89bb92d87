/*
 * Hides the map popup on any tap, whatever index was clicked, and refreshes the shared static
 * mapView so it redraws.
 */
package galvotia.yl.traffic.busmap.bike;

import com.baidu.mapapi.map.PopupClickListener;

class MapPopupClickHandler implements PopupClickListener {
	final BikeBMapActivity activity;

	MapPopupClickHandler(BikeBMapActivity bmapactivity) {
		activity = bmapactivity;
	}

	public void onClickedPopup(int index) {
		activity.popupOverlay.hidePop();
		BikeBMapActivity.mapView.refresh();
	}
}
