/*
 * Reads the tapped row from the parallel lists of stationResult, saves it as a recent station,
 * then opens BusStation with its name, id, coordinates and line names.
 */
package galvotia.yl.traffic.busmap.bus;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.database.BusMapDatabase;

/**
 * Opens the station screen for a tapped station search result and records the station as recent.
 */
class BusStationsItemClickListener implements AdapterView.OnItemClickListener {
    final BusStations stations;

    BusStationsItemClickListener(BusStations stations) {
        this.stations = stations;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        String name = this.stations.stationResult.names.get(position);
        // The id is passed on as a string, whatever type the list holds.
        String stationId = String.valueOf(this.stations.stationResult.ids.get(position));
        double lon = this.stations.stationResult.longitudes.get(position);
        double lat = this.stations.stationResult.latitudes.get(position);
        // The database is opened and closed within the tap, so no connection is held between taps.
        BusMapDatabase db = new BusMapDatabase(this.stations);
        db.saveRecentStation(name, lon, lat, stationId);
        db.close();
        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("id", stationId);
        intent.putExtra("lon", lon);
        intent.putExtra("lat", lat);
        // "info" carries the row's line names.
        intent.putExtra("info", this.stations.stationResult.lineNames.get(position));
        intent.setClass(this.stations, BusStation.class);
        this.stations.startActivity(intent);
        this.stations.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
