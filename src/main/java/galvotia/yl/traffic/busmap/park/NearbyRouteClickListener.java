/*
 * Starts route planning from the start point held in AppConfig to the nearby parking lot whose row
 * index is stored in the clicked view's tag.
 */
package galvotia.yl.traffic.busmap.park;

import android.content.Intent;
import android.view.View;

import galvotia.yl.traffic.busmap.BMapRoutePlan;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;

class NearbyRouteClickListener implements View.OnClickListener {
	final ParkPage owner;

	NearbyRouteClickListener(ParkPage parkPage) {
		this.owner = parkPage;
	}

	@Override
	public void onClick(View v) {
		// The tag must be an Integer row index; a missing tag or one of another type makes this
		// cast throw.
		int order = (Integer) v.getTag();
		AppLogger.getInstance().log("Order:" + order);
		Intent intent = new Intent(owner.activity, BMapRoutePlan.class);
		intent.putExtra("startLon", AppConfig.startLon);
		intent.putExtra("startLat", AppConfig.startLat);
		// The index selects from nearbyResult, so it must be below nearbyResult.count.
		intent.putExtra("endLon", owner.nearbyResult.longitudes.get(order));
		intent.putExtra("endLat", owner.nearbyResult.latitudes.get(order));
		AppLogger.getInstance().log(AppConfig.startLon + " " + AppConfig.startLat);
		AppLogger.getInstance().log(owner.nearbyResult.longitudes.get(order) + " " + owner.nearbyResult.latitudes.get(order));
		intent.putExtra("id", 1);
		owner.activity.startActivity(intent);
		owner.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
