/*
 * Builds the bus page of a flipper layout as a three-tab ViewPager for line search, transfer
 * planning and station search, with each tab kept in step with a RadioGroup through listener
 * classes that receive this view. Clicks on each tab check the input and start the matching
 * activity with extras. The transfer tab resolves each endpoint to one of three things: the
 * current street address from AppConfig, a remembered point held in the public static saved
 * fields, or raw text that needs a selection screen. isLoading fetches nearby stations and parses
 * the server JSON into a BusStationData, then reports the outcome to rightFlipper as a message
 * code that onPageShown later reads back through lastWhat. Home and company coordinates live in
 * BusMapDatabase and are copied into static fields before a route query.
 */
package galvotia.yl.traffic.busmap.bus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.BMapActivity;
import galvotia.yl.traffic.busmap.BaseHandler;
import galvotia.yl.traffic.busmap.FlipperPageView;
import galvotia.yl.traffic.busmap.LocationService;
import galvotia.yl.traffic.busmap.MyApplication;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.database.BusMapDatabase;
import galvotia.yl.traffic.busmap.main.FlipperLayout;
import galvotia.yl.traffic.busmap.model.BusStationData;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.HttpUtil;
import galvotia.yl.traffic.busmap.widget.LoadingDialog;
import galvotia.yl.traffic.busmap.widget.MenuPopupAdapter;

/**
 * This view is the click and long-click listener for every interactive widget on the three pages,
 * so onClick and onLongClick branch on the view id.
 */
public class BusView extends FlipperPageView implements OnClickListener, OnLongClickListener {
	Context mContext;
	Activity mActivity;
	private View mainView;
	private View linesView;
	private View changeView;
	private View stationsView;
	private View startPopupView;
	private View endPopupView;
	ViewPager viewPager; // 页卡内容
	private BusPagerAdapter pagerAdapter;
	private RadioGroup radioGroup;
	RadioButton lineTab, changeTab, stationTab;
	PopupWindow startPopup, endPopup;
	private ListView startPopupList;
	private ListView endPopupList;
	/**
	 * Labels for both endpoint popups and for the home and company dialogs. The first entry is
	 * also the literal that onClick and startTransferQuery compare edit text against to mean the
	 * current location, and startEdit starts out holding it.
	 */
	private String[] dialogItems = {"当前位置", "地图选址"};
	private RelativeLayout locationLayout;
	private RelativeLayout stationLocationLayout;
	private Button changeQueryButton;
	private ImageView exchangeButton;
	private ImageView startSelectButton;
	private ImageView endSelectButton;
	private EditText lineStartEdit;
	private TextView goHomeView;
	private TextView goCompanyView;
	private ImageView userCenterView;
	private EditText stationEdit;
	private Button lineQueryButton;
	private Button stationQueryButton;
	private ImageView stationMapButton;
	private ListView nearbyStationList;
	private StripedSimpleAdapter nearbyAdapter;
	/**
	 * Set when the user asks to relocate from the stations tab, which also hides nearbyLayout.
	 * showNearbyStations clears it and shows the layout again once a new result is displayed.
	 */
	private boolean needsLocationFocus; // 重新定位标志
	/**
	 * Coordinates sent with the last nearby query, copied from AppConfig.startLon and startLat.
	 * The map button centres on these rather than on whatever the config holds later.
	 */
	private double nearbyLon, nearbyLat;
	LinearLayout nearbyLayout;
	LoadingDialog searchDialog;
	/**
	 * Holds the pages in index order: 0 lines, 1 transfer, 2 stations. BusPagerAdapter reads it,
	 * and setColor uses the same indices.
	 */
	private List<View> pageList = new ArrayList<View>(); // Tab页面列表
	
