package galvotia.yl.traffic.busmap.bus;

/**
 * Refreshes the arrival info of the station's lines off the UI thread. Message 102 is sent when it
 * was updated while updating is still on, 113 when there was nothing to update.
 */
class LineUpdateThread extends Thread {
    final BusStation station;

    LineUpdateThread(BusStation station) {
        this.station = station;
    }

    @Override
    public void run() {
        boolean success = this.station.refreshArrivalInfo();
        // With no mapLoader, nothing is sent, although the refresh has already run.
        if (this.station.mapLoader == null) {
            return;
        }
        if (success) {
            // If updating was switched off during the refresh, a success sends nothing.
            if (this.station.busUpdating) {
                this.station.mapLoader.sendEmptyMessage(102);
            }
        } else {
            this.station.mapLoader.sendEmptyMessage(113);
        }
    }
}
