/*
 * Handles the choice made in a bike tip's long-press menu. The first item shows a progress dialog
 * and starts the delete task for the pressed row on a new thread.
 */
package galvotia.yl.traffic.busmap.personal;

import android.content.DialogInterface;

class BikeTipDeleteListener implements DialogInterface.OnClickListener
{
	final BikeTipLongClickListener parent;
	private final int position;

	BikeTipDeleteListener(final BikeTipLongClickListener tipLongClickListener,final int p)
	{
                this.parent = tipLongClickListener;
		this.position = p;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which)
		{
		// Only the item at index 0 acts. Any other menu choice falls through the switch and does
		// nothing.
		case 0:
			parent.tip.showCancelableProgress("删除提醒中");
			try {
				new Thread(new BikeRemindDeleteTask(this,position)).start();
			} catch (Exception e) {
			}
		break;
		}
	}

}
