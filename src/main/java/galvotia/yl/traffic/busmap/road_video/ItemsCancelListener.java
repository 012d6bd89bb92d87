/*
 * Dialog button listener for RoadVideoItems whose click runs no code, leaving only the dialog's
 * own default behavior.
 */
package galvotia.yl.traffic.busmap.road_video;

import android.content.DialogInterface;

class ItemsCancelListener implements DialogInterface.OnClickListener {
    final RoadVideoItems roadVideoItems;

    ItemsCancelListener(RoadVideoItems roadVideoItems) {
        this.roadVideoItems = roadVideoItems;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
