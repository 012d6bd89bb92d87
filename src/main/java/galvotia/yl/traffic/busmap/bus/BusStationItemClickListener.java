/*
 * Builds an intent from the row position. On tab 0 it reads the station's line lists, otherwise
 * its bike-station lists, then starts the matching screen with a slide-left animation.
 */
package galvotia.yl.traffic.busmap.bus;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.bike.BikeStation;

/**
 * Row tap on the station screen: on the bus tab it opens the line, on the bike tab the bike station.
 */
class BusStationItemClickListener implements AdapterView.OnItemClickListener {
    final BusStation station;

    BusStationItemClickListener(BusStation station) {
        this.station = station;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        Intent intent = new Intent();
        // Any tab other than 0 is treated as the bike tab.
        if (this.station.currentTab == 0) {
            // The line id is sent as a string and the direction as a boolean. position must be
            // valid in lineIds, lineNames and directions.
            intent.putExtra("id", String.valueOf(this.station.stationInfo.lineIds.get(position)));
            intent.putExtra("name", this.station.stationInfo.lineNames.get(position));
            intent.putExtra("isUp", this.station.stationInfo.directions.get(position).booleanValue());
            intent.setClass(this.station, BusLineStations.class);
        } else {
            // The bike lists are parallel and indexed by position. The intValue and doubleValue
            // calls throw on a null entry.
            intent.putExtra("StationName", this.station.bikeStations.stationNames.get(position));
            intent.putExtra("Id", this.station.bikeStations.stationIds.get(position).intValue());
            intent.putExtra("StationLon", this.station.bikeStations.longitudes.get(position).doubleValue());
            intent.putExtra("StationLat", this.station.bikeStations.latitudes.get(position).doubleValue());
            intent.putExtra("count", this.station.bikeStations.counts.get(position).intValue());
            intent.putExtra("countAble", this.station.bikeStations.availableCounts.get(position).intValue());
            intent.putExtra("Address", this.station.bikeStations.addresses.get(position));
            intent.putExtra("phone", this.station.bikeStations.phones.get(position));
            intent.putExtra("serviceTime", this.station.bikeStations.serviceTimes.get(position));
            intent.putExtra("distence", this.station.bikeStations.distances.get(position).intValue());
            intent.setClass(this.station, BikeStation.class);
        }
        this.station.startActivity(intent);
        // The transition must come right after startActivity to apply to this switch.
        this.station.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
