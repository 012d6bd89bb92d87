/*
 * Runnable that StopClickListener starts on a new thread; it sets the reminder state of the row's
 * "Id" to 0 through the adapter and passes the adapter's current mode.
 */
package galvotia.yl.traffic.busmap.personal;

import java.util.HashMap;

/**
 * 关闭提醒Task
 */
class DisableAlarmTask implements Runnable {
    final StopClickListener parent;

    private final HashMap item;

    DisableAlarmTask(StopClickListener parent, HashMap item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void run() {
        parent.controller.updateRemindState(0, (String)item.get("Id"), parent.controller.mode);
    }
}
