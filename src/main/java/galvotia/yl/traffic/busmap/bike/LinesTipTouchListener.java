/*
 * Dismisses the BikeLines tip image on a finger release with a positive Y, saves Bike_Tip as true,
 * shows a cancelable progress message and starts the station load.
 */
package galvotia.yl.traffic.busmap.bike;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import galvotia.yl.traffic.busmap.util.AppConfig;

class LinesTipTouchListener implements View.OnTouchListener{
	final BikeLines lines;

	private final ImageView tip;
	LinesTipTouchListener(BikeLines bikeLines, ImageView imageview) {
		lines = bikeLines;
		tip = imageview;
	}
	public boolean onTouch(View view, MotionEvent motionevent) {
		switch (motionevent.getAction()) {
		case 1: {
			// 0 * screenHeight is always 0, so only the sign of Y decides.
			if (motionevent.getY() > (float) (0 * AppConfig.screenHeight)) {
				tip.setVisibility(View.INVISIBLE);
				AppConfig.preferences.edit().putBoolean("Bike_Tip", true).commit();
				lines.showCancelableProgress("查询周边自行车");
				lines.startLoading();
			}
			break;
		}
		}

		return true;
	}
	
}
