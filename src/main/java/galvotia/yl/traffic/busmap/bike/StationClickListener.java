/*
 * Opens BikeStation for the tapped row of BikeView's nearby list. The row position serves as the
 * index into owner.stations, since showNearbyList builds its rows in stations order.
 */
package galvotia.yl.traffic.busmap.bike;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.model.StopInfo;

class StationClickListener implements AdapterView.OnItemClickListener{
	final BikeView owner;	
	StationClickListener(BikeView bikeView) {
		owner = bikeView;
	}

	public void onItemClick(AdapterView adapterview, View view, int position, long id) {
		// Logged with the label history, unlike the direct label that LinesStationClickListener
		// sends.
		MobclickAgent.onEvent(owner.context, "getBikeStation","history");
		Intent intent = new Intent(owner.context,
				BikeStation.class);
		// Values follow isLoading's storage: getAddress holds the JSON Name, getStopName the
		// street Address, getStatus the Id, getStopId the post Count and getSortOrder the
		// available bikes set by fetchParkingCounts.
		intent.putExtra("StationName", ((StopInfo) owner.stations.get(position))
				.getAddress());
		// getLongitude holds the JSON Latitude, so StationLat receives a latitude and StationLon a
		// longitude.
		intent.putExtra("StationLat", ((StopInfo) owner.stations.get(position))
				.getLongitude());
		intent.putExtra("StationLon", ((StopInfo) owner.stations.get(position))
				.getLatitude());
		intent.putExtra("Id", ((StopInfo) owner.stations.get(position)).getStatus());
		intent.putExtra("count", ((StopInfo) owner.stations.get(position))
				.getStopId());
		intent.putExtra("countAble", ((StopInfo) owner.stations.get(position))
				.getSortOrder());
		intent.putExtra("Address", ((StopInfo) owner.stations.get(position))
				.getStopName());
		intent.putExtra("phone", ((StopInfo) owner.stations.get(position))
				.getDescription());
		intent.putExtra("serviceTime",
				((StopInfo) owner.stations.get(position))
						.getDistrict());
		intent.putExtra("distence", ((StopInfo) owner.stations.get(position)).getRadius());

		owner.activity.startActivity(intent);
		owner.activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

}
