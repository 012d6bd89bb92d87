/*
 * Positive-button handler of the GPS prompt. It opens the system location source settings through
 * the receiver's activity, then cancels the dialog so any cancel callback runs.
 */
package galvotia.yl.traffic.busmap;

import android.content.DialogInterface;
import android.content.Intent;

class OpenLocationSettingsListener implements android.content.DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int id)
    {
        Intent startSet = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        receiver.mainActivity.startActivity(startSet);
        dialog.cancel();
    }

    final MainActivityReceiver receiver;

    OpenLocationSettingsListener(MainActivityReceiver outer)
    {
        receiver = outer;
    }
}
