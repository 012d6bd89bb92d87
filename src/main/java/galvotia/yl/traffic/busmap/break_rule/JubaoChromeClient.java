/*
 * Turns JavaScript alert() calls from a WebView into native alert dialogs shown over the Jubao
 * activity and titled 占道举报. It also keeps the latest page title in a field.
 */
package galvotia.yl.traffic.busmap.break_rule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class JubaoChromeClient extends WebChromeClient{
	final Jubao jubao;
	 private String title;

	 JubaoChromeClient(Jubao jubao) {
		this.jubao = jubao;
	}

	@Override
	 public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
	  // Returning true below tells WebView that this dialog handles the alert. The page's alert()
	  // call then waits until result is confirmed or cancelled.
	  new AlertDialog.Builder(jubao)
	   .setIcon(android.R.drawable.ic_dialog_alert)
	   .setTitle("占道举报")
	   .setMessage(message)
	   .setPositiveButton("确定",
	     new JubaoConfirmListener(this, result))
	   .setOnCancelListener(new DialogInterface.OnCancelListener() {
	    @Override
	    public void onCancel(DialogInterface dialog) {
	     // Dismissing with back or an outside tap bypasses the button listener, so cancelling
	     // result here is what releases the waiting script.
	     result.cancel();
	    }
	   })
	   .show();
	  return true;
	 }
	 @Override
	 public void onReceivedTitle(WebView view, String title) {
	  this.title = title;
	 }
}
