/*
 * Starts route planning to the parking lot whose row holds the tapped view. The view's tag is an
 * index into the list activity's parallel longitude and latitude lists. The start point comes from
 * AppConfig.
 */
package galvotia.yl.traffic.busmap.park;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

import galvotia.yl.traffic.busmap.BMapRoutePlan;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;

class ParkRoutePlanClickListener implements View.OnClickListener {
	final ParkSearchList activity;

	ParkRoutePlanClickListener(ParkSearchList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The tag must be an Integer within the bounds of both coordinate lists. A null tag fails
		// on unboxing, and an out-of-range index throws on get.
		int index = (Integer) v.getTag();
		AppLogger.getInstance().log("Order:" + index);
		Intent intent = new Intent(activity, BMapRoutePlan.class);
		intent.putExtra("startLon", AppConfig.startLon);
		intent.putExtra("startLat", AppConfig.startLat);
		intent.putExtra("endLon", (Serializable) activity.parkData.longitudes.get(index));
		intent.putExtra("endLat", (Serializable) activity.parkData.latitudes.get(index));

		AppLogger.getInstance().log(
				AppConfig.startLon + " " + AppConfig.startLat);
		// Logs the end coordinates by the same index used for the extras above.
		AppLogger.getInstance().log(
				activity.parkData.longitudes.get(index) + " " + activity.parkData.latitudes.get(index));
		intent.putExtra("id", 1);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

}
