/*
 * Runnable that calls loadGetOffTips on its PersonBusArriveTip screen when a thread runs it.
 */
package galvotia.yl.traffic.busmap.personal;

/**
 * 下车提醒任务
 */
class GetOffTipsTask implements Runnable {
    final PersonBusArriveTip tip;

    GetOffTipsTask(PersonBusArriveTip tip) {
        this.tip = tip;
    }

    @Override
    public void run() {
        tip.loadGetOffTips();
    }
}
