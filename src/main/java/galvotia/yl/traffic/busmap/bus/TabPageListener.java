/*
 * Syncs BusView's radio tabs back from its ViewPager. Only when scrolling settles does it read the
 * current page, then set the matching color and check the matching tab, so a swipe ends with the
 * same tab state as a click.
 */
package galvotia.yl.traffic.busmap.bus;

import android.support.v4.view.ViewPager;

class TabPageListener implements ViewPager.OnPageChangeListener {
    final BusView busView;

    TabPageListener(BusView busView) {
        this.busView = busView;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is SCROLL_STATE_IDLE. onPageSelected is empty, so tabs change only after a swipe
        // has fully stopped.
        if (state == 0) {
            switch (this.busView.viewPager.getCurrentItem()) {
                case 0:
                    this.busView.setColor(0);
                    this.busView.lineTab.setChecked(true);
                    break;
                case 1:
                    this.busView.setColor(1);
                    this.busView.changeTab.setChecked(true);
                    break;
                case 2:
                    this.busView.setColor(2);
                    this.busView.stationTab.setChecked(true);
                    break;
                default:
                    break;
            }
        }
    }
}
