/*
 * Opens route planning from the BikeLines station point to the station whose row button was
 * tapped; the row index comes from the clicked view's tag.
 */
package galvotia.yl.traffic.busmap.bike;

import android.content.Intent;
import android.view.View;

import galvotia.yl.traffic.busmap.BMapRoutePlan;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.model.StopInfo;
import galvotia.yl.traffic.busmap.util.AppLogger;

class LinesRoutePlanClickListener implements View.OnClickListener {
	final BikeLines lines;

	LinesRoutePlanClickListener(BikeLines bikeLines) {
		lines = bikeLines;
	}

	public void onClick(View view) {
		// The tag must hold an Integer index into lines.stations; a missing or non-Integer tag
		// throws here.
		int order = ((Integer) view.getTag()).intValue();
		AppLogger.getInstance().info("Order:" + order);
		Intent intent = new Intent(lines, BMapRoutePlan.class);
		intent.putExtra("startLon", lines.stationLon);
		intent.putExtra("startLat", lines.stationLat);
		// The end longitude is read from getLatitude and the end latitude from getLongitude, the
		// same crosswise reading RoutePlanClickListener uses.
		intent.putExtra("endLon", ((StopInfo) lines.stations.get(order))
				.getLatitude());
		intent.putExtra("endLat", ((StopInfo) lines.stations.get(order))
				.getLongitude());
		intent.putExtra("id", 4);
		lines.startActivity(intent);
		lines.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
