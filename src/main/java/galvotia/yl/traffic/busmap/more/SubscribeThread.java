/*
 * Registers this device's subscription with the server on a background thread by POSTing a
 * one-item JSON list, then logs whether the reply was success.
 */
package galvotia.yl.traffic.busmap.more;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.DesCrypto;
import galvotia.yl.traffic.busmap.util.HttpUtil;

class SubscribeThread extends Thread {
	final MoreView moreActivity;

	SubscribeThread(MoreView m) {
		super();
		moreActivity = m;
	}

	@Override
	public void run() {
		try {
			String url = HttpUtil.baseUrl + "manager/user/subscribe/";
			String action = "?application=" + HttpUtil.appName;
			// The code parameter is the DES-encrypted operation name, URL-encoded so that the
			// ciphertext survives inside the query string.
			String code = "&code="
					+ AppUtils.urlEncode(DesCrypto
							.encryptString("PostSubscribe"));
			JSONObject jsonString = new JSONObject();
			jsonString.put("Phone", 2);
			jsonString.put("Sequence", AppConfig.deviceId);
			jsonString.put("Type", 1);
			// The body is a list holding one JSON object string with Phone 2, Sequence set to the
			// device id and Type 1.
			List<String> jsonArray = new ArrayList<String>();
			jsonArray.add(jsonString.toString());

			String state = HttpUtil.postJsonCheck(url + action + code,
					jsonArray);
			// Any reply other than success, including null, is logged as a failure, and exceptions
			// are only logged.
			if ("success".equals(state))
				AppLogger.getInstance().info("用户订阅成功");
			else {
				AppLogger.getInstance().info("用户订阅失败");
			}

		} catch (Exception e) {
			AppLogger.getInstance().error(e.toString());
		}
	}
}
