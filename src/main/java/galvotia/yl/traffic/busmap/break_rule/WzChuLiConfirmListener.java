/*
 * Positive-button handler for WzChuLiChromeClient's plain alerts. Confirming the held JsResult
 * lets the page's alert() return.
 */
package galvotia.yl.traffic.busmap.break_rule;

import android.content.DialogInterface;
import android.webkit.JsResult;

class WzChuLiConfirmListener implements DialogInterface.OnClickListener{
	 final WzChuLiChromeClient client;
	private final JsResult result;

	WzChuLiConfirmListener(WzChuLiChromeClient client, JsResult result) {
	  this.client = client;
	  this.result = result;
	 }

	 @Override
	 public void onClick(DialogInterface dialog, int which) {
	    result.confirm();
	 }
	}
