/*
 * Constructing one registers it on the given context for each listed action, so the caller must
 * unregister it on that same context. This class itself only logs each action it receives.
 */
package galvotia.yl.traffic.busmap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;

import galvotia.yl.traffic.busmap.util.AppLogger;

/**
 * 创建时即为给定的广播动作注册到 context 上的接收器
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

	public MyBroadcastReceiver(Context context, List<String> actions) {
		// An empty list gives a filter with no actions, and such a filter matches no broadcast.
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		context.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLogger.getInstance().debug("receiver:" + intent.getAction());
	}
}
