/*
 * Provides the parking page of the flipper: a pager holding a search box, a relocate button, a map
 * button and a list of parking lots near the current start point. isLoading runs the nearby query,
 * parses its JSON into parallel lists in nearbyResult and posts a status code to rightFlipper, and
 * onPageShown fills the list only when that code was 0. The row, route and map actions all read
 * nearbyResult, so they rely on a successful load, while the static lists expose the latest
 * addresses, states and types to other classes.
 */
package galvotia.yl.traffic.busmap.park;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.BMapActivity;
import galvotia.yl.traffic.busmap.BaseHandler;
import galvotia.yl.traffic.busmap.FlipperPageView;
import galvotia.yl.traffic.busmap.LocationService;
import galvotia.yl.traffic.busmap.MyApplication;
import galvotia.yl.traffic.busmap.MyBroadcastReceiver;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.adapter.ButtonTextAdapter;
import galvotia.yl.traffic.busmap.main.FlipperLayout;
import galvotia.yl.traffic.busmap.model.NearbyResult2;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.HttpUtil;

/**
 * 停车场页面
 */
public class ParkPage extends FlipperPageView implements View.OnClickListener {

	private View mainView;
	/** ViewPage */
	private ViewPager pager;
	private ParkPagerAdapter pagerAdapter;
	/**
	 * Pages served by ParkPagerAdapter; initViews adds the query view as the only entry.
	 */
	private List pageViews = new ArrayList();

	Context context;
	Activity activity;

	/**
	 * 搜索半径
	 */
	private final int searchRadius=5000;
	/**
	 * 要显示的数量
	 */
	private final int resultCount=20;
	/** 附近停车场查询结果对象 */
	NearbyResult2 nearbyResult = null;

	/**
	 * Indexed by the numeric state from the server; entry 0 covers every code outside 1 to 4.
	 */
	private final String[] stateLabels = { "[其他]", "[泊位已基本停满]", "[有极少量泊位可以停车]",
			"[有部分泊位可以停车]", "[还有较多泊位可以停车]" };
	private MyBroadcastReceiver broadcastReceiver = null;

	// **************************** View Query **************************//
	private View queryView;
	/** 搜索Edit */
	private EditText keywordEdit;
	/** 搜索Button */
	private Button queryButton;
	/** 地图Button */
	private ImageView mapButton;
	/** 本地地址TextView */
	public TextView localAddressView;
	/** 本地地址Layout */
	private RelativeLayout locationLayout;
	/** 是否正在请求定位 */
	public static boolean isLocating = false;
	/**
	 * Start point of the last query, copied from AppConfig in isLoading; the map button centres on
	 * it.
	 */
	private double longitude;
	private double latitude;
	/** 附近停车场列表相关 */
	private ListView nearbyList;
	private ButtonTextAdapter nearbyAdapter;
	/** 附近停车场相关布局 */
	private LinearLayout nearbyLayout;
	/**
	 * 跳过下一次更新
	 */
	private boolean skipNextQuery;

	/**
	 * Set in isLoading to the same list objects as the latest result's addresses, states and
	 * types.
	 */
	public static List nearbyAddresses = new ArrayList();
	public static List nearbyStates = new ArrayList();
	public static List nearbyTypes = new ArrayList();

	/**
	 * 构造函数
	 * 
	 * @param context 应用上下文
	 * @param activity 创建该页面的Activity
	 * @param animListener 切换动画监听器
	 */
	public ParkPage(Context context, Activity activity,
			FlipperLayout.FlipListener animListener) {
		super(context, activity, animListener);
		this.context = context;
		this.activity = activity;

		LayoutInflater flater = LayoutInflater.from(context);
		mainView = flater.inflate(R.layout.park, null);

		addView(mainView);
		initViews();

		startLoad("公共泊位");
		invalidate();

		// isLoading posts its status codes to this handler, and onPageShown reads its lastWhat.
		rightFlipper = new BaseHandler(this.activity, this);
	}

	@Override
	protected void onFirstRun() {
		// Shows the guide overlay on first run; GuideTouchListener hides it and stores the
		// "main_filp" flag.
		final ImageView ivGuide = (ImageView) mainView
				.findViewById(R.id.ivMainGuide);
		ivGuide.setVisibility(View.VISIBLE);
		ivGuide.setOnTouchListener(new GuideTouchListener(this, ivGuide));
	}

