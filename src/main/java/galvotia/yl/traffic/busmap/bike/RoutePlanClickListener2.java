/*
 * Starts route planning from the station screen's own position to the nearby station picked by the
 * clicked view's tag, passing coordinates and an id extra of 4 to BMapRoutePlan.
 */
package galvotia.yl.traffic.busmap.bike;

import android.content.Intent;
import android.view.View;

import galvotia.yl.traffic.busmap.BMapRoutePlan;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.util.AppLogger;

	class RoutePlanClickListener2 implements View.OnClickListener{
		final BikeStation bikeStation;
	
		RoutePlanClickListener2(BikeStation bs) {
			this.bikeStation = bs;
		}

		@Override
		public void onClick(View view) {
			// The tag must be an Integer index into stations; a missing tag throws
			// NullPointerException on unboxing, and another type throws ClassCastException.
			int i=(Integer)view.getTag();
			AppLogger.getInstance().log("Order:"+i);
			Intent intent = new Intent(bikeStation, BMapRoutePlan.class);
			intent.putExtra("startLon", bikeStation.longitude);
			intent.putExtra("startLat", bikeStation.latitude);
			intent.putExtra("endLon", bikeStation.stations.get(i).getLatitude());
			intent.putExtra("endLat", bikeStation.stations.get(i).getLongitude());
			intent.putExtra("id", 4);
			bikeStation.startActivity(intent);
			bikeStation.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
	}