	public static boolean shouldQueryBus; // 自动查询公交标志
	public static boolean shouldQueryStation; // 自动查询公交站点标志
	public static boolean isEditingHome = false; // 正在编辑“Home”位置的标志
	public static boolean isEditingCompany = false; // 正在编辑“Company”位置的标志
	public static boolean isLinePending = false;
	public static boolean homeNeedsLocation = false; // 等待家定位
	public static boolean companyNeedsLocation = false; // 等待公司定位
	public static double homeLon, homeLat, companyLon, companyLat; // 家、公司的坐标
	public static boolean isLocating = false; // 正在定位标志
	public static boolean isMapOpened = false; // 已开启地图标志
	public static boolean isAddressChanged = false; // 地名已更改标志
	public static boolean startQueryPending = false; // 换乘等待查询点标志
	public static String savedStartName; // 记忆的起点名与坐标
	public static double savedStartLon, savedStartLat;
	public static String savedEndName; // 记忆的终点名与坐标
	public static double savedEndLon, savedEndLat;
	public static boolean hasSavedEnd;
	public EditText endEdit;
	public EditText startEdit;
	/**
	 * Filled from the two edit fields by the transfer-query click and read by startTransferQuery,
	 * so they are null until that click has run.
	 */
	private String changeStartName, changeEndName; // 换乘起始点名称
	public TextView stationLocalAddress, changeLocalAddress;
	private int nearbyDistance = 500; // 周边站点半径（米）
	/**
	 * Guards the map button. It becomes true only after showNearbyStations fills the list and is
	 * reset when a query returns no stations.
	 */
	boolean hasNearbyResults; // 有周边站点搜索结果标志
	BusStationData nearbyResult = null; // 周边站点搜索结果数据

	public BusView(Context context, Activity activity, LoadingDialog loadingDialog,
			FlipperLayout.FlipListener listener) {
		// The saved start and end names are static, so each new view resets them to empty. Because
		// empty names are rejected before a transfer query, an empty saved name never matches
		// typed text on that path.
		super(context, activity, listener);
		mContext = context;
		mActivity = activity;
		// Each popup gets its own inflated copy of the menu layout, so the start and end lists are
		// separate ListViews with separate item listeners.
		mainView = LayoutInflater.from(context).inflate(R.layout.bus, null);
		startPopupView = LayoutInflater.from(context).inflate(R.layout.menu_popupwindow, null);
		endPopupView = LayoutInflater.from(context).inflate(R.layout.menu_popupwindow, null);
		searchDialog = loadingDialog;
		isLocating = true;
		addView(mainView); // 添加视图

		// Created before startLoad and initViews; isLoading reports each outcome to it and
		// onPageShown reads the last code from it.
		rightFlipper = new BaseHandler(mActivity, this);
		savedStartName = "";
		savedEndName = "";
		startLoad("实时公交");
		initViews(); // 初始化各类控件
	}