	/**
	 * 初始化下部
	 */
	public void initViews() {

		queryView = LayoutInflater.from(context)
				.inflate(R.layout.park_query, null);

		// 本地地址
		localAddressView = (TextView) queryView
				.findViewById(R.id.local_address);
		locationLayout = (RelativeLayout) queryView
				.findViewById(R.id.station_buttom_location_layout);
		locationLayout.setOnClickListener(this);

		nearbyLayout = (LinearLayout) queryView
				.findViewById(R.id.bus_nearby_station_layout);

		// 输入框和搜索按钮
		keywordEdit = (EditText) queryView.findViewById(R.id.edit_park);
		queryButton = (Button) queryView.findViewById(R.id.button_park_query);
		queryButton.setOnClickListener(this);

		// 地图按钮
		mapButton = (ImageView) queryView.findViewById(R.id.station_map);
		mapButton.setOnClickListener(this);

		pager = (ViewPager) mainView.findViewById(R.id.bus_pager);

		// 附近停车列表
		nearbyList = (ListView) queryView.findViewById(R.id.nearby_park_list);
		// 设置点击事件
		nearbyList.setOnItemClickListener(new NearbyItemClickListener(this));

		// The query view is the only page added, so the adapter reports one page.
		pageViews.add(queryView);

		pagerAdapter = new ParkPagerAdapter();
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(1);

	}

