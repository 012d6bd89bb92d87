/*
 * Background task that sends an HTTP DELETE for one bus reminder, using the Id of the map at
 * position in the activity's items list. Example: Id "57" gives path
 * "manager/user/notification/bus/57/". It then sends message 104 to the activity's loader on
 * success, or 105 otherwise.
 */
package galvotia.yl.traffic.busmap.personal;

import java.util.HashMap;

import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.HttpUtil;

class BusDeleteTask implements Runnable {

    public void run() {
        String params = (new StringBuilder("&user=")).append(AppConfig.userPhone).append("&key=")
                .append(AppConfig.userKey).toString();
        String result = HttpUtil
                .httpDelete(
                        (new StringBuilder("manager/user/notification/bus/")).append(
                                (String) ((HashMap) parent.parent.tip.items.get(position)).get("Id"))
                                .append("/").toString(), "DeleteBusRemindNotification", params);
        // Only the exact reply "success" counts; any other reply, null included, leads to 105.
        if ("success".equals(result)) {
            // removeIndex is set before 104 is sent, so it already holds the deleted position when
            // the message arrives.
            parent.parent.tip.removeIndex = position;
            System.out.println((new StringBuilder("deletePositon---"))
                    .append(parent.parent.tip.removeIndex).toString());
            parent.parent.tip.loader.sendEmptyMessage(104);
        } else {
            parent.parent.tip.loader.sendEmptyMessage(105);
        }
    }

    final BusArriveDeleteDialogListener2 parent;
    private final int position;

    BusDeleteTask(BusArriveDeleteDialogListener2 busarrivedeletedialoglistener2, int position2) {
        parent = busarrivedeletedialoglistener2;
        position = position2;
    }
}