	/**
	 * 初始化各类控件
	 */
	private void initViews() {
		// 公交
		viewPager = (ViewPager) mainView.findViewById(R.id.bus_pager);
		radioGroup = (RadioGroup) mainView.findViewById(R.id.bus_radiogroup);
		lineTab = (RadioButton) mainView.findViewById(R.id.bus_lines);
		changeTab = (RadioButton) mainView.findViewById(R.id.bus_change);
		stationTab = (RadioButton) mainView.findViewById(R.id.bus_stations);
		startPopupList = (ListView) startPopupView.findViewById(R.id.menu_pop_list);
		endPopupList = (ListView) endPopupView.findViewById(R.id.menu_pop_list);
		// The listener helper classes are handed this view so they can act on its fields and
		// methods.
		startPopupList.setOnItemClickListener(new StartPointItemListener(this));
		endPopupList.setOnItemClickListener(new EndPointItemListener(this));
		viewPager.setOnPageChangeListener(new TabPageListener(this));
		radioGroup.setOnCheckedChangeListener(new TabCheckListener(this));
		
		userCenterView = (ImageView) mainView.findViewById(R.id.user_center);
		userCenterView.setOnClickListener(this);
		
		linesView = LayoutInflater.from(mContext).inflate(R.layout.bus_buslines, null);
		changeView = LayoutInflater.from(mContext).inflate(R.layout.bus_buschange, null);
		stationsView = LayoutInflater.from(mContext).inflate(R.layout.bus_busstations, null);
		pageList.add(linesView);
		pageList.add(changeView);
		pageList.add(stationsView);

		pagerAdapter = new BusPagerAdapter(); // 定义一个页卡适配器
		viewPager.setAdapter(pagerAdapter);
		// The transfer tab, index 1, is the page shown first.
		viewPager.setCurrentItem(1);
		
		// “换乘”页
		exchangeButton = (ImageView) changeView.findViewById(R.id.imageExchange);
		exchangeButton.setOnClickListener(this);
		startSelectButton = (ImageView) changeView.findViewById(R.id.bus_change_select_start);
		startSelectButton.setOnClickListener(this);
		endSelectButton = (ImageView) changeView.findViewById(R.id.bus_change_select_end);
		endSelectButton.setOnClickListener(this);
		changeQueryButton = (Button) changeView.findViewById(R.id.bus_change_query);
		changeQueryButton.setOnClickListener(this);
		startEdit = (EditText) changeView.findViewById(R.id.edit_start_change);
		// The start defaults to the current-location label, so a transfer query with only an end
		// filled in uses the located address.
		startEdit.setText("当前位置");
		endEdit = (EditText) changeView.findViewById(R.id.edit_end_change);
		changeLocalAddress = (TextView) changeView.findViewById(R.id.local_address);
		locationLayout = (RelativeLayout) changeView.findViewById(R.id.bus_buttom_location_layout);
		locationLayout.setOnClickListener(this);
		goHomeView = (TextView) changeView.findViewById(R.id.textGoHome);
		goHomeView.setOnClickListener(this);
		goHomeView.setOnLongClickListener(this);
		goCompanyView = (TextView) changeView.findViewById(R.id.textGoCompany);
		goCompanyView.setOnClickListener(this);
		goCompanyView.setOnLongClickListener(this);
		
		// “线路”页
		lineQueryButton = (Button) linesView.findViewById(R.id.bus_line_query);
		lineQueryButton.setOnClickListener(this);
		lineStartEdit = (EditText) linesView.findViewById(R.id.edit_start_line);
		
		// “站点”页
		stationLocalAddress = (TextView) stationsView.findViewById(R.id.local_address);
		stationLocationLayout = (RelativeLayout) stationsView
				.findViewById(R.id.station_buttom_location_layout);
		stationLocationLayout.setOnClickListener(this);
		nearbyStationList = (ListView) stationsView.findViewById(R.id.bus_nearby_station_list);
		nearbyStationList.setOnItemClickListener(new NearbyStationItemListener(this));
		nearbyLayout = (LinearLayout) stationsView.findViewById(R.id.bus_nearby_station_layout);
		stationEdit = (EditText) stationsView.findViewById(R.id.edit_start_station);
		stationQueryButton = (Button) stationsView.findViewById(R.id.bus_station_query);
		stationQueryButton.setOnClickListener(this);
		stationMapButton = (ImageView) stationsView.findViewById(R.id.station_map);
		stationMapButton.setOnClickListener(this);
	}

	/**
	 * Highlights the label of the tab at tab_pos (0 lines, 1 transfer, 2 stations). Any other
	 * value leaves all three colours unchanged.
	 */
	final void setColor(int tab_pos) {
		switch (tab_pos) {
		case 0:
			lineTab.setTextColor(getResources().getColor(R.color.bus_select_blue));
			changeTab.setTextColor(getResources().getColor(R.color.bus_nomal_grey));
			stationTab.setTextColor(getResources().getColor(R.color.bus_nomal_grey));
			break;
		case 1:
			lineTab.setTextColor(getResources().getColor(R.color.bus_nomal_grey));
			changeTab.setTextColor(getResources().getColor(R.color.bus_select_blue));
			stationTab.setTextColor(getResources().getColor(R.color.bus_nomal_grey));
			break;
		case 2:
			lineTab.setTextColor(getResources().getColor(R.color.bus_nomal_grey));
			changeTab.setTextColor(getResources().getColor(R.color.bus_nomal_grey));
			stationTab.setTextColor(getResources().getColor(R.color.bus_select_blue));
			break;
		default:
			break;
		}
	}

