/*
 * Adds an elastic pull to a ListView. Dragging past the top or bottom scrolls the content by half
 * the drag distance. On release, the view posts itself as a Runnable that steps the scroll back to
 * zero with growing steps. touchStartY and scrollOffset are shared between onTouchEvent and run,
 * and both go back to 0 when no pull is in progress.
 */
package galvotia.yl.traffic.busmap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 自定义ListView类
 */
public class MyListView extends ListView implements Runnable {
	/**
	 * 0 means no pull is being tracked, so a touch that really starts at y=0 is treated the same
	 * way.
	 */
	private float touchStartY = 0f;
	private int scrollOffset = 0;
	private int scrollStep = 10;
	private boolean springBackUp = false;

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Down is consumed only when no pull or spring-back is running; otherwise normal list
			// handling takes it.
			if (touchStartY == 0f && scrollOffset == 0) {
				touchStartY = event.getY();
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (touchStartY != 0f) {
				// Positive means the finger moved up. For example, a start of 300 and a current y
				// of 200 give 100; if the last item is visible, this is halved to 50 and the
				// content shifts by 50 px.
				this.scrollOffset = (int) (touchStartY - event.getY());
				if ((this.scrollOffset < 0
						&& this.getFirstVisiblePosition() == 0
						&& this.getChildAt(0) != null
						&& this.getChildAt(0).getTop() == 0 || (this.scrollOffset > 0 && this
						.getLastVisiblePosition() == this.getCount() - 1))) {
					this.scrollOffset = this.scrollOffset / 2;
					this.scrollTo(0, this.scrollOffset);
					return true;
				}
			}
			// A move that is not an edge pull clears the offset, so the up event that follows does
			// not spring back.
			this.scrollOffset = 0;
			break;
		}
		case MotionEvent.ACTION_UP:
			if (this.scrollOffset != 0) {
				scrollStep = 1;
				// Records which side the pull came from, so run can tell when the offset has
				// crossed zero.
				springBackUp = (this.scrollOffset >= 0);
				post(this);
				return true;
			}
			this.touchStartY = 0f;
			this.scrollOffset = 0;
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void run() {
		// For example, an offset of 50 with steps 1, 2, 3 and so on becomes 49, 47, 44, and so on,
		// and reaches -5 on the tenth run.
		this.scrollOffset += (this.scrollOffset > 0 ? -scrollStep : scrollStep);
		this.scrollTo(0, this.scrollOffset);
		if ((this.springBackUp && this.scrollOffset <= 0)
				|| (!this.springBackUp && this.scrollOffset >= 0)) {
			// Snapping to 0 removes any overshoot from the last step, and clearing the state lets
			// the next down event start a new pull.
			this.scrollTo(0, 0);
			this.touchStartY = 0f;
			this.scrollOffset = 0;
		} else {
			// 每次回弹的步长递增，以更快地回到原点
			this.scrollStep++;
			this.postDelayed(this, 10);// 每次延迟10ms
		}
	}
}
