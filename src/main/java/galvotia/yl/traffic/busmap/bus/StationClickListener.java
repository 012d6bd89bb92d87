/*
 * Click handler for a station view on the line-stations screen. The view's Integer tag is its
 * index into lineDetail's parallel station lists. The handler opens BusStation with that station's
 * name, id and coordinates and an empty info string.
 */
package galvotia.yl.traffic.busmap.bus;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

import galvotia.yl.traffic.busmap.R;

class StationClickListener implements View.OnClickListener {
    final BusLineStations stations;

    StationClickListener(BusLineStations stations) {
        this.stations = stations;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The tag must be an Integer within range and lineDetail must be loaded, or these lookups
        // throw.
        intent.putExtra("name", (String) this.stations.lineDetail.stationNames.get(((Integer) v.getTag()).intValue()));
        intent.putExtra("id", String.valueOf(this.stations.lineDetail.stationIds.get(((Integer) v.getTag()).intValue())));
        intent.putExtra("lon", (Serializable) this.stations.lineDetail.longitudes.get(((Integer) v.getTag()).intValue()));
        intent.putExtra("lat", (Serializable) this.stations.lineDetail.latitudes.get(((Integer) v.getTag()).intValue()));
        intent.putExtra("info", "");
        intent.setClass(this.stations, BusStation.class);
        this.stations.startActivity(intent);
        this.stations.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
