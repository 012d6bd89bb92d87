package galvotia.yl.traffic.busmap.personal;

import java.util.HashMap;

/**
 * Posted by PersonalBusRefresher to reload line buses: mode 1 when buses are online, 0 otherwise.
 */
class BusReloadTask implements Runnable {

    public void run() {
        // Only the Id entry is read; StartIndex, EndIndex and Direct are ignored here.
        owner.owner.loadBuses(mode, (String) params.get("Id"));
    }

    /**
     * The refresher's own owner receives the call. A missing "Id" entry passes a null line id.
     */
    final PersonalBusRefresher owner;
    private final int mode;
    private final HashMap params;

    BusReloadTask(PersonalBusRefresher personalbusrefresher, int mode, HashMap hashmap) {
        owner = personalbusrefresher;
        this.mode = mode;
        params = hashmap;
    }
}
