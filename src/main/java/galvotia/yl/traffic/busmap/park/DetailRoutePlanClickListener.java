/*
 * Starts route planning from the app-wide start point in AppConfig to the station held by the
 * detail activity. The four coordinates and an "id" of 1 are passed as extras, and the new screen
 * slides in from the left.
 */
package galvotia.yl.traffic.busmap.park;

import android.content.Intent;
import android.view.View;

import galvotia.yl.traffic.busmap.BMapRoutePlan;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;

class DetailRoutePlanClickListener implements View.OnClickListener {
	final ParkStationDetail activity;

	DetailRoutePlanClickListener(ParkStationDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, BMapRoutePlan.class);
		intent.putExtra("startLon", AppConfig.startLon);
		intent.putExtra("startLat", AppConfig.startLat);
		// The end point is the coordinate pair the detail activity holds for the station it shows,
		// not a list entry.
		intent.putExtra("endLon", activity.longitude);
		intent.putExtra("endLat", activity.latitude);

		AppLogger.getInstance().log(
				AppConfig.startLon + " " + AppConfig.startLat);
		intent.putExtra("id", 1);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

}
