/*
 * Handles the button of the number picker opened by CallCompanyListener; onClick is empty, so
 * pressing it only closes the dialog.
 */
package galvotia.yl.traffic.busmap.driver;

import android.content.DialogInterface;

class CallCancelListener implements android.content.DialogInterface.OnClickListener {
    final CallCompanyListener parent;

    CallCancelListener(CallCompanyListener callcompanylistener) {
        parent = callcompanylistener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
