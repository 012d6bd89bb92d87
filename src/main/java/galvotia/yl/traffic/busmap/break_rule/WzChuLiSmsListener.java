/*
 * Sends the fixed subscription text from the positive button of WzChuLi's confirmation dialog,
 * directly through SmsManager. Once sent, it broadcasts wzChuLi.sentSmsAction for the receiver
 * that WzChuLi registered in onCreate.
 */
package galvotia.yl.traffic.busmap.break_rule;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;

import java.util.ArrayList;

class WzChuLiSmsListener implements DialogInterface.OnClickListener{
	final WzChuLi wzChuLi;
	
	WzChuLiSmsListener(WzChuLi wzChuLi) {
		this.wzChuLi = wzChuLi;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 直接发送短信			
		Intent sentIntent = new Intent(wzChuLi.sentSmsAction);
		SmsManager smsManager;
		smsManager = SmsManager.getDefault();
		// Built from the activity's sentSmsAction, so the send result reaches a receiver only
		// while that action string matches its filter.
		PendingIntent mPI = PendingIntent.getBroadcast(wzChuLi, 0, sentIntent, 0);
		// A body of 70 characters or more would be divided and sent in parts. The six-character
		// body here is sent once, unsplit.
		if("571001".length()>=70){
			ArrayList<String> msgs = smsManager.divideMessage("571001");
			for(String msg:msgs){
				smsManager.sendTextMessage("10086", null, msg, mPI, null);
			}
		}else
			smsManager.sendTextMessage("10086", null, "571001", mPI, null);	    	
	}
}
