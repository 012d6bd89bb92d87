package galvotia.yl.traffic.busmap.bus;

/**
 * Refreshes the bike parking counts off the UI thread. Message 112 is sent when the counts were
 * updated while updating is still on, 114 when there was nothing to update.
 */
class StationCheckThread extends Thread {
    final BusStation station;

    StationCheckThread(BusStation station) {
        this.station = station;
    }

    @Override
    public void run() {
        boolean success = this.station.refreshBikeParkingCount();
        // With no mapLoader, nothing is sent, although the refresh has already run.
        if (this.station.mapLoader == null) {
            return;
        }
        if (success) {
            // If updating was switched off during the refresh, a success sends nothing.
            if (this.station.bikeUpdating) {
                this.station.mapLoader.sendEmptyMessage(112);
            }
        } else {
            this.station.mapLoader.sendEmptyMessage(114);
        }
    }
}
