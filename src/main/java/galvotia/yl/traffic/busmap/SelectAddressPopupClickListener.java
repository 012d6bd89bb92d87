/*
 * A tap on the map popup hides it, then stores the activity's address and coordinates as BusView's
 * saved start or end, chosen by isStart, and finishes the activity. A null or empty address
 * becomes a default label first. The tapped index is not used, so any item of the popup does the
 * same.
 */
package galvotia.yl.traffic.busmap;

import com.baidu.mapapi.map.PopupClickListener;

import galvotia.yl.traffic.busmap.bus.BusView;

class SelectAddressPopupClickListener implements PopupClickListener {

	final BMapSelectAddressActivity activity;

	SelectAddressPopupClickListener(BMapSelectAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickedPopup(int index) {
		activity.popupOverlay.hidePop();
		if (activity.address == null || activity.address.equals("")) {
			activity.address = "选定的地址";
		}
		// 记录选定的起点或终点
		if (activity.isStart) {
			BusView.savedStartName = activity.address;
			BusView.savedStartLon = activity.lon;
			BusView.savedStartLat = activity.lat;
			BusView.hasSavedEnd = true;
			BusView.shouldQueryBus = false;
		} else {
			BusView.savedEndName = activity.address;
			BusView.savedEndLon = activity.lon;
			BusView.savedEndLat = activity.lat;
			BusView.hasSavedEnd = false;
			BusView.shouldQueryBus = true;
		}
		activity.finish();

	}
}
