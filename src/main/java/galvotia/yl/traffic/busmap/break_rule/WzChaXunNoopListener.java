/*
 * A do-nothing click handler used for the cancel button of WzChaXun's subscription dialog.
 */
package galvotia.yl.traffic.busmap.break_rule;

import android.content.DialogInterface;

class WzChaXunNoopListener implements DialogInterface.OnClickListener{
	final WzChaXun wzChaXun;
	
	WzChaXunNoopListener(WzChaXun wzChaXun) {
		this.wzChaXun = wzChaXun;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