	/**
	 * Serves the three prebuilt pages from pageList. instantiateItem attaches a page and returns
	 * the page itself as its key, so isViewFromObject is an identity comparison. saveState returns
	 * null and restoreState ignores its input, so no pager state survives recreation.
	 */
	private class BusPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() { // 获得size
			return pageList.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageList.get(position));
			return pageList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	/**
	 * Toggles the end-point menu below the end select button; a call while it is showing dismisses
	 * it. The adapter is rebuilt on every call, but the popup is built only once: as wide as the
	 * display, focusable, and with a background drawable so a touch outside can dismiss it.
	 */
	private void showEndPopup() {
		MenuPopupAdapter menuPopupAdapter = new MenuPopupAdapter(mContext, dialogItems);
		endPopupList.setAdapter(menuPopupAdapter);
		if (endPopup == null) {
			DisplayMetrics metric = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels;
			endPopup = new PopupWindow(endPopupView, width, LayoutParams.WRAP_CONTENT, true);
			endPopup.setBackgroundDrawable(new BitmapDrawable());
			endPopup.setAnimationStyle(R.style.ModePopupAnimation);
		}

		if (endPopup.isShowing()) {
			endPopup.dismiss();
		} else {
			endPopup.showAsDropDown(endSelectButton, 0, 0);
		}
	}

	/**
	 * Same toggle as showEndPopup, but for the start list, anchored below the start select button.
	 */
	private void showStartPopup() {
		MenuPopupAdapter menuPopupAdapter = new MenuPopupAdapter(mContext, dialogItems);
		startPopupList.setAdapter(menuPopupAdapter);
		if (startPopup == null) {
			DisplayMetrics metric = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels;
			startPopup = new PopupWindow(startPopupView, width, LayoutParams.WRAP_CONTENT, true);
			startPopup.setBackgroundDrawable(new BitmapDrawable());
			startPopup.setAnimationStyle(R.style.ModePopupAnimation);
		}

		if (startPopup.isShowing()) {
			startPopup.dismiss();
		} else {
			startPopup.showAsDropDown(startSelectButton, 0, 0);
		}
	}

	/**
	 * Records an analytics event and starts a LooperThread built around this view; this method
	 * runs no query itself.
	 */
	public void fetchNearbyStations() {
		MobclickAgent.onEvent(mContext, "getBusNearByStation", "direct");
		new LooperThread(this).start();
	}

	@Override
	protected void onFirstRun() {
		final ImageView mainGuide = (ImageView) mainView.findViewById(R.id.ivMainGuide);
		mainGuide.setVisibility(View.VISIBLE);
		OverlayTouchListener entryOverlay = new OverlayTouchListener(this, mainGuide);
		mainGuide.setOnTouchListener(entryOverlay);
	}

