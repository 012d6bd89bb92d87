/*
 * Registers a NetworkChangeReceiver for connectivity changes in onCreate and drops it in
 * onDestroy. run starts the logo service again while AppConfig.latestInfo is still null.
 */
package galvotia.yl.traffic.busmap;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import galvotia.yl.traffic.busmap.util.AppConfig;

/**
 * 监听网络状态，网络可用时重新获取更新信息
 */
public class NetworkStateCheckerService extends Service implements Runnable {

	ConnectivityManager connectivityManager;
	NetworkInfo networkInfo;
	boolean versionUpdated = false;
	private NetworkChangeReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new NetworkChangeReceiver(this);
		registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	/**
	 * 启动时未取到更新信息的，由 LogoService 再取一次
	 */
	public void run() {
		if (AppConfig.latestInfo == null) {
			startService(new Intent("galvotia.yl.busmap.logo").setPackage(getPackageName()));
		}
		// Set on both paths, so it records that run has happened, not that the info was fetched.
		versionUpdated = true;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
