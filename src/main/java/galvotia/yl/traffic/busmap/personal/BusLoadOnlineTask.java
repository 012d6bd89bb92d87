package galvotia.yl.traffic.busmap.personal;

import java.util.HashMap;

/**
 * Posted by PersonalBusRefresher to reload line buses in mode 1, the online count path.
 */
class BusLoadOnlineTask implements Runnable {

    public void run() {
        // Only the Id entry is read; StartIndex, EndIndex and Direct are ignored here.
        owner.owner.loadBuses(1, (String) params.get("Id"));
    }

    final PersonalBusRefresher owner;
    private final HashMap params;

    BusLoadOnlineTask(PersonalBusRefresher personalbusrefresher, HashMap hashmap) {
        owner = personalbusrefresher;
        params = hashmap;
    }
}
