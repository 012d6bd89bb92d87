/*
 * Dismisses the push popup when a touch ends left of the Layoutpush panel, and returns true for
 * every touch event it receives on the popup's content view.
 */
package galvotia.yl.traffic.busmap.widget;

import android.view.MotionEvent;
import android.view.View;

import galvotia.yl.traffic.busmap.R;

class PushTouchListener implements View.OnTouchListener {
	final PushPopupWindow popup;

	PushTouchListener(PushPopupWindow pushPopupWindow) {
		this.popup = pushPopupWindow;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Read on every event, so the comparison uses the panel's current left edge.
		int l = (int) popup.contentView.findViewById(R.id.Layoutpush)
				.getLeft();// 获取PopupWindow中布局的左边坐标
		int x = (int) event.getX();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (x < l) {
				popup.dismiss();
			}
		}
		return true;
	}

}
