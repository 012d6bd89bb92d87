/*
 * Worker thread that runs loadBusArrive off the click path. When that returns true, updating is
 * set and a loader exists, it posts message 102. A false result is only logged.
 */
package galvotia.yl.traffic.busmap.bus;

import galvotia.yl.traffic.busmap.util.AppLogger;

class RefreshThread extends Thread {
    final BusLineStations stations;

    RefreshThread(BusLineStations stations) {
        this.stations = stations;
    }

    @Override
    public void run() {
        this.stations.hasPendingUpdate = this.stations.loadBusArrive();
        if (this.stations.hasPendingUpdate) {
            if (this.stations.loader != null && this.stations.updating) {
                this.stations.loader.sendEmptyMessage(102);
                return;
            }
            return;
        }
        AppLogger.getInstance().debug("updata_false");
    }
}
