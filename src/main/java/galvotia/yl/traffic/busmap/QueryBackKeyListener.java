/*
 * Dialog key listener that finishes QueryActivity on back (key code 4); returning false leaves the
 * key to the dialog, and both key-down and key-up can trigger it.
 */
package galvotia.yl.traffic.busmap;

import android.content.DialogInterface;
import android.view.KeyEvent;

class QueryBackKeyListener implements android.content.DialogInterface.OnKeyListener {

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if(keyCode == 4)
            activity.finish();
        return false;
    }

    final QueryActivity activity;

    QueryBackKeyListener(QueryActivity queryactivity)
    {
        activity = queryactivity;
    }
}
