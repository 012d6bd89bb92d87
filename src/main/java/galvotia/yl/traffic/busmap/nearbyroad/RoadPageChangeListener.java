/*
 * Keeps NearbyRoadView's query type and radio buttons in step with its pager. Once a swipe
 * settles, the current page index selects the query.
 */
package galvotia.yl.traffic.busmap.nearbyroad;

import android.support.v4.view.ViewPager;

class RoadPageChangeListener implements ViewPager.OnPageChangeListener{

    final NearbyRoadView owner;

    RoadPageChangeListener(NearbyRoadView paramNearbyRoadView) {
        this.owner = paramNearbyRoadView;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is ViewPager's idle state, so the query switches only after scrolling stops.
        // Page 0 means busy roads, page 1 means accidents, and other pages do nothing.
        if (state == 0) {
            switch (owner.pager.getCurrentItem()) {
                case 0:
                    owner.setQuery(0);
                    owner.busyRadio.setChecked(true);
                    break;
                case 1:
                    owner.setQuery(1);
                    owner.accidentRadio.setChecked(true);
                    break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int offset) {}

    @Override
    public void onPageSelected(int position) {}
}
