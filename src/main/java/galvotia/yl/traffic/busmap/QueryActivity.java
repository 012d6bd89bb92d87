/*
 * Base activity for screens that run a slow query on a QueryThread while a ProgressDialog is
 * shown. startLoading quits any previous thread before it starts a new one. The two progress
 * methods differ only in the key listener attached to the dialog, and dismissProgress closes
 * whichever dialog is current. onResume refills device info and the static DES key and iv when
 * they are absent. onDestroy closes the dialog, stops the thread and clears loader, while
 * shouldLoad returns false and onLoadStart and onLoadEnd do nothing here.
 */
package galvotia.yl.traffic.busmap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import galvotia.yl.traffic.busmap.database.BusMapDatabase;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.DesCrypto;

/**
 * 
 * <p>
 * Title: 耗时查询界面
 * </p>
 * 
 */
public class QueryActivity extends Activity {

	public QueryHandler loader;

	protected ProgressDialog progressDialog;

	/**
	 * Holds the running QueryThread so onDestroy, or the next load, can end it.
	 */
	private QueryThread loadThread;

	/**
	 * 开始加载
	 */
	public void startLoading() {
		if (loadThread != null) {
			loadThread.quit();
		}
		loadThread = new QueryThread(this);
		loadThread.start();
	}

	public boolean shouldLoad() {
		return false;
	}

	public void onLoadStart() {

	}

	/**
	 * 显示加载提示
	 * 
	 * @param title
	 */
	public void showCancelableProgress(String title) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(R.style.dialog);
		progressDialog.setTitle(title);
		progressDialog.setMessage("加载中…");
		progressDialog.setOnKeyListener(new QueryBackKeyListener(this));
		progressDialog.show();
	}

	/**
	 * 显示加载提示
	 * 
	 * @param title
	 */
	public void showBlockingProgress(String title) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(R.style.dialog);
		progressDialog.setTitle(title);
		progressDialog.setMessage("加载中…");
		progressDialog.setOnKeyListener(new QueryDialogKeyListener(this));
		progressDialog.show();

	}

	public void onLoadEnd() {

	}

	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Device info is gathered again whenever AppConfig.screenWidth is still 0.
		if (AppConfig.screenWidth == 0) {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			LogoActivity.initDeviceInfo(
					metric,
					(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE),
					new WebView(this));
		}
		// Both values are read from the local database when the key is null or empty; the iv is
		// replaced as well, even if it was already set.
		if (DesCrypto.desKey == null || DesCrypto.desKey.equals("")) {
			BusMapDatabase database = new BusMapDatabase(this);
			DesCrypto.desKey = database.queryString("des", "key");
			DesCrypto.desIv = database.queryString("des", "iv");
			database.close();
		}
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
		if (loadThread != null) {
			// The thread is interrupted before quit() so that a blocking wait inside it is woken.
			loadThread.interrupt();
			loadThread.quit();
			loadThread = null;
		}
		loader = null;
	}
}
