/*
 * Closes the screen through finishOnce when back reaches the dialog; both down and up events
 * arrive, so it can run twice, and returning false leaves default handling.
 */
package galvotia.yl.traffic.busmap;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

class TitleMapBackKeyListener implements DialogInterface.OnKeyListener {

	final TitleMapActivity activity;

	TitleMapBackKeyListener(TitleMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("finishActivity", "KeyBack");
			activity.finishOnce();
		}
		return false;
	}
}
