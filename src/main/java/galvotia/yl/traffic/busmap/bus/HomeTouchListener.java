/*
 * Detects a long press on the BusSelectHome map through fields it shares with LongPressThread. On
 * a press it records the time and position, sets flag and starts a new thread. Lifting the finger,
 * or moving more than 10 pixels from the press point on either axis, clears flag, and the thread
 * then stops without reporting.
 */
package galvotia.yl.traffic.busmap.bus;

import android.view.MotionEvent;
import android.view.View;

import galvotia.yl.traffic.busmap.util.AppLogger;

class HomeTouchListener implements View.OnTouchListener {
	
	final BusSelectHome homeActivity;

	HomeTouchListener(BusSelectHome bhs) {
		homeActivity = bhs;
	}
	

	//地址长按事件 
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		homeActivity.pixelX = (int) event.getX();
		homeActivity.pixelY = (int) event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AppLogger.getInstance().debug("ACTION_DOWN");
			homeActivity.timeoutMillis = System.currentTimeMillis();
			homeActivity.flag = true;
			homeActivity.offsetX = homeActivity.pixelX;
			homeActivity.offsetY = homeActivity.pixelY;
			LongPressThread lpt = new LongPressThread(this);
			lpt.start();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			AppLogger.getInstance().debug("ACTION_UP");
			homeActivity.flag = false;// 如果执行Action_Up则不执行LongPressed事件
		}

		//如果移动则不执行LongPressed事件
		if (homeActivity.flag
				&& (homeActivity.pixelX - homeActivity.offsetX > 10
						|| homeActivity.pixelX - homeActivity.offsetX < -10
						|| homeActivity.pixelY - homeActivity.offsetY > 10 || homeActivity.pixelY
						- homeActivity.offsetY < -10)) {
			homeActivity.flag = false;
			AppLogger.getInstance().debug("false");
		}

		// Returning false leaves the event unconsumed, so the map still receives it for panning
		// and its other gestures.
		return false;
	}

}
