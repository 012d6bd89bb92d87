/*
 * Dialog button handler for the offline-map screen that only dismisses the dialog and leaves the
 * map data untouched.
 */
package galvotia.yl.traffic.busmap.more;

import android.content.DialogInterface;

class  OffMapCancelListener implements DialogInterface.OnClickListener{
	final OffMap offMap;
	
	OffMapCancelListener(OffMap o){
		offMap=o;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
