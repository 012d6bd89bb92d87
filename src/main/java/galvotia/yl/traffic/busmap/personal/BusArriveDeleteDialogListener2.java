/*
 * Handles the long-press menu choice: index 0 shows a cancelable progress and deletes the pressed
 * row's reminder on a new BusDeleteTask thread; index 1 closes without action.
 */
package galvotia.yl.traffic.busmap.personal;

import android.content.DialogInterface;

class BusArriveDeleteDialogListener2 implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Any index other than 0 and 1 is ignored as well.
            case 0:
                parent.tip.showCancelableProgress("删除提醒中");
                try {
                    (new Thread(new BusDeleteTask(this, position))).start();
                } catch (Exception localException) {
                }
                break;
            case 1:
                break;
        }
    }

    final BusArriveLongClickListener2 parent;
    private final int position;

    BusArriveDeleteDialogListener2(BusArriveLongClickListener2 busarrivelongclicklistener2,
            int position2) {
        parent = busarrivelongclicklistener2;
        position = position2;
    }
}
