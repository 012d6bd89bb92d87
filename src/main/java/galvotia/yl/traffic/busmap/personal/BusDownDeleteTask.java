/*
 * Background task that deletes one bus-down reminder over HTTP DELETE, taking the Id from the map
 * at position in tip.items; for example Id "57" gives "manager/user/notification/busdown/57/". It
 * sends message 104 to the loader on success and 105 on any other reply.
 */
package galvotia.yl.traffic.busmap.personal;

import java.util.HashMap;

import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.HttpUtil;

class BusDownDeleteTask implements Runnable {

    public void run() {
        // The user and key query values come from AppConfig.userPhone and userKey.
        String params = (new StringBuilder("&user=")).append(AppConfig.userPhone).append("&key=")
                .append(AppConfig.userKey).toString();
        String result = HttpUtil
                .httpDelete(
                        (new StringBuilder("manager/user/notification/busdown/"))
                                .append((String) ((HashMap) parent.parent.tip.items
                                        .get(position)).get("Id")).append("/").toString(),
                        "DeleteBusDownRemindNotification", params);
        // Only the literal reply "success" counts; any other text, or null, goes to the 105
        // branch.
        if ("success".equals(result)) {
            // removeIndex is written before 104 is sent, so it already holds the position when
            // that message arrives.
            parent.parent.tip.removeIndex = position;
            parent.parent.tip.loader.sendEmptyMessage(104);
        } else {
            parent.parent.tip.loader.sendEmptyMessage(105);
        }
    }

    final BusArriveDeleteDialogListener parent;
    private final int position;

    BusDownDeleteTask(BusArriveDeleteDialogListener busarrivedeletedialoglistener, int position2) {
        parent = busarrivedeletedialoglistener;
        position = position2;
    }
}
