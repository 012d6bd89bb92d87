/*
 * Keeps the two tab buttons of LongBusView in step with its ViewPager. Once a swipe settles, the
 * current page selects the matching tab and colour; scroll progress is only logged.
 */
package galvotia.yl.traffic.busmap.passengertransport;

import android.support.v4.view.ViewPager;
import android.util.Log;

/**
 * The listener for switching tab
 * 
 * <p> 切换标签的监听器
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

	private final LongBusView owner;

	PageChangeListener(LongBusView _owner) {
		this.owner = _owner;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		Log.i("info", "onPageScrollStateChanged: " + state);
		if (state == 0) {// 滑屏停止后同步选中的标签
			// State 0 is the idle state. Only pages 0 and 1 have tabs, so any other page index
			// changes nothing.
			switch (owner.viewPager.getCurrentItem()) {
			case 0:
				owner.setColor(0);
				owner.queryTab.setChecked(true);
				break;
			case 1:
				owner.setColor(1);
				owner.addressTab.setChecked(true);
				break;
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		Log.i("info", "onPageScrolled: " + position);
	}

	@Override
	public void onPageSelected(int position) {
	}

}
