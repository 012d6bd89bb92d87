/*
 * Handles touches on the view that shows the left/right flip hint. A press stores its position in
 * the owning LongBusView. On release, the hint is hidden and the "main_filp" preference is set to
 * true if the finger moved more than 20 pixels sideways or lifted near the flip button. Every
 * event is consumed by returning true.
 */
package galvotia.yl.traffic.busmap.passengertransport;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import galvotia.yl.traffic.busmap.util.AppConfig;

/**
 * The touch listener that hides the flip hint
 * 
 * <p> 触摸后隐藏向左向右滑动提示的监听器，并记录到配置中
 */
class FlipHintTouchListener implements View.OnTouchListener {

	private final LongBusView owner;
	private final ImageView hintView;

	FlipHintTouchListener(LongBusView owner, ImageView hintView) {
		this.owner = owner;
		this.hintView = hintView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			owner.startX = event.getX();
			owner.startY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Only horizontal travel counts: a release 25 pixels left or right of the press hides
			// the hint, whatever the vertical movement.
			if ((int) Math.abs(owner.startX - event.getX()) > 20) {
				hintView.setVisibility(View.INVISIBLE);
				AppConfig.preferences.edit().putBoolean("main_filp", true)
						.commit();
			} else {
				// 未滑动时，只有点在此区域内才隐藏提示
				if (!(event.getX() < (owner.flipButton.getWidth() * 2)
						&& event.getY() < (owner.flipButton.getHeight() * 2))) {
					// A tap outside the box twice the flip button's width and height from the
					// view's top-left corner leaves the hint shown and the preference unchanged.
					return true;
				}
				hintView.setVisibility(View.INVISIBLE);
				AppConfig.preferences.edit().putBoolean("main_filp", true)
						.commit();
			}
			break;
		}
		return true;
	}

}
