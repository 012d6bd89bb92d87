/*
 * Handler for QueryActivity that turns result codes into toasts. Codes 601 to 603 report a share
 * outcome, and -1 and 1 to 3 report a load outcome. After the toast, whatever the code, it
 * dismisses the progress, records the code and calls onLoadStart; other codes show no toast but
 * still run these steps.
 */
package galvotia.yl.traffic.busmap;

import android.os.Handler;
import android.os.Message;

import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;

public class QueryHandler extends Handler
{

	public QueryHandler(QueryActivity queryactivity)
	{
		activity = queryactivity;
	}

	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		AppLogger.getInstance().debug((new StringBuilder()).append("handlerMessage: ").append(msg.what).toString());
		// ShareListener sends 603 on completion and 601 on error to the handler it holds, which
		// lands in the first cases here.
		switch (msg.what)
		{
		case 601:
			AppUtils.showToast(activity, "\u5206\u4EAB\u5931\u8D25\uFF0C\u8BF7\u91CD\u8BD5\uFF01");
			break;
		case 602:
			AppUtils.showToast(activity, "\u53D6\u6D88\u5206\u4EAB\u64CD\u4F5C");
			break;
		case 603:
			AppUtils.showToast(activity, "\u5206\u4EAB\u6210\u529F");
			break;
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
		activity.dismissProgress();
		// Recorded before onLoadStart, so that call already sees this message's code.
		lastWhat = msg.what;
		activity.onLoadStart();
	}

	QueryActivity activity;
	public int lastWhat;
}
