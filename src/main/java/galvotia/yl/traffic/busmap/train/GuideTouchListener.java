/*
 * Hides the first-run guide overlay when a touch is released and saves a preference flag, unless
 * the release was a near-stationary tap away from the flip button; the down position is kept on
 * the owning fragment.
 */
package galvotia.yl.traffic.busmap.train;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import galvotia.yl.traffic.busmap.util.AppConfig;

class GuideTouchListener implements View.OnTouchListener {
    private final ImageView guideView;
    final TrainQueryFragment page;

    GuideTouchListener(TrainQueryFragment bus, ImageView paramImageView)
    {
        this.page = bus;
        guideView = paramImageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent paramMotionEvent)
    {
        switch(paramMotionEvent.getAction())
        {
        default:
            return true;

        // Action 0 is ACTION_DOWN; the start point is stored on the fragment so the release can
        // compare against it.
        case 0:
            page.startX = Float.valueOf(paramMotionEvent.getX());
            page.startY = Float.valueOf(paramMotionEvent.getY());
            return true;

        case 2:
            return true;

        case 1:
            boolean flag = true;
            // Action 1 is ACTION_UP; i is horizontal travel, so a down at x=100 and an up at x=130
            // gives 30, which counts as a swipe and dismisses the guide wherever it ends.
            int i = (int)Math.abs(page.startX.floatValue() - paramMotionEvent.getX());
            // a tap outside the flip button's area does not dismiss the guide
            if(i <= 20) {
                if(paramMotionEvent.getX() >= 2F * (float)page.flipButton.getWidth() || paramMotionEvent.getY() >= 2F * (float)page.flipButton.getHeight())
                    flag = false;
            }
            if(flag)
            {
                // 4 is View.INVISIBLE, and commit writes the main_filp flag synchronously.
                guideView.setVisibility(4);
                AppConfig.preferences.edit().putBoolean("main_filp", true).commit();
            }
        	break;
        }
        return true;
    }
}
