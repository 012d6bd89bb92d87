/*
 * Handler for the "no" button of the old-version prompt; it still posts 100 to EnterActivity's
 * handler, so the update check runs.
 */
package galvotia.yl.traffic.busmap;

import android.content.DialogInterface;

class UninstallCancelListener implements DialogInterface.OnClickListener {
	final EnterHandler owner;

	UninstallCancelListener(EnterHandler paramEnterHandler) {
		this.owner = paramEnterHandler;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.owner.owner.handler.sendEmptyMessage(100);
	}
}
