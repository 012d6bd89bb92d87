/*
 * Dismisses the photo popup when a touch ends above the top of the pop_layout panel, and returns
 * true for every touch event it receives.
 */
package galvotia.yl.traffic.busmap.widget;

import android.view.MotionEvent;
import android.view.View;

import galvotia.yl.traffic.busmap.R;

class PhotoTouchListener implements View.OnTouchListener {
	final PhotoPopupWindow popup;

	PhotoTouchListener(PhotoPopupWindow popupwindow) {
		popup = popupwindow;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The panel's top edge is read again on every event, so it follows any layout change.
		int t = popup.popView.findViewById(R.id.pop_layout).getTop();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (y < t) {
				popup.dismiss();
			}
		}
		return true;
	}

}
