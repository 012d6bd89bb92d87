/*
 * Handles the positive button of the dialog built by JubaoChromeClient. Confirming the stored
 * JsResult lets the page's pending alert() return.
 */
package galvotia.yl.traffic.busmap.break_rule;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JubaoConfirmListener implements DialogInterface.OnClickListener{
	 final JubaoChromeClient client;
	private final JsResult result;

	JubaoConfirmListener(JubaoChromeClient client, JsResult result) {
	  this.client = client;
	  this.result = result;
	 }

	 @Override
	 public void onClick(DialogInterface dialog, int which) {
	    result.confirm();
	 }

}
