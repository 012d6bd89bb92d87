/*
 * Toggles the reminder for one stop row. It records the row position on the tip screen, flips the
 * row's switch background at once, shows a cancelable progress dialog, and starts a thread whose
 * task sends the new state through the adapter's updateRemindState.
 */
package galvotia.yl.traffic.busmap.personal;

import android.view.View;

import java.util.HashMap;

import galvotia.yl.traffic.busmap.R;

/**
 * 站点提醒开关的点击监听器
 */
class StopClickListener implements View.OnClickListener {
    final PersonBusArriveTip.TipAdapter controller;
    private final int position;
    private final HashMap item;
    private final View view;

    StopClickListener(PersonBusArriveTip.TipAdapter controller, int position, HashMap item, View view) {
        this.controller = controller;
        this.position = position;
        this.item = item;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        controller.tip.selectedPosition = position;
        // Only the string "0" counts as off. Any other value, null included, takes the disable
        // path.
        if ("0".equals(item.get("state"))) {
            view.setBackgroundResource(R.drawable.bg_bus_ck_on);
            controller.tip.showCancelableProgress("开启提醒中.");
            try {
                new Thread(new EnableAlarmTask(this, item)).start();
            } catch (Exception e) {
            }
        } else {
            view.setBackgroundResource(R.drawable.bg_bus_ck_off);
            controller.tip.showCancelableProgress("关闭提醒中.");
            try {
                new Thread(new DisableAlarmTask(this, item)).start();
            } catch (Exception e) {
            }
        }
    }
}
