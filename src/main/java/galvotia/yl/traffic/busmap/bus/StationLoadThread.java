package galvotia.yl.traffic.busmap.bus;

/**
 * Loads the bike stations near the station off the UI thread (map mode).
 */
class StationLoadThread extends Thread {
    final BusStation station;

    StationLoadThread(BusStation station) {
        this.station = station;
    }

    @Override
    public void run() {
        // Same work as StationReloadThread, run off the UI thread.
        this.station.loadNearbyBikeStations();
    }
}
