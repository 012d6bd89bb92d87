/*
 * An empty click handler for dialog buttons. Clicking that button just dismisses the dialog
 * without any further action.
 */
package galvotia.yl.traffic.busmap.break_rule;

import android.content.DialogInterface;

class RoadVideoNoopListener implements DialogInterface.OnClickListener{
	final RoadVideo roadVideo;
	
	RoadVideoNoopListener(RoadVideo roadVideo) {
		this.roadVideo = roadVideo;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
