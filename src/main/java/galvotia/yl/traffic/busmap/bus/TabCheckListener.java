/*
 * Keeps BusView's ViewPager in step with its three radio tabs. Each checked tab sets the matching
 * color index and moves to page 0, 1 or 2.
 */
package galvotia.yl.traffic.busmap.bus;

import android.widget.RadioGroup;

import galvotia.yl.traffic.busmap.R;

class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final BusView busView;

    TabCheckListener(BusView busView) {
        this.busView = busView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.bus_lines:
                this.busView.setColor(0);
                this.busView.viewPager.setCurrentItem(0);
                break;
            case R.id.bus_change:
                // Checking the bus_change tab also sets the static isLocating flag.
                BusView.isLocating = true;
                this.busView.setColor(1);
                this.busView.viewPager.setCurrentItem(1);
                break;
            case R.id.bus_stations:
                // The nearby list is hidden (8 is GONE) during the switch. It is shown again (0 is
                // VISIBLE) only if hasNearbyResults is true.
                this.busView.nearbyLayout.setVisibility(8);
                this.busView.setColor(2);
                this.busView.viewPager.setCurrentItem(2);
                if (this.busView.hasNearbyResults) {
                    this.busView.nearbyLayout.setVisibility(0);
                }
                break;
            default:
                break;
        }
    }
}
