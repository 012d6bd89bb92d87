/*
 * On any popup tap, whatever its index, hides the activity's popup overlay and redraws the static
 * map view.
 */
package galvotia.yl.traffic.busmap;

import com.baidu.mapapi.map.PopupClickListener;

class BMapPopupClickListener implements PopupClickListener {
	final BMapActivity activity;

	BMapPopupClickListener(BMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickedPopup(int index) {
		activity.popupOverlay.hidePop();
		BMapActivity.mapView.refresh();
	}
}
