/*
 * Opens route planning from AppConfig's start point, the same point isLoading queried around, to
 * the nearby station whose row button was tapped.
 */
package galvotia.yl.traffic.busmap.bike;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import galvotia.yl.traffic.busmap.BMapRoutePlan;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.model.StopInfo;
import galvotia.yl.traffic.busmap.util.AppConfig;

class RoutePlanClickListener implements View.OnClickListener{
	final BikeView owner;
	
	RoutePlanClickListener(BikeView bikeView) {
		owner = bikeView;
	}

	public void onClick(View view) {
		// The row view's tag is the index into owner.stations; a missing or non-Integer tag throws
		// here.
		int order = ((Integer) view.getTag()).intValue();
		Log.i("CSN:", "order---->" + order);
		Intent intent = new Intent(owner.context, BMapRoutePlan.class);
		intent.putExtra("startLon", AppConfig.startLon);
		intent.putExtra("startLat", AppConfig.startLat);
		// isLoading stores Latitude in the longitude slot and Longitude in the latitude slot, so
		// getLatitude gives the end longitude and getLongitude the end latitude.
		intent.putExtra("endLon", ((StopInfo) owner.stations.get(order))
				.getLatitude());
		intent.putExtra("endLat", ((StopInfo) owner.stations.get(order))
				.getLongitude());
		intent.putExtra("id", 4);
		owner.activity.startActivity(intent);
		owner.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
