/*
 * Shows page alerts as native dialogs titled 违章处理 over WzChuLi. When the alert text mentions the
 * subscription string, the dialog offers to open the messaging app. The page title is also stored.
 */
package galvotia.yl.traffic.busmap.break_rule;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WzChuLiChromeClient extends WebChromeClient{
	final WzChuLi wzChuLi;
	 private String title;

	 WzChuLiChromeClient(WzChuLi wzChuLi) {
		this.wzChuLi = wzChuLi;
	}
	@Override
	 public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// The choice depends only on whether the text contains "571001". An alert reading "send
		// 571001" gets the two-button order dialog, and an alert reading "done" gets the single
		// confirm dialog.
		if (message.contains("571001")){
			new AlertDialog.Builder(wzChuLi)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("违章处理")
			.setMessage(message)
			.setPositiveButton("立即订购",
					new WzChuLiSmsAppListener(this, result))
			.setNegativeButton("取消", 
					new WzChuLiCancelListener(this, result))
			.setCancelable(false)
			.show();
		}else{
			// In the plain case, setCancelable(false) leaves the positive button, which confirms
			// result, as the user's way to close the dialog.
			new AlertDialog.Builder(wzChuLi)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("违章处理")
			.setMessage(message)
			.setPositiveButton("确定",
					new WzChuLiConfirmListener(this, result))
			.setCancelable(false)
			.show();
		}
		  // True tells WebView this code owns the alert, so the script stays blocked until one of
		  // the listeners resolves result.
		  return true;
		 }
	 @Override
	 public void onReceivedTitle(WebView view, String title) {
	  this.title = title;
	 }
}
