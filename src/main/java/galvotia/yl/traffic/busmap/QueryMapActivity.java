/*
 * Map counterpart of QueryActivity: it runs one QueryMapThread at a time, shows a ProgressDialog
 * whose key handling is either QueryMapBackKeyListener or QueryMapDialogKeyListener, and closes it
 * through dismissMapProgress. onResume fills device info when AppConfig.screenWidth is 0, loads
 * the static DES key and iv from the local database when the key is missing, then reports the
 * resume to the analytics agent. onDestroy interrupts and quits the thread and drops mapLoader;
 * the dialog is closed only through dismissMapProgress.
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
 * <p>Title: 耗时查询界面</p>
 *
 */
public class QueryMapActivity extends Activity {

	public QueryMapHandler mapLoader;

	protected ProgressDialog mapProgressDialog;

	private QueryMapThread mapLoadThread;
	
	public void startMapLoading() {
		// Holds the running QueryMapThread so onDestroy, or the next load, can end it.
		if (mapLoadThread != null) {
			mapLoadThread.quit();
		}
		mapLoadThread = new QueryMapThread(this);
		mapLoadThread.start();
	}

	public boolean shouldLoadMap() {
		return false;
	}

	public void onMapLoadStart() {

	}

	public void showCancelableMapProgress(String title) {
		mapProgressDialog = new ProgressDialog(this);
		mapProgressDialog.setProgressStyle(R.style.dialog);
		mapProgressDialog.setTitle(title);
		mapProgressDialog.setMessage("加载中…");
		mapProgressDialog.setOnKeyListener(new QueryMapBackKeyListener(this));
		mapProgressDialog.show();
	}

	public void showBlockingMapProgress(String title) {
		mapProgressDialog = new ProgressDialog(this);
		mapProgressDialog.setProgressStyle(R.style.dialog);
		mapProgressDialog.setTitle(title);
		mapProgressDialog.setMessage("加载中…");
		mapProgressDialog.setOnKeyListener(new QueryMapDialogKeyListener(this));
		mapProgressDialog.show();

	}

	public void onMapLoadEnd() {

	}

	/**
	 * Clearing the field after dismiss makes a second call do nothing.
	 */
	public void dismissMapProgress() {
		if (mapProgressDialog != null) {
			mapProgressDialog.dismiss();
			mapProgressDialog=null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Device info is gathered again whenever AppConfig.screenWidth is still 0.
		if (AppConfig.screenWidth == 0) {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			LogoActivity.initDeviceInfo(metric, (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE),new WebView(this));
		}
		// A null or empty key makes both key and iv be read again from the database, which is
		// opened and closed within this block.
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
		if (mapLoadThread != null) {
			mapLoadThread.interrupt();
			mapLoadThread.quit();
			mapLoadThread=null;
		}
		// With the thread ended and mapLoader cleared, the activity no longer refers to the
		// handler.
		mapLoader = null;
	}
}
