/*
 * Guide touch handler that, on release, hides its image and calls showGuide3 on the
 * PersonalCenter; it returns true, so every touch event is consumed.
 */
package galvotia.yl.traffic.busmap.personal;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class PersonalCenterTouchListener implements View.OnTouchListener {

    PersonalCenterTouchListener(PersonalCenter personalcenter2, ImageView imageview2) {
        center = personalcenter2;
        imageview = imageview2;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Action 1 is MotionEvent.ACTION_UP.
            case 1:
                imageview.setVisibility(4);
                center.showGuide3();
                break;
        }
        return true;
    }

    final PersonalCenter center;
    private final ImageView imageview;
}
