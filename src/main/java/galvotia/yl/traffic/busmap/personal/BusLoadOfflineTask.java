package galvotia.yl.traffic.busmap.personal;

import java.util.HashMap;

/**
 * Posted by PersonalBusRefresher to reload line buses in mode 0, when no buses are online.
 */
class BusLoadOfflineTask implements Runnable {

    public void run() {
        owner.owner.loadBuses(0, (String) params.get("Id"));
    }

    final PersonalBusRefresher owner;
    private final HashMap params;

    BusLoadOfflineTask(PersonalBusRefresher personalbusrefresher, HashMap hashmap) {
        owner = personalbusrefresher;
        params = hashmap;
    }
}
