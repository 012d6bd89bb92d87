/*
 * Touch listener for a one-time guide image: on release it hides the image, saves bus_add_tip as
 * true in shared preferences, then calls handleTipType on the activity.
 */
package galvotia.yl.traffic.busmap.personal;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import galvotia.yl.traffic.busmap.util.AppConfig;

class PersonBusArriveTipTouchListener implements View.OnTouchListener {

    PersonBusArriveTipTouchListener(PersonBusArriveTip personbusarrivetip2, ImageView imageview2) {
        tip = personbusarrivetip2;
        imageview = imageview2;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Action 1 is ACTION_UP; other actions do nothing but are still consumed by the true
            // return.
            case 1:
                // screenHeight * 0 is 0, so any release with a positive Y dismisses the tip.
                if (event.getY() > AppConfig.screenHeight * 0) {
                    // 4 is View.INVISIBLE, so the image keeps its layout space.
                    imageview.setVisibility(4);
                    AppConfig.preferences.edit().putBoolean("bus_add_tip", true).commit();
                    tip.handleTipType();
                }
                break;
        }
        return true;
    }

    final PersonBusArriveTip tip;
    private final ImageView imageview;
}
