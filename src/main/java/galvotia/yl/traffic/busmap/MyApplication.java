/*
 * Application.onCreate runs before any activity or service starts, so the base URLs and app name
 * from string resources are set in HttpUtil and DesCrypto before any request. The class also holds
 * the map manager that MainActivity creates once, plus a process-wide network flag.
 */
package galvotia.yl.traffic.busmap;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.DesCrypto;
import galvotia.yl.traffic.busmap.util.HttpUtil;

/**
 * 应用：读取服务器设置，保存共用的地图引擎
 */
public class MyApplication extends Application {

	/** 为 false 时地图页去掉地图上的调试视图 */
	public static boolean debugEnabled = false;

	/** 网络是否可用 */
	private static boolean networkNotified = false;

	/**
	 * Stays null until MainActivity builds it.
	 */
	public BMapManager mapManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		HttpUtil.baseUrl = getString(R.string.baseUrl);
		HttpUtil.appName = getString(R.string.application);
		DesCrypto.baseUrl = getString(R.string.base);
	}

	public static boolean getNetworkNotified() {
		return networkNotified;
	}

	public static void setNetworkNotified(boolean notified) {
		networkNotified = notified;
	}

	/**
	 * 地图引擎的网络与授权回调
	 */
	public static class MapGeneralListener implements MKGeneralListener {

		/**
		 * Both callbacks only log the error code they get.
		 */
		@Override
		public void onGetNetworkState(int error) {
			AppLogger.getInstance().log("onGetNetworkState:" + error);
		}

		@Override
		public void onGetPermissionState(int error) {
			AppLogger.getInstance().log("onGetPermissionState:" + error);
		}
	}
}
