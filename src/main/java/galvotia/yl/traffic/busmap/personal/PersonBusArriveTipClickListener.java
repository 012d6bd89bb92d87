/*
 * Click listener holding the PersonBusArriveTip activity it acts on; it ignores the clicked view,
 * so one instance can serve several buttons.
 */
package galvotia.yl.traffic.busmap.personal;

import android.view.View;

/**
 * Every click calls exitToSettingTip on PersonBusArriveTip.
 */
class PersonBusArriveTipClickListener implements View.OnClickListener {

    PersonBusArriveTipClickListener(PersonBusArriveTip personbusarrivetip) {
        tip = personbusarrivetip;
    }

    public void onClick(View v) {
        tip.exitToSettingTip();
    }

    final PersonBusArriveTip tip;
}
