/*
 * Runs a three-page guide. onCreate inflates guide_01 to guide_03 into a list that
 * GuidePagerAdapter gives to the ViewPager, and this activity listens for page changes. On each
 * selected page one of three dot images gets the current-page icon and the others the plain one.
 * The start button, whose clicks go to WelcomeStartClickListener, is shown only on the last page,
 * index 2.
 */
package galvotia.yl.traffic.busmap;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

import galvotia.yl.traffic.busmap.util.AppLogger;

public class WelcomeActivity extends Activity implements OnPageChangeListener {
	private ViewPager pager;
	private ArrayList views;// 滑动页面
	private LayoutInflater inflater;
	private Button startButton;
	private ImageView[] dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		inflater = LayoutInflater.from(this);
		initViews();
	}

	/**
	 * 初始化页面展示数据
	 */
	private void initViews() {
		views = new ArrayList();
		views.add(inflater.inflate(R.layout.guide_01, null));
		views.add(inflater.inflate(R.layout.guide_02, null));
		views.add(inflater.inflate(R.layout.guide_03, null));
		GuidePagerAdapter test = new GuidePagerAdapter(views);
		pager = (ViewPager) findViewById(R.id.guide_viewpager);
		pager.setAdapter(test);
		pager.setOnPageChangeListener(this);

		startButton = (Button) findViewById(R.id.startButton);
		startButton.setOnClickListener(new WelcomeStartClickListener(WelcomeActivity.this));
		
		
		// The array size and the loop bound in onPageSelected are both 3 and must match the number
		// of guide views added above, since position indexes dots directly.
		dots = new ImageView[3];
		dots[0] = (ImageView) findViewById(R.id.page0);
		dots[1] = (ImageView) findViewById(R.id.page1);
		dots[2] = (ImageView) findViewById(R.id.page2);

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * 做页面显示转换
	 */
	@Override
	public void onPageSelected(int position) {
		AppLogger.getInstance().log("the page now is "+position);
		dots[position].setImageDrawable(getResources().getDrawable(
				R.drawable.icon_page_now));
		for (int i = 0; i < 3; i++) {
			if (i != position) {
				dots[i].setImageDrawable(getResources().getDrawable(
						R.drawable.icon_page));
			}
		}
		// For example, swiping from page 1 to page 2 shows the button, and swiping back to page 1
		// hides it again.
		if (position == 2) {
			startButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the button's space, so the layout does not shift between pages.
			startButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 
	 * 其实就是对适配器稍作修改而已
	 * 
	 * 只是把数据源改为本地数据获得的一个View的集合。
	 * 
	 * 通过arrayList.get(position)的方式获取View对象。
	 * 
	 */

	class GuidePagerAdapter extends PagerAdapter {
		private ArrayList views;// 滑动页面

		public GuidePagerAdapter(ArrayList views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so a page is matched by
			// identity.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView((View) views.get(arg1));
			// Adds the view inflated in initViews for that position and returns the same object;
			// pages are reused and not inflated again.
			return views.get(arg1);
		}

		/**
		 * Removes the view found by position instead of arg2; both are the same object, because
		 * instantiateItem returns the list entry.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) views.get(arg1));
		}

	}

}
