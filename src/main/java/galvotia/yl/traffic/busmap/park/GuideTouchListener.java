/*
 * Hides the first-run guide image on ParkPage once the user swipes across it or taps near the flip
 * button, and records that in preferences.
 */
package galvotia.yl.traffic.busmap.park;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import galvotia.yl.traffic.busmap.util.AppConfig;

class GuideTouchListener implements View.OnTouchListener {
	final ParkPage owner;
	private final ImageView ivGuide;

	GuideTouchListener(ParkPage parkPage, ImageView ivGuide) {
		this.owner = parkPage;
		this.ivGuide = ivGuide;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The touch-down point is kept on the page itself so the release can measure the
			// horizontal move against it.
			owner.startX = event.getX();
			owner.startY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// && binds before ||, so the guide hides on a horizontal move over 20 px (down at 100,
			// up at 130 gives 30) or on a release within twice the flip button's width and height
			// from the top-left corner.
			if ((int) Math.abs(owner.startX - event.getX()) > 20 || event.getX() < owner.flipButton.getWidth() * 2 && event.getY() < owner.flipButton.getHeight() * 2) {
				ivGuide.setVisibility(View.INVISIBLE);
				AppConfig.preferences.edit().putBoolean("main_filp", true).commit();
			}
			break;
		}
		return true;
	}
}
