/*
 * Main-thread Handler for a FlipperPageView. Each message first gets a toast chosen by its what
 * code. Then, whatever the code, the page's dialog is dismissed, the code is stored and the page's
 * onPageShown runs.
 */
package galvotia.yl.traffic.busmap;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;

public class BaseHandler extends Handler
{

	public BaseHandler(Activity act, FlipperPageView pageView)
	{
		owner = pageView;
		activity = act;
	}

	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		AppLogger.getInstance().debug("handlerMessage: " + msg.what);
		// Codes -1 and 1 to 3 show a toast, with -1 using the shared AppConfig.errorMessage; any
		// other code shows no toast but still reaches the steps below.
		switch (msg.what)
		{
		case -1:
			AppUtils.showToast(activity, AppConfig.errorMessage);
			break;

		case 1:
			AppUtils.showToast(activity, "\u67E5\u8BE2\u65E0\u7ED3\u679C");
			break;

		case 2:
			AppUtils.showToast(activity, "\u83B7\u53D6\u7684\u6570\u636E\u4E0D\u6B63\u786E\uFF0C\u89E3\u6790\u5931\u8D25");
			break;

		case 3:
			AppUtils.showToast(activity, "\u5B9A\u4F4D\u5931\u8D25");
			break;
		}
		owner.dismissDialog();
		// Stored before onPageShown runs, so lastWhat already holds this message's code during
		// that call.
		lastWhat = msg.what;
		owner.onPageShown();
	}

	FlipperPageView owner;
	Activity activity;
	public int lastWhat;
}
