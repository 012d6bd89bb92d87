/*
 * Opens the BikeStation detail screen for the tapped row of BikeLines' station list, copying that
 * StopInfo's fields into intent extras and logging a getBikeStation event labeled direct.
 */
package galvotia.yl.traffic.busmap.bike;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.model.StopInfo;

class LinesStationClickListener implements AdapterView.OnItemClickListener {
	final BikeLines lines;

	LinesStationClickListener(BikeLines bikeLines) {
		lines = bikeLines;
	}

	public void onItemClick(AdapterView adapterview, View view, int position,
			long id) {
		Log.i("CSN", "listlist=======================================");
		MobclickAgent.onEvent(lines, "getBikeStation","direct");
		Intent intent = new Intent(lines,
				BikeStation.class);
		// The extra keys, not the getter names, say what each value is: the station name comes
		// from getAddress, the id from getStatus, the post count from getStopId, the available
		// bikes from getSortOrder, the street address from getStopName, the phone from
		// getDescription and the service time from getDistrict.
		intent.putExtra("StationName", ((StopInfo) lines.stations.get(position))
				.getAddress());
		// StationLat is taken from getLongitude and StationLon from getLatitude, the same
		// crosswise reading StationClickListener uses.
		intent.putExtra("StationLat", ((StopInfo) lines.stations.get(position))
				.getLongitude());
		intent.putExtra("StationLon", ((StopInfo) lines.stations.get(position))
				.getLatitude());
		intent.putExtra("Id", ((StopInfo) lines.stations.get(position)).getStatus());
		intent.putExtra("count", ((StopInfo) lines.stations.get(position))
				.getStopId());
		intent.putExtra("countAble", ((StopInfo) lines.stations.get(position))
				.getSortOrder());		
		intent.putExtra("Address", ((StopInfo) lines.stations.get(position))
				.getStopName());
		intent.putExtra("phone", ((StopInfo) lines.stations.get(position))
				.getDescription());
		intent.putExtra("serviceTime",
				((StopInfo) lines.stations.get(position))
						.getDistrict());	
		// The key is distence as spelled; the receiving screen must use that exact string.
		intent.putExtra("distence", ((StopInfo) lines.stations.get(position)).getRadius());

		lines.startActivity(intent);
		lines.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

}
