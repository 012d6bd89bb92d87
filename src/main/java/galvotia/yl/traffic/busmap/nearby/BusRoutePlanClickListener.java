/*
 * Opens the route planner from the current position to the bike station in the tapped row, using
 * the bikeStations coordinates and a left slide transition.
 */
package galvotia.yl.traffic.busmap.nearby;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import java.io.Serializable;

import galvotia.yl.traffic.busmap.BMapRoutePlan;
import galvotia.yl.traffic.busmap.R;

// 规划到自行车站点的路线
class BusRoutePlanClickListener implements OnClickListener{
     final NearbyBusBike nearbyBusBike;
     BusRoutePlanClickListener(NearbyBusBike n){
    	 nearbyBusBike=n;
     }

		@Override
		public void onClick(View v){
			// The tag must be an Integer row index that is valid for the bikeStations longitude
			// and latitude lists; tag 0 ends the route at the first station.
			int order=(Integer)v.getTag();
			Log.i("CSN:", "order---->"+order);
			Intent intent=new Intent(nearbyBusBike,BMapRoutePlan.class);
			intent.putExtra("startLon", nearbyBusBike.lon);
			intent.putExtra("startLat", nearbyBusBike.lat);
			intent.putExtra("endLon",(Serializable) nearbyBusBike.bikeStations.longitudes.get(order));
			intent.putExtra("endLat",(Serializable) nearbyBusBike.bikeStations.latitudes.get(order));
			intent.putExtra("id",4);
			
			nearbyBusBike.startActivity(intent);
			nearbyBusBike.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			
		}
	}
