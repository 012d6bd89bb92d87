/*
 * A started service, not a bound one: each onStart runs a ConfigFetcher on a new thread, and the
 * handler built with a ConfigCallback runs on the main thread that created the service.
 */
package galvotia.yl.traffic.busmap;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * 启动时获取服务器上的版本信息和密钥
 */
public class LogoService extends Service {

	Handler handler = new Handler(new ConfigCallback(this));

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		new Thread(new ConfigFetcher(this)).start();
	}
}
