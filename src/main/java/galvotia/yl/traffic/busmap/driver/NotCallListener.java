/*
 * Negative button of showCallDialog's confirmation; its click does nothing, so the dialog just
 * closes without dialling.
 */
package galvotia.yl.traffic.busmap.driver;

import android.content.DialogInterface;

class NotCallListener implements android.content.DialogInterface.OnClickListener {
    final DriveSelectView owner;

    NotCallListener(DriveSelectView driveselectview) {
        owner = driveselectview;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
