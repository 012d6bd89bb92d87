/*
 * Positive button of showCallDialog's confirmation; clicking it hands the stored number and the
 * owner's context to AppUtils.dialPhone.
 */
package galvotia.yl.traffic.busmap.driver;

import android.content.DialogInterface;

import galvotia.yl.traffic.busmap.util.AppUtils;

class DirectCallListener implements android.content.DialogInterface.OnClickListener {
    final DriveSelectView owner;
    private final String phone;

    DirectCallListener(DriveSelectView driveselectview, String s) {
        owner = driveselectview;
        phone = s;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        AppUtils.dialPhone(owner.context, phone);
    }
}
