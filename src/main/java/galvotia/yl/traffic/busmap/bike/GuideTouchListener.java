/*
 * Dismisses BikeView's first-run guide image: a press records the start point, and a release hides
 * the guide and saves main_filp unless it was a short tap outside the flip-button corner.
 */
package galvotia.yl.traffic.busmap.bike;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import galvotia.yl.traffic.busmap.util.AppConfig;

class GuideTouchListener implements View.OnTouchListener{
	final BikeView owner; private final ImageView guide;

	GuideTouchListener(BikeView bikeView, ImageView imageview) {
		owner = bikeView;
		guide = imageview;
	}

	public boolean onTouch(View view, MotionEvent motionevent) {
		switch (motionevent.getAction()) {
		default:
			break;
		// 按下去的时候记录起始移动点
		case 0:
			owner.startX = Float.valueOf(motionevent.getX());
			owner.startY = Float.valueOf(motionevent.getY());
			break;
		// 松开的时候判断是否在水平的轴上移动,否则判断是否在转向按钮上。
		case 1: {
			int diff = (int) Math.abs(owner.startX.floatValue() - motionevent.getX());
			// With a 40×40 flip button, a 5 px release at x=100 keeps the guide (x ≥ 80), while
			// one at x=50, y=50 or any move over 20 px hides it.
			if (diff <= 20
					&& (motionevent.getX() >= (float) (2 * owner.flipButton
							.getWidth()) || motionevent.getY() >= (float) (2 * owner.flipButton
							.getHeight())))
				break;
			guide.setVisibility(View.INVISIBLE);
			AppConfig.preferences.edit().putBoolean("main_filp", true)
					.commit();
			break;
		}
		}

		return true;
	}
	
}