	/**
	 * Queries stations within nearbyDistance metres of AppConfig.startLon and startLat and posts
	 * exactly one code to rightFlipper: -1 when the request returns null, 1 when StationList is
	 * empty, 2 when parsing throws, and 0 after a full parse. Only the 0 path returns true.
	 */
	@Override
	public boolean isLoading() {
		boolean success = false;
		String response;

		nearbyLon = AppConfig.startLon;
		nearbyLat = AppConfig.startLat;
		response = HttpUtil.httpGetWithQuery("bus/station/nearby/", "FindNearbyBusStation",
				("longitude=" + nearbyLon + "&latitude=" + nearbyLat + "&distance=" + nearbyDistance));
		AppLogger.getInstance().log("data_nearby:" + response);
		if (response == null) {
			rightFlipper.sendEmptyMessage(-1);
			return success;
		}

		// A missing key or wrong type in any station aborts the whole parse with code 2 and leaves
		// the previous nearbyResult in place.
		try {
			JSONArray nearbyJsonArray = new JSONObject(response).getJSONArray("StationList");
			int number = nearbyJsonArray.length();
			
			AppLogger.getInstance().log("number:" + number);
			if (0 == number) {
				rightFlipper.sendEmptyMessage(1);
				return success;
			}

			BusStationData responseRes = new BusStationData();
			responseRes.ids = new ArrayList<Integer>();
			responseRes.names = new ArrayList<String>();
			responseRes.renames = new ArrayList<String>();
			responseRes.longitudes = new ArrayList<Double>();
			responseRes.latitudes = new ArrayList<Double>();
			responseRes.distances = new ArrayList<Integer>();
			responseRes.lines = new ArrayList<String>();

			// count mirrors the array length and is the loop bound showNearbyStations uses over
			// the parallel lists.
			responseRes.count = number;

			// Each station adds exactly one entry to each of the seven lists, so index i refers to
			// the same station in all of them.
			for (int i = 0; i < number; i++) {
				JSONObject nearbyStationObj = nearbyJsonArray.getJSONObject(i);

				responseRes.ids.add(nearbyStationObj.getInt("Id"));
				responseRes.names.add(nearbyStationObj.getString("Name"));
				responseRes.renames.add(nearbyStationObj.getString("Rename"));
				responseRes.longitudes.add(nearbyStationObj.getDouble("Longitude"));
				responseRes.latitudes.add(nearbyStationObj.getDouble("Latitude"));
				responseRes.distances.add(nearbyStationObj.getInt("Distance"));

				JSONArray busListArr = nearbyStationObj.getJSONArray("List");
				int busListNum = busListArr.length();
				String busListText = "";

				// Joins the route names with a full-width comma. Routes 3, 12 and 27 become
				// 3，12，27, and a station with an empty List gets an empty string.
				for (int j = 0; j < busListNum; j++) {
					JSONObject busObj = busListArr.getJSONObject(j);
					String busName = busObj.getString("Name");
					busListText += (j != 0 ? "，" : "") + busName;
				}
				responseRes.lines.add(busListText);
			}

			// The old result is cleared and replaced only after the new one is fully built. Code 0
			// is sent after nearbyResult points at the new data, so a reader acting on 0 sees it.
			if (nearbyResult != null) {
				nearbyResult.clear();
			}

			nearbyResult = responseRes;
			success = true;
			rightFlipper.sendEmptyMessage(0);
		} catch (Exception e) {
			rightFlipper.sendEmptyMessage(2);
			return success;
		}

		return success;
	}

	@Override
	public void onPageShown() {
		// Acts on the last code isLoading sent. Code 0 displays the new list; code 1 empties it
		// and disables the map button. Codes -1 and 2 leave the previous list on screen.
		switch (rightFlipper.lastWhat) {
		case 0:
			showNearbyStations();
			break;
		case 1:
			nearbyStationList.setAdapter(null);
			hasNearbyResults = false;
			break;
		}
	}

	/**
	 * Needs a non-null nearbyResult with count entries. Each row shows the renamed station name
	 * and the distance with a metre suffix, so a distance of 320 reads 320米.
	 */
	public void showNearbyStations() {
		AppLogger.getInstance().log("展示周边站点");
		List list = new ArrayList();

		for (int i = 0; i < nearbyResult.count; i++) {
			Map item = new HashMap();
			item.put("textName", nearbyResult.renames.get(i));
			item.put("textDis", nearbyResult.distances.get(i) + "米");

			list.add(item);
		}

		nearbyAdapter = new StripedSimpleAdapter(mContext, list, R.layout.bus_stations_list,
				new String[] { "textName", "textDis" }, new int[] { R.id.textName, R.id.textDis });
		nearbyStationList.setAdapter(nearbyAdapter);
		hasNearbyResults = true;

		// The hidden result layout is shown again only after a relocation request from the
		// stations tab.
		if (needsLocationFocus) {
			needsLocationFocus = false;
			nearbyLayout.setVisibility(View.VISIBLE);
		}
	}

