/*
 * Handles the choice from the long-press menu: item 0 shows a cancelable progress and starts a
 * thread running BusDownDeleteTask for the pressed row, and item 1 does nothing.
 */
package galvotia.yl.traffic.busmap.personal;

import android.content.DialogInterface;

class BusArriveDeleteDialogListener implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // which is the index of the chosen entry in tip.menuItems.
            case 0:
                parent.tip.showCancelableProgress("删除提醒中");
                try {
                    (new Thread(new BusDownDeleteTask(this, position))).start();
                } catch (Exception ie) {
                }
                break;

            case 1:
                break;
        }
    }

    final BusArriveLongClickListener parent;
    private final int position;

    BusArriveDeleteDialogListener(BusArriveLongClickListener busarrivelongclicklistener,
            int position2) {
        parent = busarrivelongclicklistener;
        position = position2;
    }
}
