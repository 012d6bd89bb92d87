/*
 * Hides the detail screen's map popup whenever it is tapped, whatever the index, then refreshes
 * the map view so it redraws.
 */
package galvotia.yl.traffic.busmap.park;

import com.baidu.mapapi.map.PopupClickListener;

class DetailPopupClickListener implements PopupClickListener {
	final ParkStationDetail activity;

	DetailPopupClickListener(ParkStationDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClickedPopup(int index) {
		activity.popupOverlay.hidePop();
		activity.mapView.refresh();
	}

}
