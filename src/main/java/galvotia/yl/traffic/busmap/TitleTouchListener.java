/*
 * Touch listener that dismisses the share popup when a touch lands outside it (action 4,
 * ACTION_OUTSIDE) and consumes that event; all other touches pass through.
 */
package galvotia.yl.traffic.busmap;

import android.view.MotionEvent;
import android.view.View;

class TitleTouchListener implements android.view.View.OnTouchListener {

    public boolean onTouch(View view, MotionEvent event)
    {
        if(event.getAction() == 4)
        {
            activity.sharePopup.dismiss();
            return true;
        } else
        {
            return false;
        }
    }

    final TitleActivity activity;

    TitleTouchListener(TitleActivity titleactivity)
    {
        activity = titleactivity;
    }
}
