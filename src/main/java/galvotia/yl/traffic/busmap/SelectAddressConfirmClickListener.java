/*
 * On click, saves the activity's address, longitude and latitude as BusView's start or end point,
 * chosen by isStart, then finishes the activity. A null or empty address is first replaced by a
 * default label; the null test must come before equals.
 */
package galvotia.yl.traffic.busmap;

import android.view.View;

import galvotia.yl.traffic.busmap.bus.BusView;

class SelectAddressConfirmClickListener implements View.OnClickListener {

	final BMapSelectAddressActivity activity;

	SelectAddressConfirmClickListener(BMapSelectAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.address == null || activity.address.equals("")) {
			activity.address = "选定的地址";
		}

		// 记录选定的起点或终点
		if (activity.isStart) {
			BusView.savedStartName = activity.address;
			BusView.savedStartLon = activity.lon;
			BusView.savedStartLat = activity.lat;
			// The start branch sets hasSavedEnd true and shouldQueryBus false, and the end branch
			// sets the opposite.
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
