/*
 * Thread that runs the given Runnable while keeping a reference to its PersonBusArriveTip screen.
 */
package galvotia.yl.traffic.busmap.personal;

/**
 * 下车提醒线程
 */
class TipThread extends Thread {
    final PersonBusArriveTip tip;

    TipThread(PersonBusArriveTip tip, Runnable target) {
        super(target);
        this.tip = tip;
    }
}
