/*
 * Opens another BikeStation screen for the tapped nearby station, copying its getter values into
 * the same extra keys that BikeSelectItemClickListener fills.
 */
package galvotia.yl.traffic.busmap.bike;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import galvotia.yl.traffic.busmap.R;

	class BikeStationItemClickListener implements AdapterView.OnItemClickListener {
		final BikeStation bikeStation;

		BikeStationItemClickListener(BikeStation bs) {
			this.bikeStation = bs;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			// Which getter lands under which key is fixed here and has to match what the receiving
			// screen reads, so renaming a key on one side alone loses that value.
			Intent intent = new Intent(bikeStation, BikeStation.class);
			intent.putExtra("StationName", bikeStation.stations.get(arg2).getAddress());
			intent.putExtra("StationLon", bikeStation.stations.get(arg2).getLatitude());
			intent.putExtra("StationLat", bikeStation.stations.get(arg2).getLongitude());
			intent.putExtra("Id", bikeStation.stations.get(arg2).getStatus());
			intent.putExtra("count", bikeStation.stations.get(arg2).getStopId());
			intent.putExtra("countAble", bikeStation.stations.get(arg2).getSortOrder());

			intent.putExtra("Address",bikeStation.stations.get(arg2).getStopName());
			intent.putExtra("phone", bikeStation.stations.get(arg2).getDescription());
			intent.putExtra("serviceTime", bikeStation.stations.get(arg2).getDistrict());
			intent.putExtra("distence", bikeStation.stations.get(arg2).getRadius());
			bikeStation.startActivity(intent);
			bikeStation.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
	}
