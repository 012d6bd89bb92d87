/*
 * Hides the first BikeLines guide image on any finger release with a positive Y and moves on to
 * the second guide step.
 */
package galvotia.yl.traffic.busmap.bike;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import galvotia.yl.traffic.busmap.util.AppConfig;

class LinesGuideTouchListener implements View.OnTouchListener{
	final BikeLines lines;
	private final ImageView guide;

	LinesGuideTouchListener(BikeLines bikeLines, ImageView imageview) {
		lines = bikeLines;
		guide = imageview;
	}

	public boolean onTouch(View view, MotionEvent motionevent) {
		switch (motionevent.getAction()) {
		case 1: {
			// Because screenHeight is multiplied by 0, any release with a positive Y passes this
			// check.
			if (motionevent.getY() > (float) (0 * AppConfig.screenHeight)) {
				guide.setVisibility(View.INVISIBLE);
				lines.showGuideStep2();
			}
			break;
		}
		}

		// Returning true for every action consumes the events, so this view keeps receiving the
		// release that follows the press.
		return true;
	}

}
