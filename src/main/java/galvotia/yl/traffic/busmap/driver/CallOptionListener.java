/*
 * Handles a choice in CallCompanyListener's number picker: the chosen entry of items goes to the
 * owner's showCallDialog together with the stored company text.
 */
package galvotia.yl.traffic.busmap.driver;

import android.content.DialogInterface;

class CallOptionListener implements android.content.DialogInterface.OnClickListener {
    final CallCompanyListener parent;
    private final String items[];
    /**
     * Holds the company name passed in by CallCompanyListener, shown above the number in the
     * confirmation.
     */
    private final String phone;

    CallOptionListener(CallCompanyListener callcompanylistener, String as[], String s) {
        parent = callcompanylistener;
        items = as;
        phone = s;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        if (!"".endsWith(items[i]) && items[i] != null)
            parent.owner.showCallDialog(phone, items[i]);
    }
}
