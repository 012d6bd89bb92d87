/*
 * Opens a detail screen for a tapped row of the nearby list. It picks bike-station or bus-station
 * details from nearbyBusBike.type, then copies that row's fields from parallel collections into
 * the intent extras. Either screen opens with a left slide transition.
 */
package galvotia.yl.traffic.busmap.nearby;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.io.Serializable;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.bike.BikeStation;
import galvotia.yl.traffic.busmap.bus.BusStation;

class NearbyItemClickListener implements OnItemClickListener {
	final NearbyBusBike nearbyBusBike;

	NearbyItemClickListener(NearbyBusBike n) {
		nearbyBusBike = n;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {

		// A type of 1 means the list shows bike stations and 0 means bus stations; any other value
		// leaves the tap with no effect.
		switch (nearbyBusBike.type) {
		case 1: {

			// The list position indexes every bike collection, so the names, coordinates, ids,
			// counts, addresses, phones, service times and distances must all have an entry at
			// that index, or the lookup fails.
			Intent intent = new Intent(nearbyBusBike, BikeStation.class);
			intent.putExtra("StationName",
					(String) nearbyBusBike.bikeStations.names.get(position));
			intent.putExtra("StationLat",
					(Serializable) nearbyBusBike.bikeStations.latitudes.get(position));
			intent.putExtra("StationLon",
					(Serializable) nearbyBusBike.bikeStations.longitudes.get(position));
			intent.putExtra("Id", (Serializable) nearbyBusBike.bikeStations.ids.get(position));

			intent.putExtra("count",
					(Serializable) nearbyBusBike.bikeStations.totalCounts.get(position));
			intent.putExtra("countAble",
					(Serializable) nearbyBusBike.bikeStations.availableCounts.get(position));
			intent.putExtra("Address",
					(String) nearbyBusBike.bikeStations.addresses.get(position));
			intent.putExtra("phone",
					(String) nearbyBusBike.bikeStations.phones.get(position));
			intent.putExtra("serviceTime",
					(String) nearbyBusBike.bikeStations.serviceTimes.get(position));
			intent.putExtra("distence",
					(Serializable) nearbyBusBike.bikeStations.distances.get(position));

			nearbyBusBike.startActivity(intent);
			nearbyBusBike.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		}
		case 0: {

			Intent intent = new Intent(nearbyBusBike, BusStation.class);
			intent.putExtra("name", (String) nearbyBusBike.busData.names.get(position));
			// The bus id goes out as a string, so an id of 12 becomes "12", while the bike Id is
			// passed as a Serializable object.
			intent.putExtra("id",
					String.valueOf(nearbyBusBike.busData.ids.get(position)));
			intent.putExtra("lon", (Serializable) nearbyBusBike.busData.longitudes.get(position));
			intent.putExtra("lat", (Serializable) nearbyBusBike.busData.latitudes.get(position));
			intent.putExtra("info", (String) nearbyBusBike.busData.lineNames.get(position));

			nearbyBusBike.startActivity(intent);
			nearbyBusBike.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		}
		default: {
		}
		}

	}
}
