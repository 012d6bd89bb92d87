/*
 * Dismisses the first-run guide image and records that it was seen. ACTION_DOWN stores the start
 * point in the owner; on ACTION_UP the guide stays unless the finger moved more than 20 px
 * sideways or lifted within twice the flip button's width and height from the top-left corner.
 * With a 48 px button, a still tap at (30, 30) hides it but one at (200, 300) does not. Hiding
 * also commits main_filp as true, and every event is consumed.
 */
package galvotia.yl.traffic.busmap.driver;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import galvotia.yl.traffic.busmap.util.AppConfig;

class GuideTouchListener implements View.OnTouchListener {
    final DriveSelectView owner;
    private final ImageView guideImage;

    GuideTouchListener(DriveSelectView driveselectview, ImageView imageview) {
        owner = driveselectview;
        guideImage = imageview;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {

        switch(motionevent.getAction()){
            case MotionEvent.ACTION_DOWN:
                owner.startX = motionevent.getX();
                owner.startY = motionevent.getY();
                break;
            case MotionEvent.ACTION_UP:
                // 滑动超过20或点击翻页按钮附近时隐藏引导图
                if((int) Math.abs(owner.startX - motionevent.getX()) <= 20 &&(
                  motionevent.getX() >= owner.flipButton.getWidth()*2 || motionevent.getY() >= owner.flipButton.getHeight()*2))
                    break;
                guideImage.setVisibility(View.INVISIBLE);
                AppConfig.preferences.edit().putBoolean("main_filp", true).commit();
                break;
        }
        return true;
    }
}
