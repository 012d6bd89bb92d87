package galvotia.yl.traffic.busmap.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开新版本的下载地址
 */
class UpdateConfirmListener implements DialogInterface.OnClickListener {
	private final Context context;

	UpdateConfirmListener(Context context) {
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int which) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UpdateManager.downloadUrl)));
		dialog.dismiss();
	}
}
