/*
 * Whenever the detail screen's popup is tapped, whatever its index, hides it and refreshes the map
 * view so the popup disappears from the map.
 */
package galvotia.yl.traffic.busmap.train;

import com.baidu.mapapi.map.PopupClickListener;

class TrainOnSaleDetailPopupListener implements PopupClickListener {
	
	final TrainOnSaleDetail detail;

	TrainOnSaleDetailPopupListener(TrainOnSaleDetail detail) {
		this.detail = detail;
	}
	
	@Override
	public void onClickedPopup(int index) {
		detail.popupOverlay.hidePop();
		detail.mapView.refresh();
	}
}
