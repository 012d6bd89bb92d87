/*
 * Dialog key listener for TitleActivity: the back key (code 4) is logged and calls finishActivity.
 * Returning false lets the dialog process the key too, and the listener may fire on both key down
 * and key up.
 */
package galvotia.yl.traffic.busmap;

import android.content.DialogInterface;
import android.view.KeyEvent;

import galvotia.yl.traffic.busmap.util.AppLogger;

class TitleBackKeyListener implements android.content.DialogInterface.OnKeyListener {

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if(keyCode == 4)
        {
            AppLogger.getInstance().debug("keyback");
            activity.finishActivity();
        }
        return false;
    }

    final TitleActivity activity;

    TitleBackKeyListener(TitleActivity titleactivity)
    {
        activity = titleactivity;
    }
}