	public View getMainView() {
		return mainView;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		String keyWord;
		switch (v.getId()) {
		// 点击搜索按钮 --> 查询停车场
		case R.id.button_park_query:
			// Without network the search stops with a toast before the keyword is read.
			if(!MyApplication.getNetworkNotified()){
				AppUtils.showNetworkErrorToast(activity);
				return;
			}
			// 搜索前为空，请重新输入
			keyWord = keywordEdit.getText().toString().trim();
			// A keyword of only spaces trims to empty and is rejected here.
			if (keyWord ==null||keyWord.equals("")) {
				AppUtils.showToast(activity, "搜索内容不能为空");
				return;
			}
			//umeng统计
			MobclickAgent.onEvent(context, "QueryPark");
			AppUtils.hideSoftInput(activity);
			// The trimmed keyword travels as the "keyWord" extra to ParkKeyWordList.
			AppUtils.startActivityWithExtras(activity, ParkKeyWordList.class,new BasicNameValuePair("keyWord", keyWord));
			break;
		// 点击左下角定位按钮 --> 重新定位
		case R.id.station_buttom_location_layout:
			localAddressView.setText("正在定位...");
			// isLocating is a public static flag marking that a location request is pending.
			isLocating = true;
			LocationService.locationClient.requestLocation();
			// 暂时隐藏
			nearbyLayout.setVisibility(View.GONE);
			break;
		// 左上角地图按钮 --> 附近地图
		case R.id.station_map:
			// nearbyResult stays null until a load succeeds, so the map needs a completed query.
			if (nearbyResult == null) {
				AppUtils.showLongToast(activity, "请先点击输入框右边的按钮搜寻周边地址");
				return;
			}

			// BMapActivity is configured through static calls before it is started; the centre is
			// the point of the last query, not a fresh location fix.
			BMapActivity.setCenter2(longitude, latitude, "", -1, "", 0, 0);
			BMapActivity.initPoints(nearbyResult.longitudes,
					nearbyResult.latitudes, nearbyResult.names, null,
					nearbyResult.addresses, 3, 1);
			
			BMapActivity.setDefaultZoom(18);

			intent = new Intent(activity, BMapActivity.class);
			intent.putExtra("title", "附近停车场");
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isLoading() {
		// The start point is read at query time, so longitude and latitude match the coordinates
		// sent.
		longitude=AppConfig.startLon;
		latitude=AppConfig.startLat;
		// 查询附近停车场
		String httpRes = HttpUtil.httpGetWithQuery("parking/nearby/",
				"FindNearbyParkingInfo", "longitude=" + longitude
						+ "&latitude=" + latitude + "&count=" + resultCount
						+ "&distance=" + searchRadius + "");
		// 是否在流程中跳过更新
		if (skipNextQuery) {
			// The flag is cleared so that only one response is dropped; the request itself has
			// already been made.
			skipNextQuery = false;
			return false;
		}

		// Status codes sent to rightFlipper: -1 for no response, 1 for an empty list, 2 for a
		// parse failure, 0 for success.
		if (httpRes == null) {
			rightFlipper.sendEmptyMessage(-1);
			return false;
		}

		try {
			// 解析JSON 根据JSON格式-->填充Arraylist<String>值
			NearbyResult2 result;
			JSONObject jObject = new JSONObject(httpRes);
			// A missing "List" key or a missing field in any entry throws, leading to code 2 with
			// nearbyResult and the static lists left unchanged.
			JSONArray jsonArray = jObject.getJSONArray("List");
			int counts = jsonArray.length();
			if (counts == 0) {
				rightFlipper.sendEmptyMessage(1);
				return false;
			} else {
				// 初始化ArrayList并开始解析
				result = new NearbyResult2();
				result.ids = new ArrayList<Integer>();
				result.names = new ArrayList<String>();
				result.addresses = new ArrayList<String>();
				result.types = new ArrayList<String>();
				result.states = new ArrayList<Integer>();
				result.longitudes = new ArrayList<Double>();
				result.latitudes = new ArrayList<Double>();
				result.distances = new ArrayList<Integer>();
				// count equals the array length and each list gains one item per entry, so count
				// and all list sizes stay equal.
				result.count = counts;
				AppLogger.getInstance().log("初始化完毕");
				for (int i = 0; i < counts; i++) {
					JSONObject temp = jsonArray.getJSONObject(i);
					result.ids.add(temp.getInt("Id"));
					result.names.add(temp.getString("Name"));
					result.addresses.add(temp.getString("Address"));
					result.types.add(temp.getString("Type"));
					result.states.add(temp.getInt("State"));
					result.longitudes.add(temp.getDouble("Longitude"));
					result.latitudes.add(temp.getDouble("Latitude"));
					result.distances.add(temp.getInt("Distance"));
				}
				AppLogger.getInstance().log("初始化完毕");
			}

			// The static fields share the new lists by reference rather than holding copies.
			nearbyAddresses = result.addresses;
			nearbyStates = result.states;
			nearbyTypes = result.types;

			// 释放后重新赋值
			if (nearbyResult != null) {
				nearbyResult.clear();
			}
			nearbyResult = result;

		} catch (Exception e) {
			e.printStackTrace();
			rightFlipper.sendEmptyMessage(2);
			return false;
		}
		// Code 0 is sent only after nearbyResult holds the new data, so onPageShown can fill the
		// list from it.
		rightFlipper.sendEmptyMessage(0);
		return true;
	}

	/** 刷新附近停车列表 */
	public void refreshNearby() {
		//umeng统计
		MobclickAgent.onEvent(context, "getPark", "direct");
		// Resets the skip flag so that this refresh's response is applied.
		skipNextQuery = false;
		startRefresh();
	}

	@Override
	public void onPageShown() {
		// Only a last code of 0 leads to filling, so a failed or empty load leaves the list as it
		// was.
		if (rightFlipper.lastWhat == 0) {
			fillNearbyList();
		}
	}

	/**
	 * 填充附近停车列表
	 */
	private void fillNearbyList() {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// Rows follow nearbyResult.count, which matches every list size set in isLoading.
		for (int i = 0; i < nearbyResult.count; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("textName", nearbyResult.names.get(i));
			// A state of 2 shows as 空闲状态：[有极少量泊位可以停车].
			map.put("textState", "空闲状态：" + getStateText(nearbyResult.states.get(i)));
			list.add(map);
		}
		// 加载
		nearbyAdapter = new ButtonTextAdapter(context, list,
				R.layout.park_nearby_list_item, new String[] { "textName",
						"textState", "buttonRight" }, new int[] {
						R.id.textName, R.id.textInfo, R.id.buttonRight });
		// 设置路线的点击事件
		nearbyAdapter.setItemClickListener("buttonRight",
				new NearbyRouteClickListener(this));
		nearbyList.setAdapter(nearbyAdapter);
		// 加载完成后显示
		nearbyLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 根据空闲状态编号返回文字描述
	 * 
	 * @param stateCode 空闲状态编号
	 * @return 空闲状态描述
	 */
	private String getStateText(int stateCode) {
		// Codes 1 to 4 index their own label, while 0, negatives and anything above 4 fall back to
		// entry 0, so 7 gives [其他].
		if (stateCode < 1 || stateCode > 4) {
			return stateLabels[0];
		}
		return stateLabels[stateCode];
	}

	/**
	 * Serves the views in pageViews directly, with each view acting as its own key object.
	 */
	private class ParkPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself, so identity matches a page to its key.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView((View) pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to apply.
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}
}
