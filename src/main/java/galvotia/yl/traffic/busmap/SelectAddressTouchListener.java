/*
 * Detects a long press on the map: ACTION_DOWN records the time and position, sets pressed and
 * starts a LongPressDetectThread, and ACTION_UP clears pressed. Moving more than 10 pixels on
 * either axis also clears it, so the thread stops without firing. It returns false, so the view
 * still receives every event.
 */
package galvotia.yl.traffic.busmap;

import android.view.MotionEvent;
import android.view.View;

import galvotia.yl.traffic.busmap.util.AppLogger;

class SelectAddressTouchListener implements View.OnTouchListener {
	
	final BMapSelectAddressActivity activity;

	SelectAddressTouchListener(BMapSelectAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.touchX = (int) event.getX();
		activity.touchY = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AppLogger.getInstance().log("ACTION_DOWN");

			activity.touchTime = System.currentTimeMillis();
			activity.pressed = true;
			activity.pendingMessage = activity.touchX;
			activity.lastTouch = activity.touchY;
			new LongPressDetectThread(this).start();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			AppLogger.getInstance().log("ACTION_UP");
			activity.pressed = false;
		}
		if (activity.pressed) {
			// pendingMessage and lastTouch hold the down position: from (100,200), a move to
			// (111,200) differs by 11 and cancels, while (110,200) keeps the press.
			if (activity.touchX - activity.pendingMessage > 10
					|| activity.touchX - activity.pendingMessage < -10
					|| activity.touchY - activity.lastTouch > 10
					|| activity.touchY - activity.lastTouch < -10) {
				activity.pressed = false;
				AppLogger.getInstance().log("false");

			}
		}
		return false;
	}
}
