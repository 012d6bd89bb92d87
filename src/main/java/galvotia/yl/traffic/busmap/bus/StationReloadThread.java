package galvotia.yl.traffic.busmap.bus;

/**
 * Loads the bike stations near the station off the UI thread (list mode).
 */
class StationReloadThread extends Thread {
    final BusStation station;

    StationReloadThread(BusStation station) {
        this.station = station;
    }

    @Override
    public void run() {
        // Same work as StationLoadThread, run off the UI thread.
        this.station.loadNearbyBikeStations();
    }
}
