/*
 * Handles a choice in CompanyItemClickListener's number picker: the picked entry of items is sent
 * with the stored company text to the owner's showCallDialog.
 */
package galvotia.yl.traffic.busmap.driver;

import android.content.DialogInterface;

class CompanyOptionListener implements android.content.DialogInterface.OnClickListener {
    final CompanyItemClickListener parent;
    private final String items[];
    /**
     * Holds the company name passed in by CompanyItemClickListener; showCallDialog puts it above
     * the number.
     */
    private final String phone;

    CompanyOptionListener(CompanyItemClickListener companyitemclicklistener, String as[], String s) {
        parent = companyitemclicklistener;
        items = as;
        phone = s;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        if (!"".endsWith(items[i]) && items[i] != null)
            parent.owner.showCallDialog(phone, items[i]);
    }
}
