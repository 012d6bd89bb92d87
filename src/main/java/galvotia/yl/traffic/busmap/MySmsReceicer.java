/*
 * Reports the result of a sent SMS: only RESULT_OK shows the success toast, and every other result
 * code shows the failure toast.
 */
package galvotia.yl.traffic.busmap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import galvotia.yl.traffic.busmap.util.AppUtils;

/**
 * 短信发送结果
 */
public class MySmsReceicer extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (getResultCode() == Activity.RESULT_OK) {
			AppUtils.showToast(context, "短信发送成功");
		} else {
			AppUtils.showToast(context, "短信发送失败");
		}
	}
}
