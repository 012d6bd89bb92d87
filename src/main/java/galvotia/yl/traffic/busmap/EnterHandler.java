/*
 * Message handler for EnterActivity that runs two startup checks. Message 100 builds an
 * UpdateManager and shows its dialog only when isNewVersion is true. Message 103 walks the
 * activity's packageNames and, for each package that AppLauncher.launchApp reports true for, asks
 * whether to uninstall it. Both dialog answers post 100, so the update check follows the prompt.
 */
package galvotia.yl.traffic.busmap;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import galvotia.yl.traffic.busmap.util.AppLauncher;
import galvotia.yl.traffic.busmap.util.UpdateManager;

class EnterHandler extends Handler {
	final EnterActivity owner;

	EnterHandler(EnterActivity enteractivity) {
		super();
		this.owner = enteractivity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 100:
			UpdateManager myUpdata = new UpdateManager(
					this.owner);
			if (myUpdata.isNewVersion()) {
				myUpdata.showUpdateDialog();
			}
			break;
		case 103:
			// Clears any further queued 103 messages so one pending batch produces one round of
			// prompts.
			this.owner.handler.removeMessages(103);
			for (String packageName : this.owner.packageNames) {
				if (AppLauncher.launchApp(this.owner, packageName,
						1)) {
					new AlertDialog.Builder(this.owner)
							.setMessage("检测到旧版\"交·通\",是否卸载?")
							.setNegativeButton("否",
									new UninstallCancelListener(this))
							.setPositiveButton("是",
									new UninstallConfirmListener(this,
											packageName)).show();
				}
			}
			break;
		}
	}
}
