/*
 * Dialog button listener that cancels its dialog; unlike dismiss, cancel also fires any cancel
 * listener set on the dialog.
 */
package galvotia.yl.traffic.busmap;

import android.content.DialogInterface;

class CancelDialogListener implements android.content.DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int id)
    {
        dialog.cancel();
    }

    final MainActivityReceiver receiver;

    CancelDialogListener(MainActivityReceiver outer)
    {
        receiver = outer;
    }
}
