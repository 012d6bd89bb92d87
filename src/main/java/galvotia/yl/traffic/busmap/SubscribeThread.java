/*
 * Background thread that subscribes this device to push messages. It builds the subscribe URL from
 * HttpUtil's base URL and app name plus a URL-encoded, DES-encrypted code. It then posts a single
 * JSON body that includes AppConfig.deviceId.
 */
package galvotia.yl.traffic.busmap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.DesCrypto;
import galvotia.yl.traffic.busmap.util.HttpUtil;

class SubscribeThread extends Thread {
	final MainActivity owner;

	SubscribeThread(MainActivity mainactivity) {
		this.owner = mainactivity;
	}

	public void run() {
		try {
			String api = HttpUtil.baseUrl;
			String str1 = "?application=" + HttpUtil.appName;
			StringBuilder str = new StringBuilder();
			str.append("manager/user/subscribe/" ).append( str1 ) ;
			// The DES key and IV must already be set before this runs, because the code parameter
			// is encrypted with them.
			String str2 = "&code=" + AppUtils.urlEncode(DesCrypto.encryptString("PostSubscribe"));
			JSONObject obj = new JSONObject();
			obj.put("Phone", 2 );
			obj.put("Sequence", AppConfig.deviceId );
			obj.put("Type", 1);
			List<String> str3 = new ArrayList();
			str3.add(obj.toString());
			// Only an exact "success" reply counts as subscribed. Any other reply, including null,
			// is logged as a failure, and exceptions are caught and logged below.
			if ("success".equals(HttpUtil.postJsonCheck(api + str + str2, str3))){
				AppLogger.getInstance().info("订阅推送成功");

			} else {
				AppLogger.getInstance().info("订阅推送失败");

			}

		} catch (Exception e) {
			AppLogger.getInstance().error(e.toString());
		}
	}
}
