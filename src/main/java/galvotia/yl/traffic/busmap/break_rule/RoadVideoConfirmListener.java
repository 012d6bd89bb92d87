/*
 * Positive-button handler for RoadVideoChromeClient's alert dialog. Calling confirm on the held
 * JsResult unblocks the page's alert() call.
 */
package galvotia.yl.traffic.busmap.break_rule;

import android.content.DialogInterface;
import android.webkit.JsResult;

class RoadVideoConfirmListener implements DialogInterface.OnClickListener{
	 final RoadVideoChromeClient client;
	private final JsResult result;

	RoadVideoConfirmListener(RoadVideoChromeClient client, JsResult result) {
	  this.client = client;
	  this.result = result;
	 }

	 @Override
	 public void onClick(DialogInterface dialog, int which) {
	    result.confirm();
	 }

}
