/*
 * Runnable that GpsUpdateReceiver starts for one stop index; it asks the receiver's tip screen to
 * check that stop's arrival distance.
 */
package galvotia.yl.traffic.busmap.personal;

/**
 * 到站提醒Task：运行在非UI线程
 */
class ArriveAlertTask implements Runnable {
    final GpsUpdateReceiver receiver;

    private final int stopIndex;

    ArriveAlertTask(GpsUpdateReceiver receiver, int stopIndex) {
        this.receiver = receiver;
        this.stopIndex = stopIndex;
    }

    @Override
    public void run() {
        receiver.tip.checkArriveDistance(stopIndex);
    }
}
