/*
 * Click listener that ignores the clicked view and calls buildWechatParams on its PersonalCenter.
 */
package galvotia.yl.traffic.busmap.personal;

import android.view.View;

class PersonalCenterClickListener implements View.OnClickListener {

    public void onClick(View v) {
        center.buildWechatParams();
    }

    final PersonalCenter center;

    PersonalCenterClickListener(PersonalCenter personalcenter) {
        center = personalcenter;
    }
}
