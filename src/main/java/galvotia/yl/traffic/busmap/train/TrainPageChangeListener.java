package galvotia.yl.traffic.busmap.train;

import android.support.v4.view.ViewPager;

/**
 * Keeps the tabs in step with the pager: the selected page checks and colours its tab.
 */
class TrainPageChangeListener implements ViewPager.OnPageChangeListener {

	final TrainQueryFragment page;

	TrainPageChangeListener(TrainQueryFragment page) {
		this.page = page;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Updates the tabs for the page now shown, whether it was reached by a swipe or set in
		// code.
		page.setPageView(position);
	}
}
