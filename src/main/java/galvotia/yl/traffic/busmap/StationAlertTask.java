/*
 * Runnable that calls checkArriveDistance on the main activity for one station index, on whatever
 * thread runs it; MainActivityReceiver starts it on a new thread.
 */
package galvotia.yl.traffic.busmap;

class StationAlertTask implements Runnable {

    public void run()
    {
        receiver.mainActivity.checkArriveDistance(stationIndex);
    }

    final MainActivityReceiver receiver;
    private final int stationIndex;

    StationAlertTask(MainActivityReceiver outer, int i)
    {
        receiver = outer;
        stationIndex = i;
    }
}
