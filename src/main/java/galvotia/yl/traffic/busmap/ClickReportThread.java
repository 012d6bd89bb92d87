/*
 * Background thread that reports one click on the selected tab to the server with an HTTP PUT. The
 * URL is built from the base URL, a fixed path, the selected tab, the app name and an encrypted,
 * URL-encoded code. The body is JSON holding the user's phone and key.
 */
package galvotia.yl.traffic.busmap;

import org.json.JSONObject;

import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.DesCrypto;
import galvotia.yl.traffic.busmap.util.HttpUtil;

class ClickReportThread extends Thread {

    public void run()
    {
        try
        {
        	 String baseUrl = HttpUtil.baseUrl;
        	 String subUrl = "manager/user/application/click/";
        	 // With selectedTab 3, for example, the path ends in click/3, and the application and
        	 // code query parts follow.
        	 String requestUrl = baseUrl + subUrl + AppConfig.selectedTab;

        	 String appName = "/?application=" + HttpUtil.appName;
        	 // The encrypted value is URL-encoded so that it survives as a single query parameter.
        	 String code = "&code=" + AppUtils.urlEncode(DesCrypto.encryptString("ClickApplication"));

        	 String allUrl = requestUrl + appName + code;

        	 JSONObject params = new JSONObject();
        	 params.put("Phone", AppConfig.userPhone);
        	 params.put("Key", AppConfig.userKey);
             String jsonResult = HttpUtil.httpPut(allUrl, params.toString());
             AppLogger.getInstance().debug("result" + jsonResult);
        }
        catch(Exception e)
        {
            // Any failure, whether from the network or from JSON, is only logged, and the thread
            // ends without a retry.
            AppLogger.getInstance().error(e.toString());
        }
    }

    final MainActivity mainActivity;

    ClickReportThread(MainActivity mainactivity)
    {
        mainActivity = mainactivity;
    }
}
