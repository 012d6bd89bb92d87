/*
 * First-use guide touch handler: on release it hides the guide icon, saves person_center as true
 * in preferences, and starts threads for loadHeadImage and shareWechatMoments.
 */
package galvotia.yl.traffic.busmap.personal;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import galvotia.yl.traffic.busmap.util.AppConfig;

class PersonalCenterFirstTouchListener implements View.OnTouchListener {

    PersonalCenterFirstTouchListener(PersonalCenter personalcenter, ImageView imageview) {
        center = personalcenter;
        icon = imageview;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case 1:
                icon.setVisibility(4);
                AppConfig.preferences.edit().putBoolean("person_center", true).commit();
                // Failures to start the threads are swallowed, and isForeground is set true
                // whether or not they started.
                try {
                    (new Thread(new PersonalCenterLoadTask(this))).start();
                    (new Thread(new PersonalCenterPersonalTask(this))).start();
                } catch (Exception localException) {
                }
                center.isForeground = true;
                break;
        }
        // Returning true consumes every touch, so views beneath the guide receive none.
        return true;
    }

    final PersonalCenter center;
    private final ImageView icon;
}
