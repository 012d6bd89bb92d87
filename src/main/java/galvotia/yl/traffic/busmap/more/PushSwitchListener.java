/*
 * Toggles push notifications from the More screen by flipping the switch image, stopping or
 * resuming JPush, recording an analytics event and starting a background cleanup or sync, then
 * saves the new state.
 */
package galvotia.yl.traffic.busmap.more;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;
import android.view.View.OnClickListener;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

import galvotia.yl.traffic.busmap.R;

class PushSwitchListener implements OnClickListener {
	final MoreView moreActivity;

	PushSwitchListener(MoreView m) {
		super();
		moreActivity = m;
	}

	@Override
	public void onClick(View v) {
		// pushState is static and shared through MoreView, where 0 means push on and 1 means off;
		// a tap while it is 0 shows the off icon and stores 1.
		if (MoreView.pushState == 0) {// 表示之前是打开推送的，现在要关闭
			moreActivity.pushSwitch
					.setBackgroundResource(R.drawable.icon_switch_off);
			JPushInterface.stopPush(moreActivity.activity5
					.getApplicationContext());
			MobclickAgent.onEvent(moreActivity.context, "stopJPush");
			moreActivity.startBackgroundCleanup();
			MoreView.pushState = 1;
		} else {
			moreActivity.pushSwitch
					.setBackgroundResource(R.drawable.icon_switch_on);
			JPushInterface.resumePush(moreActivity.activity5
					.getApplicationContext());
			MoreView.pushState = 0;
			MobclickAgent.onEvent(moreActivity.context, "resumeJPush");
			moreActivity.startBackgroundSync();
		}
        
		// Runs after either branch, so the stored "histroy" value always matches the new
		// pushState; commit writes synchronously on the UI thread.
		SharedPreferences pushSettings = moreActivity.activity5.getSharedPreferences("push_state",0);
		Editor editor=pushSettings.edit();
		editor.putInt("histroy", MoreView.pushState);
		editor.commit();
	}
}
