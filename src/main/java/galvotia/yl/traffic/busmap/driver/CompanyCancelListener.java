/*
 * Handles the button of the number picker opened by CompanyItemClickListener; clicking it only
 * closes the dialog, since onClick is empty.
 */
package galvotia.yl.traffic.busmap.driver;

import android.content.DialogInterface;

class CompanyCancelListener implements android.content.DialogInterface.OnClickListener {
    final CompanyItemClickListener parent;

    CompanyCancelListener(CompanyItemClickListener companyitemclicklistener) {
        parent = companyitemclicklistener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
