/*
 * Dismisses the first-run guide overlay on a horizontal swipe of more than 20 pixels, or on a
 * release near the top-left corner within twice the flip button's size. When it dismisses the
 * overlay it also stores a preference flag.
 */
package galvotia.yl.traffic.busmap.subway;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import galvotia.yl.traffic.busmap.util.AppConfig;

class GuideTouchListener implements View.OnTouchListener {
	final SubwayView owner;
	private final ImageView guideView;

	GuideTouchListener(SubwayView subwayView, ImageView guideView) {
		owner=subwayView;
		this.guideView = guideView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		default:
			break;
		case MotionEvent.ACTION_DOWN:
			owner.startX = event.getX();
			owner.startY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
				if ((int) Math.abs(owner.startX - event.getX()) > 20 || (event.getX() < 2*owner.flipButton.getWidth() && event.getY() < 2*owner.flipButton.getHeight())) {
					guideView.setVisibility(View.INVISIBLE);
					AppConfig.preferences.edit().putBoolean("main_filp", true).commit();
				}
				break;
		}
		// Returning true consumes every event, so nothing under the overlay receives touches while
		// it is visible.
		return true;
	}
}
