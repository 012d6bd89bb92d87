/*
 * Dialog button handler that finishes the SuggestWrong activity instead of only dismissing the
 * dialog.
 */
package galvotia.yl.traffic.busmap.more;

import android.content.DialogInterface;

class SuggestWrongCloseListener implements DialogInterface.OnClickListener {
	final SuggestWrong suggestWrong;

	SuggestWrongCloseListener(SuggestWrong s) {
		suggestWrong = s;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		suggestWrong.finish();
	}
}
