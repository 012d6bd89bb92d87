/*
 * Tapping the list screen's map popup, at any index, hides that popup and refreshes the map view
 * so it redraws.
 */
package galvotia.yl.traffic.busmap.park;

import com.baidu.mapapi.map.PopupClickListener;

class ParkPopupClickListener implements PopupClickListener {
	final ParkSearchList activity;

	ParkPopupClickListener(ParkSearchList activity) {
		this.activity = activity;
	}

	@Override
	public void onClickedPopup(int index) {
		activity.popup.hidePop();
		activity.mapView.refresh();
	}
}
