/*
 * Handler for the "yes" button of the old-version prompt. It asks AppLauncher to uninstall the
 * package captured at construction, then posts 100 to EnterActivity's handler so the update check
 * follows.
 */
package galvotia.yl.traffic.busmap;

import android.content.DialogInterface;

import galvotia.yl.traffic.busmap.util.AppLauncher;

class UninstallConfirmListener implements DialogInterface.OnClickListener {
	private final String packageName;
	final EnterHandler owner;

	UninstallConfirmListener(EnterHandler paramEnterHandler,
			String paramString) {
		this.owner = paramEnterHandler;
		this.packageName = paramString;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		AppLauncher.uninstall(this.owner.owner, this.packageName);
		this.owner.owner.handler.sendEmptyMessage(100);
	}
}
