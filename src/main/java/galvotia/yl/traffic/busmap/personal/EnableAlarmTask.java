/*
 * Runnable that StopClickListener starts on a new thread; it sets the reminder state of the row's
 * "Id" to 1 through the adapter and passes the adapter's current mode.
 */
package galvotia.yl.traffic.busmap.personal;

import java.util.HashMap;

/**
 * 开启提醒Task
 */
class EnableAlarmTask implements Runnable {
    final StopClickListener parent;

    private final HashMap item;

    EnableAlarmTask(StopClickListener parent, HashMap item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void run() {
        parent.controller.updateRemindState(1, (String)item.get("Id"), parent.controller.mode);
    }
}
