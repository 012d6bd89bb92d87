/*
 * Handles a tap on a whole list row, using the row position as the index into the owner's
 * driveData names and phones, the same lookup CallCompanyListener does for the call button.
 */
package galvotia.yl.traffic.busmap.driver;

import android.view.View;
import android.widget.AdapterView;

class CompanyItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final DriveSelectView owner;

    CompanyItemClickListener(DriveSelectView driveselectview) {
        owner = driveselectview;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        String s = (String)owner.driveData.names.get(i);
        String s1 = (String)owner.driveData.phones.get(i);
        // A phone text holding ';' lists several numbers, e.g. "111;222" becomes a two-item
        // picker; otherwise the single number goes straight to showCallDialog.
        if (s1.contains(";")) {
            String s2[] = s1.split(";");
            (new android.app.AlertDialog.Builder(owner.context)).setItems(s2, new CompanyOptionListener(this, s2, s)).setPositiveButton("取消", new CompanyCancelListener(this)).show();
        } else if (!"".endsWith(s1) && s1 != null) {
            owner.showCallDialog(s, s1);
            return;
        }
    }

}