	public View getMainView() {
		return mainView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Works only with a displayed result. The map is centred on the coordinates used for that
		// query, not the current location, and gets the same parallel lists, so ids, names and
		// route texts stay aligned per point.
		case R.id.station_map:
			if (hasNearbyResults) {
				BMapActivity.setCenter2(nearbyLon, nearbyLat, "", -1, "", 0, 0);
				BMapActivity.initPoints(nearbyResult.longitudes, nearbyResult.latitudes, nearbyResult.renames,
						nearbyResult.ids, nearbyResult.lines, 1, 1);
				BMapActivity.setDefaultZoom(18);
				mActivity.startActivity(new Intent(mContext, BMapActivity.class));
				mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				AppUtils.showLongToast(mActivity, "请先点击输入框右侧的按钮搜索附近站点");
			}
			break;
		case R.id.station_buttom_location_layout:
			// Hides the old results and sets needsLocationFocus so that showNearbyStations reveals
			// them after the next successful search.
			isLocating = true;
			LocationService.locationClient.requestLocation();
			stationLocalAddress.setText("正在定位...");
			nearbyLayout.setVisibility(View.GONE);
			needsLocationFocus = true;
			break;
		case R.id.imageExchange:
			// Swaps the visible texts and the remembered points together. Swapping only the texts
			// would make startTransferQuery compare a typed name against the wrong saved point and
			// fall back to a selection screen.
			String temp = startEdit.getText().toString();

			startEdit.setText(endEdit.getText().toString());
			endEdit.setText(temp);

			temp = savedStartName;
			double tempStartLon = savedStartLon;
			double tempStartLat = savedStartLat;
			
			savedStartName = savedEndName;
			savedStartLon = savedEndLon;
			savedStartLat = savedEndLat;
			savedEndName = temp;
			savedEndLon = tempStartLon;
			savedEndLat = tempStartLat;
			break;
		case R.id.bus_change_select_start:
			showStartPopup();
			break;
		case R.id.bus_change_select_end:
			showEndPopup();
			break;
		case R.id.bus_change_query:
			// Checks run in order: network, empty start, empty end, then both sides set to current
			// location. The first failure shows a toast and stops.
			if (!MyApplication.getNetworkNotified()) {
				AppUtils.showNetworkErrorToast(mActivity);
				break;
			}

			changeStartName = startEdit.getText().toString();
			changeEndName = endEdit.getText().toString();

			if (changeStartName.equals("")) {
				AppUtils.showToast(mActivity, "起点不能为空");
				break;
			}
			if (changeEndName.equals("")) {
				AppUtils.showToast(mActivity, "终点不能为空");
				break;
			}
			if (changeStartName.equals("当前位置") && changeEndName.equals("当前位置")) {
				AppUtils.showToast(mActivity, "起点和终点不能相同");
				break;
			}
			// "当前位置" on either side needs a recent fix. A fix counts as fresh when
			// AppConfig.streetAddress is non-empty and less than 30 000 ms have passed since
			// AppConfig.addressTime; otherwise startQueryPending is set and the query waits
			// for the next location result behind the loading dialog.
			if (changeStartName.equals("当前位置") || changeEndName.equals("当前位置")) {
				// 当前位置在30秒内刚定位过则直接查询，否则等待定位
				if ((AppConfig.streetAddress != null)
						&& !AppConfig.streetAddress.equals("")
						&& System.currentTimeMillis()
								- AppConfig.addressTime < 30 * 1000) {
					startTransferQuery();
				} else {
					// With a stale fix, for example one taken 45 000 ms ago, no query runs here.
					// The dialog passed to the constructor is reused, and a new one is created
					// only if that was null.
					startQueryPending = true;
					if (searchDialog == null) {
						searchDialog = new LoadingDialog(mContext,
								R.style.dialog);
					}
					searchDialog.show();
				}
				break;
			}

			startTransferQuery();
			break;
		case R.id.textGoHome:
			if (!MyApplication.getNetworkNotified()) {
				AppUtils.showNetworkErrorToast(mActivity);
				break;
			}

			// Home coordinates are read from the database on every click into the static fields
			// that goHomeTransfer sends. A non-positive longitude or latitude counts as not set
			// and opens the setup dialog instead.
			BusMapDatabase bmd = new BusMapDatabase(mContext);

			homeLon = bmd.getHomeLon();
			homeLat = bmd.getHomeLat();
			bmd.close();

			if ((homeLon <= 0) || (homeLat <= 0)) {
				showHomeDialog();
				break;
			}
			if ((AppConfig.streetAddress != null)
					&& !AppConfig.streetAddress.equals("")
					&& System.currentTimeMillis() - AppConfig.addressTime < 30 * 1000) {
				goHomeTransfer();
			} else {
				// Same 30 000 ms freshness rule as the transfer query. On a stale fix only
				// homeNeedsLocation is raised behind the loading dialog, and no route is requested
				// here.
				homeNeedsLocation = true;
				if (searchDialog == null) {
					searchDialog = new LoadingDialog(mContext, R.style.dialog);
				}
				searchDialog.show();
			}
			break;
		case R.id.textGoCompany:
			if (!MyApplication.getNetworkNotified()) {
				AppUtils.showNetworkErrorToast(mActivity);
				break;
			}

			// Mirrors the home case using the company coordinates, companyNeedsLocation and
			// goCompanyTransfer.
			BusMapDatabase bmd2 = new BusMapDatabase(mContext);

			companyLon = bmd2.getCompanyLon();
			companyLat = bmd2.getCompanyLat();
			bmd2.close();

			if ((companyLon <= 0) || (companyLat <= 0)) {
				showCompanyDialog();
				break;
			}
			if ((AppConfig.streetAddress != null)
					&& !AppConfig.streetAddress.equals("")
					&& System.currentTimeMillis() - AppConfig.addressTime < 30 * 1000) {
				goCompanyTransfer();
			} else {
				companyNeedsLocation = true;
				if (searchDialog == null) {
					searchDialog = new LoadingDialog(mContext,
							R.style.dialog);
				}
				searchDialog.show();
			}
			break;
		case R.id.bus_buttom_location_layout:
			// Unlike the stations tab, this only requests a fix and shows the locating text;
			// isLocating and the nearby list are left untouched.
			LocationService.locationClient.requestLocation();
			changeLocalAddress.setText("正在定位...");
			break;
		case R.id.bus_line_query:
			if (!MyApplication.getNetworkNotified()) {
				AppUtils.showNetworkErrorToast(mActivity);
				break;
			}
			String line = lineStartEdit.getText().toString();

			if (line.equals("")) {
				AppUtils.showToast(mActivity, "线路不能为空");
			} else {
				AppUtils.hideSoftInput(mActivity);
				Intent intent = new Intent();
				intent.putExtra("searchName", line);
				intent.setClass(mActivity, BusLines.class);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			// The event is recorded whenever the network check passes, including when the line
			// field is empty.
			MobclickAgent.onEvent(mContext, "queryBusLine");
			break;
		case R.id.bus_station_query:
			String name = stationEdit.getText().toString();

			if (name == null) {
				return;
			}
			if (!MyApplication.getNetworkNotified()) {
				AppUtils.showNetworkErrorToast(mActivity);
				break;
			}

			if (name.equals("")) {
				AppUtils.showToast(mActivity, "站点不能为空");
			} else {
				AppUtils.hideSoftInput(mActivity);
				AppUtils.startActivityWithExtras(mActivity, BusStations.class,
						new BasicNameValuePair("searchName", name));
			}

			// As with line queries, the event fires even for an empty station name.
			MobclickAgent.onEvent(mContext, "queryBusStation");
		}
	}

