/*
 * An empty click handler for the cancel button of WzChuLi's subscription dialog, which simply
 * closes it.
 */
package galvotia.yl.traffic.busmap.break_rule;

import android.content.DialogInterface;

class WzChuLiNoopListener implements DialogInterface.OnClickListener{
	final WzChuLi wzChuLi;
	
	WzChuLiNoopListener(WzChuLi wzChuLi) {
		this.wzChuLi = wzChuLi;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
