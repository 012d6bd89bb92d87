/*
 * Positive-button handler for WzChaXunChromeClient's dialog. Confirming the held JsResult resumes
 * the page's alert() call.
 */
package galvotia.yl.traffic.busmap.break_rule;

import android.content.DialogInterface;
import android.webkit.JsResult;

class WzChaXunConfirmListener implements DialogInterface.OnClickListener{
	 final WzChaXunChromeClient client;
	private final JsResult result;

	WzChaXunConfirmListener(WzChaXunChromeClient client, JsResult result) {
	  this.client = client;
	  this.result = result;
	 }

	 @Override
	 public void onClick(DialogInterface dialog, int which) {
	    result.confirm();
	 }

}
