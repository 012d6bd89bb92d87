/*
 * Receives page events for the personal center pager. All three callbacks are empty, so page
 * changes trigger nothing.
 */
package galvotia.yl.traffic.busmap.personal;

import android.support.v4.view.ViewPager;

/**
 * 个人中心单页ViewPager的翻页监听器(登录页、中心页各只有一页, 无需处理翻页)
 */
class PersonalPageListener implements ViewPager.OnPageChangeListener {

    final PersonalView view;

    PersonalPageListener(PersonalView personalview) {
        view = personalview;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }
}
