/*
 * On back (key code 4) calls onLoadEnd on QueryActivity; returning false lets the dialog still
 * handle the key, and it may run for both key down and key up.
 */
package galvotia.yl.traffic.busmap;

import android.content.DialogInterface;
import android.view.KeyEvent;

class QueryDialogKeyListener implements android.content.DialogInterface.OnKeyListener {

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if(keyCode == 4)
            activity.onLoadEnd();
        return false;
    }

    final QueryActivity activity;

    QueryDialogKeyListener(QueryActivity queryactivity)
    {
        activity = queryactivity;
    }
}
