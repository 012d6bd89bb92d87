/*
 * Builds the settings page as a flipper page. The constructor inflates the more layout, adds it as
 * a child and then calls initViews, which puts one inner page into a ViewPager. That page holds a
 * push switch whose look comes from a saved preference, plus a striped four-row menu list; clicks
 * on both go to listener classes that receive this view. startBackgroundSync and
 * startBackgroundCleanup are package-private entry points that each start a new thread.
 */
package galvotia.yl.traffic.busmap.more;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import galvotia.yl.traffic.busmap.FlipperPageView;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.adapter.StripedAdapter;
import galvotia.yl.traffic.busmap.main.FlipperLayout;
import galvotia.yl.traffic.busmap.util.AppLogger;

/**
 * 设置页面
 */
public class MoreView extends FlipperPageView {
	Context context;
	Activity activity5;
	private ListView settingsList = null;
	/**
	 * Static, so the last value read from preferences is shared by every MoreView instance.
	 */
	static int pushState;
	View  pushSwitch;
	
	/**
	 * Backing list for MorePagerAdapter; initViews adds exactly one view, so the pager has a
	 * single page.
	 */
	private List  pages=new ArrayList();
	private ViewPager pager;
	private MorePagerAdapter pagerAdapter;
	private View rootView;
	private View morePager;

	   public MoreView(Context context ,Activity activity, final FlipperLayout.FlipListener flipListener){
	        super(context,activity,flipListener);
	        this.context = context;
	        this.activity5 = activity;
	        
	        
	        LayoutInflater inflater = LayoutInflater.from(context);
			rootView = inflater.inflate(R.layout.more, null);
			// rootView must be inflated and attached before initViews runs, because initViews
			// looks up the pager inside it.
			addView(rootView);
			
			startLoad("设置");
	        initViews();
	    }
	
	private void initViews() {
		pager=(ViewPager) rootView.findViewById(R.id.pager);
		morePager=LayoutInflater.from(context).inflate(R.layout.more_pager, null);
		pages.add(morePager);
		
		pagerAdapter=new MorePagerAdapter();
		pager.setAdapter(pagerAdapter);
		
		pushSwitch = morePager.findViewById(R.id.vPushSwitch);
		/** 开关button**/
		pushState = activity5.getSharedPreferences("push_state", 0).getInt("histroy", 0);
    	AppLogger.getInstance().debug("push_state---"+pushState);
    	if(pushState != 0){
    		pushSwitch.setBackgroundResource(R.drawable.icon_switch_off);
    	}
    	pushSwitch.setOnClickListener(new PushSwitchListener(this));
    	
		this.settingsList = ((ListView)morePager.findViewById(R.id.list));
		// Each row is a map with one "textInfo" entry, which StripedAdapter binds to the
		// R.id.textInfo view; the order of the adds fixes the rows at positions 0 to 3.
		List lstData = new ArrayList();
		HashMap updateMap = new HashMap();
		updateMap.put("textInfo", "更新版本");
		lstData.add(updateMap);
		HashMap infoMap = new HashMap();
		infoMap.put("textInfo", "意见反馈");
		lstData.add(infoMap);
		HashMap map3 = new HashMap();
		map3.put("textInfo", "关于我们");
		lstData.add(map3);
		HashMap map4 = new HashMap();
		map4.put("textInfo", "离线地图");
		lstData.add(map4);
		StripedAdapter adapter = new StripedAdapter(context, lstData, R.layout.more_list,
				new String[] { "textInfo" }, new int[] { R.id.textInfo });
		settingsList.setAdapter(adapter);
		settingsList.setOnItemClickListener(new MenuItemClickListener(this));
	}

	public View getMainView() {
		return rootView;
	}
	final void startBackgroundSync(){
		new SubscribeThread(this).start();
	}
	final void startBackgroundCleanup(){
		new DeleteSubscribeThread(this).start();
	}
	
	/**
	 * Uses the views in pages directly as pager items: instantiateItem adds the stored view and
	 * returns that same view as the key. That is why isViewFromObject compares by identity and
	 * destroyItem removes the view by position.
	 */
	private class MorePagerAdapter extends PagerAdapter{

		@Override
		public void destroyItem(View container, int position, Object object) {
			ViewPager pViewPager=((ViewPager)container);
			pViewPager.removeView((View)pages.get(position));
			
		}

		@Override
		public void finishUpdate(View arg0) {
			
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager)arg0).addView((View)pages.get(arg1));
			return pages.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
			
		}
		
	}
}
