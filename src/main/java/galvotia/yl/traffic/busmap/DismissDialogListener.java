/*
 * Dialog button listener that only dismisses its dialog, so no cancel callback fires.
 */
package galvotia.yl.traffic.busmap;

import android.content.DialogInterface;

class DismissDialogListener implements android.content.DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    DismissDialogListener()
    {
        super();
    }
}
