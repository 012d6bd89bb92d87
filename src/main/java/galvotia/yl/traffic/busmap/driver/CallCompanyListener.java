/*
 * Reacts to a tap on a row's call button by reading that company's name and phone text from the
 * owner's driveData, then offering a picker of several numbers or going straight to the call
 * confirmation.
 */
package galvotia.yl.traffic.busmap.driver;

import android.view.View;

class CallCompanyListener implements android.view.View.OnClickListener {
    final DriveSelectView owner;

    CallCompanyListener(DriveSelectView driveselectview) {
        owner = driveselectview;
    }

    @Override
    public void onClick(View view) {
        // The button's tag must hold the row position as an Integer, or this cast fails.
        int i = ((Integer)view.getTag()).intValue();
        String s = (String)owner.driveData.names.get(i);
        String s1 = (String)owner.driveData.phones.get(i);
        // Several numbers share one string separated by ';', e.g. "111;222" becomes a two-item
        // picker handled by CallOptionListener.
        if (s1.contains(";")) {
            String s2[] = s1.split(";");
            (new android.app.AlertDialog.Builder(owner.context)).setItems(s2, new CallOptionListener(this, s2, s)).setPositiveButton("取消", new CallCancelListener(this)).show();
        } else if (!"".endsWith(s1) && s1 != null) {
            owner.showCallDialog(s, s1);
            return;
        }
    }

}
