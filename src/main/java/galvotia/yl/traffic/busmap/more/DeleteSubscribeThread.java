/*
 * Asks the server on a background thread to delete this device's push subscription, then logs the
 * outcome; nothing is passed back to the view.
 */
package galvotia.yl.traffic.busmap.more;

import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.HttpUtil;

class DeleteSubscribeThread extends Thread {
	final MoreView moreActivity;

	DeleteSubscribeThread(MoreView m) {
		super();
		moreActivity = m;
	}

	@Override
	public void run() {
		try {

			// For a deviceId of abc the parameters become "Sequence=abc&phone=2&type=1".
			String action = "Sequence=" + AppConfig.deviceId;
			String code = "&phone=2&type=1";

			String result = HttpUtil.httpDelete("manager/user/subscribe/",
					"DeleteSubscribe", action + code);

			// Any other reply, including null, is logged as a failure.
			if ("success".equals(result))
				AppLogger.getInstance().info("删除用户订阅成功");
			else {
				AppLogger.getInstance().info("删除用户订阅失败");
			}

		} catch (Exception e) {
			AppLogger.getInstance().error(e.toString());
		}
	}
}
