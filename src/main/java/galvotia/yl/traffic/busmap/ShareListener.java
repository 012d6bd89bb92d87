/*
 * Share callback that forwards outcomes to a Handler as message codes: 603 on completion and 601
 * on error. A cancel sends nothing.
 */
package galvotia.yl.traffic.busmap;

import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

import galvotia.yl.traffic.busmap.util.AppLogger;

public class ShareListener implements PlatformActionListener {
	private Handler handler = null;

	public ShareListener(Handler handler) {

		this.handler = handler;
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		AppLogger.getInstance().debug(res.toString());
		// The result map is logged first, then the completion code is sent.
		handler.sendEmptyMessage(603);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		AppLogger.getInstance().debug("=============onError================");
		// The error code is sent before the stack trace is printed.
		handler.sendEmptyMessage(601);
		t.printStackTrace();
		AppLogger.getInstance().debug("=============================");
	}

}
