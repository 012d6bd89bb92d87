package galvotia.yl.traffic.busmap.personal;

import java.util.HashMap;

/**
 * Started by BikeRemindToggleListener to switch the bike reminder on (state 1).
 */
class BusLoadOnlineTask implements Runnable {

    public void run() {
        // Only the Id entry is read.
        owner.owner.updateRemindState(1, (String) params.get("Id"));
    }

    final BikeRemindToggleListener owner;
    private final HashMap params;

    BusLoadOnlineTask(BikeRemindToggleListener bikeremindtogglelistener, HashMap hashmap) {
        owner = bikeremindtogglelistener;
        params = hashmap;
    }
}
