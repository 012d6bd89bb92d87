/*
 * Dialog button listener for RoadVideoMain whose click runs no code, leaving only the dialog's own
 * default behavior.
 */
package galvotia.yl.traffic.busmap.road_video;

import android.content.DialogInterface;

class MainCancelListener implements DialogInterface.OnClickListener {
    final RoadVideoMain roadVideoMain;

    MainCancelListener(RoadVideoMain roadVideoMain) {
        this.roadVideoMain = roadVideoMain;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
