/*
 * Runnable that passes 0 and the map's Id entry to updateRemindState on the listener's owner; the
 * map is held by reference, and Id must be a String or the cast throws ClassCastException.
 */
package galvotia.yl.traffic.busmap.personal;

import java.util.HashMap;

/**
 * Started by BikeRemindToggleListener to switch the bike reminder off (state 0).
 */
class BusLoadOfflineTask implements Runnable {

    public void run() {
        owner.owner.updateRemindState(0, (String) params.get("Id"));
    }

    final BikeRemindToggleListener owner;
    private final HashMap params;

    BusLoadOfflineTask(BikeRemindToggleListener bikeremindtogglelistener, HashMap hashmap) {
        owner = bikeremindtogglelistener;
        params = hashmap;
    }
}
