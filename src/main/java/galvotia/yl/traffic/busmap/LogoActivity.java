/*
 * Startup screen: onCreate reads display, phone and browser details into static AppConfig fields,
 * keeps itself in instance and queues message -1 on a LogoHandler, which carries startup on from
 * there.
 */
package galvotia.yl.traffic.busmap;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import galvotia.yl.traffic.busmap.util.AppConfig;

/**
 * 启动页：记录设备信息，获取服务器设置后进入欢迎页（首次运行）或首页
 */
public class LogoActivity extends Activity {

	Handler handler;
	/** 正在显示的启动页，LogoService 取设置失败时通知它 */
	static LogoActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The WebView is built only so that its settings can report the default User-Agent string.
		initDeviceInfo(metric,
				(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE),
				new WebView(this));
		handler = new LogoHandler(this);
		instance = this;
		// The message goes on the main looper, so LogoHandler handles it only after onCreate has
		// returned and instance is already set.
		handler.sendEmptyMessage(-1);
	}

	/**
	 * 记录屏幕宽高与密度、浏览器标识（请求头 User-Agent）、设备号（推送序号）和本机号码
	 */
	public static void initDeviceInfo(DisplayMetrics metric,
			TelephonyManager telephonyManager, WebView webView) {
		AppConfig.screenWidth = metric.widthPixels;
		AppConfig.screenHeight = metric.heightPixels;
		AppConfig.screenDensity = metric.density;
		AppConfig.userAgent = webView.getSettings().getUserAgentString();
		// getDeviceId and getLine1Number may return null, and both need the phone-state
		// permission.
		AppConfig.deviceId = telephonyManager.getDeviceId();
		AppConfig.phoneNumber = telephonyManager.getLine1Number();
	}
}
