/*
 * Shows page alerts as native dialogs titled 违章查询 over WzChaXun, and stores the page title.
 */
package galvotia.yl.traffic.busmap.break_rule;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WzChaXunChromeClient extends WebChromeClient{
	final WzChaXun wzChaXun;
	 private String title;

	 WzChaXunChromeClient(WzChaXun wzChaXun) {
		this.wzChaXun = wzChaXun;
	}

	@Override
	 public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
	  // With cancel disabled, the positive button's listener is the way out, and it confirms
	  // result.
	  new AlertDialog.Builder(wzChaXun)
	   .setIcon(android.R.drawable.ic_dialog_alert)
	   .setTitle("违章查询")
	   .setMessage(message)
	   .setPositiveButton("确定",
	     new WzChaXunConfirmListener(this, result))
	   .setCancelable(false)
	   .show();
	  // True means WebView shows no alert of its own and waits for result.
	  return true;
	 }
	 @Override
	 public void onReceivedTitle(WebView view, String title) {
	  this.title = title;
	 }
}
