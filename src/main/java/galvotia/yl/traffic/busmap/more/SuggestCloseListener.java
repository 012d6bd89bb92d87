/*
 * Dialog button handler that finishes the whole Suggest activity instead of just dismissing the
 * dialog.
 */
package galvotia.yl.traffic.busmap.more;

import android.content.DialogInterface;

class SuggestCloseListener implements DialogInterface.OnClickListener {
	final Suggest suggest;

	SuggestCloseListener(Suggest s) {
		suggest = s;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		suggest.finish();
	}
}
