/*
 * Sends the ordering text message when the dialog's button is clicked.
 */
package galvotia.yl.traffic.busmap.road_video;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;

/**
 * 一键订购：发送短信571001到10086
 */
class ItemsOrderListener implements DialogInterface.OnClickListener {
    final RoadVideoItems roadVideoItems;

    ItemsOrderListener(RoadVideoItems roadVideoItems) {
        this.roadVideoItems = roadVideoItems;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent sentIntent = new Intent(roadVideoItems.sentSmsAction);
        // Request code 0 with no flags returns the matching existing PendingIntent on repeat
        // clicks. It broadcasts sentSmsAction once the send succeeds or fails.
        PendingIntent mPI = PendingIntent.getBroadcast(roadVideoItems, 0, sentIntent, 0);
        // No delivery intent is passed, so only the sent result comes back, not a delivery report.
        SmsManager.getDefault().sendTextMessage("10086", null, "571001", mPI, null);
    }
}
