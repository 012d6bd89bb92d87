/*
 * Receives JPush broadcasts and branches on the intent action. Registration, unregistration,
 * custom messages, received notifications and rich-push callbacks are only logged, while an opened
 * notification starts PushActivity with the alert text.
 */
package galvotia.yl.traffic.busmap.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

/**
 * 自定义接收器
 * 
 */
public class MyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The bundle is dereferenced on the next line for every action, so each intent this
		// receiver gets must carry extras.
		Bundle bundle = intent.getExtras();
		// The alert text is read for every action but used only when a notification is opened,
		// where it becomes PushActivity's "message" extra.
		String mess = (String) bundle.get("cn.jpush.android.ALERT");

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.d("MyReceiver", "接收Registration Id : "
					+ bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			Log.d("MyReceiver", "接收UnRegistration Id : "
					+ bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d("MyReceiver",
					"接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d("MyReceiver", "接收到推送下来的通知");
			Log.d("MyReceiver","接收到推送下来的通知的ID: "
							+ bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d("MyReceiver", "用户点击打开了通知");
			Intent i = new Intent(context, PushActivity.class);
			i.putExtra("message", mess);
			// NEW_TASK is required because the start comes from a receiver's context, not an
			// activity. CLEAR_TOP closes whatever sits above an existing PushActivity in its task.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d("MyReceiver", "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else {
			Log.d("MyReceiver", "Unhandled intent - " + intent.getAction());
		}
	}
}
