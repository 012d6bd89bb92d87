/*
 * Shows the page's JavaScript alerts as native dialogs titled 路况视频 over the RoadVideo activity,
 * and stores page titles as they arrive.
 */
package galvotia.yl.traffic.busmap.break_rule;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class RoadVideoChromeClient extends WebChromeClient{
	final RoadVideo roadVideo;
	 private String title;

	 RoadVideoChromeClient(RoadVideo roadVideo) {
		this.roadVideo = roadVideo;
	}

	@Override
	 public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
	  // Because of setCancelable(false), back and outside taps cannot close the dialog. Its one
	  // button is the user's way out, and that button confirms result.
	  new AlertDialog.Builder(roadVideo)
	   .setIcon(android.R.drawable.ic_dialog_alert)
	   .setTitle("路况视频")
	   .setMessage(message)
	   .setCancelable(false)
	   .setPositiveButton("确定",
	     new RoadVideoConfirmListener(this, result))
	   .show();
	  return true;
	 }
	 @Override
	 public void onReceivedTitle(WebView view, String title) {
	  this.title = title;
	 }
}
