/*
 * Click handler whose only action is to call showPopupMenu on BusLineStations.
 */
package galvotia.yl.traffic.busmap.bus;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final BusLineStations stations;

    ReloadClickListener(BusLineStations stations) {
        this.stations = stations;
    }

    @Override
    public void onClick(View view) {
        this.stations.showPopupMenu();
    }
}
