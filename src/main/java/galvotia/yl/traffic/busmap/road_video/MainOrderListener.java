/*
 * Sends the ordering text message when this dialog button is pressed.
 */
package galvotia.yl.traffic.busmap.road_video;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;

/**
 * 一键订购：发送短信571001到10086
 */
class MainOrderListener implements DialogInterface.OnClickListener {
    final RoadVideoMain roadVideoMain;

    MainOrderListener(RoadVideoMain roadVideoMain) {
        this.roadVideoMain = roadVideoMain;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With request code 0 and no flags, repeat presses reuse the matching PendingIntent, which
        // broadcasts sentSmsAction after the send attempt.
        Intent sentIntent = new Intent(roadVideoMain.sentSmsAction);
        PendingIntent mPI = PendingIntent.getBroadcast(roadVideoMain, 0, sentIntent, 0);
        // The delivery intent is null, so only the sent result is reported.
        SmsManager.getDefault().sendTextMessage("10086", null, "571001", mPI, null);
    }
}