	/**
	 * Resolves each endpoint in turn. The current-location label takes the AppConfig street
	 * address and coordinates, a name equal to the remembered one takes the saved point, and
	 * anything else is passed as raw text. For example, start on current location with an unsaved
	 * end X yields startName, startLon and startLat plus end=X, and opens BusSelectEnd. The start
	 * selection screen wins when both sides need one, and only when neither does the scheme list
	 * open directly with its event.
	 */
	public void startTransferQuery() {
		boolean startNeedsSelect = false;
		boolean endNeedsSelect = false;

		AppUtils.hideSoftInput(mActivity);
		final Intent intent = new Intent();

		if (changeStartName.equals("当前位置")) {
			intent.putExtra("startName", AppConfig.streetAddress);
			intent.putExtra("startLon", AppConfig.addressLon);
			intent.putExtra("startLat", AppConfig.addressLat);
		} else if (changeStartName.equals(savedStartName)) {
			intent.putExtra("startName", savedStartName);
			intent.putExtra("startLon", savedStartLon);
			intent.putExtra("startLat", savedStartLat);
		} else {
			intent.putExtra("start", changeStartName);
			startNeedsSelect = true;
		}

		if (changeEndName.equals("当前位置")) {
			intent.putExtra("endName", AppConfig.streetAddress);
			intent.putExtra("endLon", AppConfig.addressLon);
			intent.putExtra("endLat", AppConfig.addressLat);
		} else if (changeEndName.equals(savedEndName)) {
			intent.putExtra("endName", savedEndName);
			intent.putExtra("endLon", savedEndLon);
			intent.putExtra("endLat", savedEndLat);
		} else {
			intent.putExtra("end", changeEndName);
			endNeedsSelect = true;
		}
		
		if (startNeedsSelect) {
			intent.setClass(mActivity, BusSelectStart.class);
		} else if (endNeedsSelect) {
			intent.setClass(mActivity, BusSelectEnd.class);
		} else {
			MobclickAgent.onEvent(mContext, "getBusTransferScheme", "direct");
			intent.setClass(mActivity, BusTransferSchemes.class);
		}
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * Sends the current street address as start and homeLon and homeLat as end, so those statics
	 * must already hold the database values; the home click loads them before calling this or
	 * raising its flag.
	 */
	public void goHomeTransfer() {
		MobclickAgent.onEvent(mContext, "getBusTransferScheme", "direct");
		Intent intent = new Intent();

		intent.putExtra("startName", AppConfig.streetAddress);
		intent.putExtra("startLon", AppConfig.addressLon);
		intent.putExtra("startLat", AppConfig.addressLat);
		intent.putExtra("endName", "家");
		intent.putExtra("endLon", homeLon);
		intent.putExtra("endLat", homeLat);
		intent.setClass(mActivity, BusTransferSchemes.class);
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * Same as goHomeTransfer, with companyLon and companyLat loaded by the company click.
	 */
	public void goCompanyTransfer() {
		MobclickAgent.onEvent(mContext, "getBusTransferScheme", "direct");
		Intent intent = new Intent();

		intent.putExtra("startName", AppConfig.streetAddress);
		intent.putExtra("startLon", AppConfig.addressLon);
		intent.putExtra("startLat", AppConfig.addressLat);
		intent.putExtra("endName", "公司");
		intent.putExtra("endLon", companyLon);
		intent.putExtra("endLat", companyLat);
		intent.setClass(mActivity, BusTransferSchemes.class);
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * Opens the same BusSelectHome screen as openCompanySelect; the two calls differ only in the
	 * info extra.
	 */
	public void openHomeSelect() {
		Intent intent = new Intent(mContext, BusSelectHome.class);
		intent.putExtra("info", "家");
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * Writes both coordinates to the database and confirms with a toast. The static homeLon and
	 * homeLat are not updated here; the next home click reloads them.
	 */
	public void saveHomeLocation(double lon, double lat) {
		BusMapDatabase bmd = new BusMapDatabase(mContext);

		bmd.setHomeLon(lon);
		bmd.setHomeLat(lat);
		bmd.close();

		AppUtils.showToast(mActivity, "设置成功");
	}
	
	/**
	 * The two choices come from dialogItems and are handled by LocationDialogListener, which is
	 * given this view.
	 */
	private void showHomeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setTitle("设置“家”的位置").setItems(dialogItems, new LocationDialogListener(this)).show();
	}
	
	/**
	 * The company choice is handled by EndLocationDialogListener rather than
	 * LocationDialogListener.
	 */
	private void showCompanyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("设置“公司”的位置").setItems(dialogItems,
				new EndLocationDialogListener(this)).show();
	}
	
	public void openCompanySelect() {
		Intent intent = new Intent(mContext, BusSelectHome.class);
		intent.putExtra("info", "公司");
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	public void saveCompanyLocation(double lon, double lat) {
		BusMapDatabase bmd = new BusMapDatabase(mContext);

		bmd.setCompanyLon(lon);
		bmd.setCompanyLat(lat);
		bmd.close();

		AppUtils.showToast(mActivity, "设置成功");
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.textGoHome:
			showHomeDialog();
			break;
		case R.id.textGoCompany:
			showCompanyDialog();
			break;
		}
		// Returning true consumes the long press so the normal click does not fire as well.
		return true;
	}
}
