/*
 * Records where a touch starts on the PersonalView. When the finger lifts, it may hide a hint
 * image and store main_filp as true in AppConfig.preferences, so the hide is remembered.
 */
package galvotia.yl.traffic.busmap.personal;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import galvotia.yl.traffic.busmap.util.AppConfig;

class TipTouchListener implements View.OnTouchListener{
	final PersonalView owner;
	private final ImageView	hintView;

	TipTouchListener(final PersonalView personalView, final ImageView imgView) {
		this.owner = personalView;
		this.hintView = imgView;
        }

	@Override
	public boolean onTouch(View v, MotionEvent event)
        {
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// The start point is kept on the owner, not in this listener.
				owner.startX = event.getX();
				owner.startY = event.getY();
			break;
			case MotionEvent.ACTION_UP:
				// a horizontal swipe or a tap near the flip view dismisses the hint for good
				if (((int)Math.abs(owner.startX - event.getX()) > 20)
					|| (event.getX() < (owner.flipView.getWidth()*2))
					&& (event.getY() < (owner.flipView.getHeight()*2)))
				{
					// Because && binds tighter than ||, the hint hides in two cases. One is when
					// the horizontal move is over 20 pixels, for example a start of 100 and a lift
					// at 75. The other is when the lift point is within twice the flip view's
					// width and twice its height.
					hintView.setVisibility(View.INVISIBLE);
					AppConfig.preferences.edit().putBoolean("main_filp", true).commit();
				}
			break;
		}
		// Returning true for ACTION_DOWN keeps later events, including ACTION_UP, coming to this
		// listener.
		return true;
	}


}
