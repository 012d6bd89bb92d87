/*
 * Opens the route map from the station's own coordinates to the bike station whose index is stored
 * as the clicked view's tag.
 */
package galvotia.yl.traffic.busmap.bus;

import android.content.Intent;
import android.view.View;

import galvotia.yl.traffic.busmap.BMapRoutePlan;
import galvotia.yl.traffic.busmap.R;

/**
 * Plans a walking route from the station to the bike station in the row's tag.
 */
class RoutePlanClickListener implements View.OnClickListener {
    final BusStation station;

    RoutePlanClickListener(BusStation station) {
        this.station = station;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer set on the row view; null or any other type throws here.
        int i = (Integer) view.getTag();
        Intent intent = new Intent(this.station, BMapRoutePlan.class);
        intent.putExtra("startLon", this.station.longitude);
        intent.putExtra("startLat", this.station.latitude);
        intent.putExtra("endLon", this.station.bikeStations.longitudes.get(i).doubleValue());
        intent.putExtra("endLat", this.station.bikeStations.latitudes.get(i).doubleValue());
        // Route type 4 is the value TransferSchemeItemClickListener also uses for steps whose type
        // is neither 1 nor 3.
        intent.putExtra("id", 4);
        this.station.startActivity(intent);
        this.station.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
