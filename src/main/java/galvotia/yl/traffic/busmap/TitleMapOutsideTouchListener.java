/*
 * Dismisses sharePopup on a touch outside its window and consumes that event by returning true;
 * other touches return false and pass on.
 */
package galvotia.yl.traffic.busmap;

import android.view.MotionEvent;
import android.view.View;

class TitleMapOutsideTouchListener implements View.OnTouchListener {

	final TitleMapActivity activity;

	TitleMapOutsideTouchListener(TitleMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean result = false;
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			activity.sharePopup.dismiss();
			result = true;
		}
		return result;
	}
}
