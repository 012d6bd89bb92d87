/*
 * Positive button of WzChuLiChromeClient's order alert. It opens a messaging app with the
 * recipient and body prefilled through ACTION_SENDTO, so the user still chooses whether to send.
 */
package galvotia.yl.traffic.busmap.break_rule;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsResult;

class WzChuLiSmsAppListener implements DialogInterface.OnClickListener{
	final WzChuLiChromeClient client;
	private final JsResult result;
	
	WzChuLiSmsAppListener(WzChuLiChromeClient client, 
			JsResult result) {
		this.client = client;
		this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:10086"));
		intent.putExtra("sms_body", "571001");
        client.wzChuLi.startActivity(intent);
        // The alert is confirmed right after the app is launched, so the page resumes without
        // waiting for the user to send.
        result.confirm();
	}

}
