/*
 * Confirm button of the update prompt: dismisses the prompt, then has UpdateManager open the
 * download dialog and start downloading.
 */
package galvotia.yl.traffic.busmap.util;

import android.content.DialogInterface;

/**
 * 开始下载新版本
 */
class UpdateConfirmListener implements DialogInterface.OnClickListener {
	private final UpdateManager manager;

	UpdateConfirmListener(UpdateManager manager) {
		this.manager = manager;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		manager.showDownloadDialog();
	}
}
