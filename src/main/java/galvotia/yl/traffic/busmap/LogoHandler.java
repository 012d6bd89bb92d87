/*
 * Splash-screen state machine on LogoActivity's handler. Message -1 records network availability
 * and moves on to 0. Message 0 starts the logo service for the server request and schedules 2
 * after 1200 ms. Messages 1 and 4 report a connection failure or an update-info failure by toast,
 * and 1 also schedules 3. Message 2 opens EnterActivity once the "welcome" flag in the "sp_guide"
 * preferences is true, otherwise WelcomeActivity, and then finishes the splash.
 */
package galvotia.yl.traffic.busmap;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;

class LogoHandler extends Handler {
	final LogoActivity owner;

	LogoHandler(LogoActivity paramLogoActivity) {
		this.owner = paramLogoActivity;
	}

	public void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		switch (paramMessage.what) {
		case -1:
			AppLogger.getInstance().info("判断是否有可用网络");
			if(AppUtils.isNetworkConnected(owner)){
				MyApplication.setNetworkNotified(true);
			}
			this.owner.handler.sendEmptyMessage(0);
			break;
		case 0:
			AppLogger.getInstance().info("请求服务器数据");
			// The delayed move to 2 is queued before the service starts, so navigation goes ahead
			// whether or not the fetch has finished by then.
			this.owner.handler.sendEmptyMessageDelayed(2, 1200L);
			this.owner.startService(new Intent("galvotia.yl.busmap.logo").setPackage(this.owner.getPackageName()));
			break;
		case 4:
			AppUtils.showToast(this.owner,"获取更新信息失败！");
			break;
		case 1:
			AppUtils.showToast(this.owner,"连接服务器失败!");
			this.owner.handler.sendEmptyMessageDelayed(3, 2000L);
			break;
		case 2:
			Intent localIntent = new Intent();
			AppConfig.preferences = this.owner.getSharedPreferences(
					"sp_guide", Activity.MODE_PRIVATE);
			localIntent.setClass(this.owner, AppConfig.preferences.getBoolean("welcome", false) ? EnterActivity.class : WelcomeActivity.class);
			this.owner.startActivity(localIntent);
			this.owner.finish();
			break;
		}
	}
}
