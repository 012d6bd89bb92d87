/*
 * Stacks a side menu (child 0) under the current page (child 1) in one shared instance built by
 * getInstance. showView swaps the page and closes the menu, flip toggles state, and both request a
 * layout in which onLayout shifts the page right only while state is 1.
 */
package galvotia.yl.traffic.busmap.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 主界面的滑动容器：第一个子视图是侧边菜单，第二个是当前页面。
 * 菜单打开时（state 为 1）页面右移，只露出左边一条。
 */
public class FlipperLayout extends ViewGroup {

	private static FlipperLayout instance;

	/** 0 菜单关闭，1 菜单打开 */
	public int state = 0;

	public interface FlipListener {
		public void flip();
	}

	private FlipperLayout(Context context) {
		super(context);
	}

	public static FlipperLayout getInstance(Context context) {
		if (instance == null) {
			instance = new FlipperLayout(context);
		}
		return instance;
	}

	/**
	 * 显示页面并关闭菜单
	 */
	public void showView(View view) {
		if (getChildCount() > 1) {
			removeViewAt(1);
		}
		addView(view);
		state = 0;
		getChildAt(0).setVisibility(INVISIBLE);
		requestLayout();
	}

	/**
	 * 打开或关闭菜单
	 */
	public void flip() {
		state = state == 1 ? 0 : 1;
		getChildAt(0).setVisibility(state == 1 ? VISIBLE : INVISIBLE);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		// The visible page strip is 60 dp; at density 2.0 that is 120 px, so on a 720 px wide
		// layout an open menu places the page from 600 to 1320.
		int offset = (int) (60 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < getChildCount(); i++) {
			int left = (i == 1 && state == 1) ? width - offset : 0;
			getChildAt(i).layout(left, 0, left + width, b - t);
		}
	}
}
