/*
 * Shows the bike-rental stations within 1000 m of a place passed in the launching Intent, and
 * keeps their borrow and return counts up to date. onCreate reads the place, wires the list, the
 * refresh button and the share menu, and starts loading unless the first-use guide image is shown
 * instead. shouldLoad fetches the nearby stations, stores them as StopInfo objects in stations,
 * joins their ids into idList and posts a code to loader. onLoadStart then reacts to
 * loader.lastWhat: it renders the list, saves the place to the database and posts refreshWhat,
 * which starts a ParkingUpdateThread. queryParkingCounts reads idList and stations, so it depends
 * on an earlier successful shouldLoad, and it writes the count text that buildWechatParams shows.
 */
package galvotia.yl.traffic.busmap.bike;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.adapter.InfoListAdapter;
import galvotia.yl.traffic.busmap.database.BusMapDatabase;
import galvotia.yl.traffic.busmap.model.StopInfo;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.HttpUtil;
import galvotia.yl.traffic.busmap.widget.MenuPopupAdapter;

public class BikeLines extends TitleActivity implements View.OnClickListener {
	private ListView listView;
	private Button flushButton;
	private TextView lineText;
	/**
	 * Filled by shouldLoad in server order and indexed from 0 to stationCount - 1 by
	 * queryParkingCounts and buildWechatParams; onDestroy clears it and sets it to null, after
	 * which onShareStart falls back to the place name alone.
	 */
	List stations;
	private InfoListAdapter adapter;
	ImageView buttonImage;
	//指定站点周边的自行车站点的编号字符串,可以用它访问服务器查询站点上自行车的数量
	String idList;
	/**
	 * Length of the last parsed StationList; the loops use it rather than stations.size().
	 */
	private int stationCount;
	private HashMap itemMap;
	/**
	 * Sent as the distance query parameter, so every request asks for 1000.
	 */
	private final int searchRadius = 1000;
	//站点信息
	private String stationName;
	double stationLat;
	double stationLon;
	private String belongPersonalBike;
	//更多按钮
	private ImageView flushMoreButton;
	//分享菜单
	PopupWindow popupWindow;
	private View popupView;
	private ListView popupList;
	private String[] shareOptions = new String[] { "分享该站点", "意见反馈"};

	/**
	 * Set to true when a refresh is posted, and to false when onPause cancels it.
	 */
	boolean updating = false;
	/**
	 * Handler message codes for this screen. They are kept apart from 0, 1, 2 and -1, which
	 * shouldLoad sends.
	 */
	private final int refreshWhat = 111;
	private final int updateDoneWhat = 112;

	/**
	 * When true, the next buildWechatParams shows placeholder text on every row instead of the
	 * cached counts, then resets it; only the refresh button sets it.
	 */
	private boolean forceRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bike_line_select_point);
		setTitleText("周边自行车", false);
		
		//获取查询对象
    	Intent intent = getIntent();
    	stationName = intent.getStringExtra("StationName");
    	// AppConfig's start coordinates are used when the Intent carries no coordinates.
    	stationLon = intent.getDoubleExtra("StationLon",AppConfig.startLon);
		stationLat = intent.getDoubleExtra("StationLat",AppConfig.startLat);
		belongPersonalBike = intent.getStringExtra("BelongPersonalBike");
		Log.i("CSN", "stationLat---->"+stationLat);
    	loader = new QueryHandler(this);
    	lineText = (TextView)findViewById(R.id.line_text);
    	lineText.setText("地点：" + stationName);
    	
    	//listView
		listView = (ListView) findViewById(R.id.list);
		flushButton = (Button) findViewById(R.id.flush_button_bike);
		flushButton.setOnClickListener(this);
		//更多按钮菜单
		popupView = LayoutInflater.from(this).inflate(R.layout.menu_popupwindow2, null);
		popupList = (ListView) popupView.findViewById(R.id.menu_pop_list);
		buttonImage = (ImageView)findViewById(R.id.button_image);
    	setupPopupMenu();
		flushMoreButton = (ImageView) findViewById(R.id.flush_more_button_bike);
		flushMoreButton.setOnClickListener(this);
    	// When the guide is shown, no query starts here.
    	if(buildWechatMomentsParams()){
    		showCancelableProgress("查询周边自行车");
			startLoading();
    	}
	}
	
	//首次使用时显示引导图并返回false，已看过引导则返回true
	private boolean buildWechatMomentsParams() {
		// Created on first need and kept in AppConfig, so later calls reuse the same instance.
		if (null == AppConfig.preferences) {
			AppConfig.preferences = getSharedPreferences("sp_guide",MODE_PRIVATE);
		}
		boolean ret = false;
		// Bike_Tip defaults to false, so a missing key counts as the guide not yet seen.
		if (false == AppConfig.preferences.getBoolean("Bike_Tip", false)) {
			ImageView imageView = (ImageView) findViewById(R.id.ivBikeGuide1);
			imageView.setVisibility(View.VISIBLE);
			imageView.setOnTouchListener(new LinesGuideTouchListener(this,
					imageView));
		} else {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Shows the second guide image, with its own touch listener.
	 */
	final void showGuideStep2() {
		ImageView imageView = (ImageView) findViewById(R.id.ivBikeGuide2);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnTouchListener(new LinesTipTouchListener(this, imageView));
	}
		
	@Override
	public boolean shouldLoad() {
		 boolean ret = false;
	    	//对周边自行车站点进行查询
	    	MobclickAgent.onEvent(this, "getBikeNearByStation", "bikeNearByStation");
	    	// For example, a place at 120.1, 30.2 builds
	    	// longitude=120.1&latitude=30.2&distance=1000.
	    	String res = HttpUtil.httpGetWithQuery("bike/station/nearby/","FindNearbyBikeStation", "longitude=" + stationLon + "&latitude=" + stationLat + "&distance=" + searchRadius);
	    	if (res == null) {
	    		// -1 means no response at all, which is kept distinct from 1 (no stations) and 2
	    		// (parse failure).
	    		loader.sendEmptyMessage(-1);
	    	} else {
	    		try {
	    			//解析JSON
	    			Log.i("CSN", "data---->"+res);
	    			JSONObject JsonObj = new JSONObject(res);
	    			//获得StationList数组
	    			JSONArray jArray = JsonObj.getJSONArray("StationList");
	    			//获得StationList的元素个数
	    			stationCount = jArray.length();
	    			if (stationCount==0) {
	    				//周边无自行车站点
	    				loader.sendEmptyMessage(1);
	    				return false;
					}
	    			// A fresh list replaces any earlier result, and idList restarts empty before
	    			// the ids are appended.
	    			stations = new ArrayList();
	    			idList = "";
	    			for (int i = 0; i < stationCount; i++) {
	    				Log.i("CSN", "number------>"+stationCount);
	    				//创建StopInfo存储每个站点
	    				StopInfo station = new StopInfo();
	    				JSONObject stationObj = jArray.getJSONObject(i);
	    				// StopInfo fields are reused for bike data: stopName holds Address,
	    				// address holds Name (the row label), stopId holds Count (the total used
	    				// to compute returnable bikes), status holds Id (matched against parking
	    				// results) and radius holds Distance.
	    				station.setStopName(stationObj.getString("Address"));
	    				station.setStopCode(stationObj.getString("AreaName"));
	    				station.setAddress(stationObj.getString("Name"));
	    				station.setStopId(stationObj.getInt("Count"));
	    				station.setFavorite(stationObj.getBoolean("IsAllDay"));
	    				station.setLongitude(stationObj.getDouble("Latitude"));
	    				station.setLatitude(stationObj.getDouble("Longitude"));
	    				station.setDistrict(stationObj.getString("ServiceTime"));
	    				station.setDescription(stationObj.getString("StationPhone"));
	    				station.setOpen(stationObj.getBoolean("PersonDuty"));
	    				station.setStatus(stationObj.getInt("Id"));
	    				station.setRadius(stationObj.getInt("Distance"));
	    				//拼接地点ID，用以查询每个点上的自行车数量
	    				int id = stationObj.getInt("Id");
	    				// For example, ids 12, 7 and 30 give idList "12,7,30".
	    				idList += (i == 0 ? id : (","+id));
	    				stations.add(station);
	    			}
	    		} catch (JSONException e) {
	    			loader.sendEmptyMessage(2);
	    			e.printStackTrace();
	    			return false;
	    		}
	    		// Only sent when the whole station list parsed, so onLoadStart runs case 0 with
	    		// a complete station list.
	    		loader.sendEmptyMessage(0);
	    		ret = true;
	    	}
	    	return ret;
	}
	
	/**
	 * Needs stations and idList from shouldLoad, and posts no loader message itself; it returns
	 * false when there is no response or the List is empty.
	 */
	public boolean queryParkingCounts() {
		boolean ret = false;
		//查询每个地点上的自行车数量
		Log.i("CSN", "strid---->"+idList);
		MobclickAgent.onEvent(this, "getBikeParkingPlaceCount");
    	String res2 = HttpUtil.httpGetWithQuery("Bike/ParkingPlaceCount/","QueryBikeParkingPlaceCount", "idlist=" + idList);
    	Log.i("CSN", "data-------->"+res2);
    	if (res2 == null) {
    		ret = false;
    	} else {
    		try {
    			//解析JSON
    			JSONObject JsonObj2 = new JSONObject(res2);
    			//获得List数组
    			JSONArray jArray2 = JsonObj2.getJSONArray("List");
    			//获得List的元素个数
    			int num = jArray2.length();
    			Log.i("CSN", "num--->"+num);
    			if (num==0) {
    				//无车位数据
    				return false;
				}
    			for (int i = 0; i < num; i++) {
    				Log.i("CSN", "num2--->"+num);
    				JSONObject line2 = jArray2.getJSONObject(i);
    				int cunt = line2.getInt("Count");
    				int stationID = line2.getInt("Stationid");
    				// Each count goes to every station whose status, the Id, equals Stationid;
    				// entries that match no station are ignored.
    				for (int j = 0; j < stationCount; j++) {
						// For a station with Count 20 and a parking Count of 8, sortOrder becomes
						// 8 and the text reads 可借 8 辆,可还 12辆 followed by the distance in meters.
						if (stationID==((StopInfo)stations.get(j)).getStatus()) {
							((StopInfo)stations.get(j)).setSortOrder(cunt);
							Log.i("CSN", "list----->"+((StopInfo)stations.get(j)).getStopId());
							Log.i("CSN", "list----->"+((StopInfo)stations.get(j)).isFavorite());
							//计算可还数量
							int backcunt = ((StopInfo)stations.get(j)).getStopId()-cunt;
							//将可借和可还信息存入Info字段
							((StopInfo)stations.get(j)).setPhotoUrl("可借 "+cunt+" 辆,可还 "+backcunt+"辆,距离"+((StopInfo)stations.get(j)).getRadius()+"米");
						}
					}
				}
    		} catch (Exception e) {
    			Log.i("CSN", "22222222222222222----->");
    			e.printStackTrace();
			}
    		ret = true;
		}
    	return ret;
	}
	
	@Override
	public void onLoadStart() {
		// Dispatches on the last code posted to loader; codes 1, 2 and -1 fall to default and only
		// reach super.onLoadStart.
		switch (loader.lastWhat) {
		case 0:
			// Rows show placeholder text at this point because no counts have been fetched yet;
			// the place is then saved with the station total, for example (周边共5个自行车站点).
			buildWechatParams();
	    	//创建数据库句柄
	        BusMapDatabase accessor = new BusMapDatabase(this);
	        accessor.saveBike(stationName, "(周边共"+stations.size()+"个自行车站点)", stationLat, stationLon);
	        accessor.close();
			// Posting refreshWhat right away starts the count thread as soon as the first list is
			// shown.
			startAutoRefresh();
			onLoadEnd();
			break;
		// The list is rebuilt so that newly written count text appears.
		case updateDoneWhat:
			buildWechatParams();
			Log.i("CSN", "更新自行车点车位信息成功");
			break;
		case refreshWhat:
			shareWechatMoments();
			break;
		default:
			break;
		}
		super.onLoadStart();
	}
	
	/**
	 * Each refreshWhat starts a new thread; nothing here checks whether an earlier one is still
	 * running.
	 */
	public void shareWechatMoments() {
		ParkingUpdateThread updateThread = new ParkingUpdateThread(this);
		updateThread.start();
	}
	
	@Override
	public boolean shouldShowSharePopup() {
		return true;
	}
	
	/**
	 * Rebuilds the whole adapter on every call; each row maps name to the station Name and Info to
	 * its count text, while buttonRight has no map value and serves only to attach the route-plan
	 * click listener.
	 */
	public void buildWechatParams() {
		List list = new ArrayList();
		for (int i = 0; i < stationCount; i++) {
			itemMap = new HashMap<String, Object>();
			itemMap.put("name", ((StopInfo)stations.get(i)).getAddress());
			if (((StopInfo)stations.get(i)).getPhotoUrl() != null && (!forceRefresh)){
				itemMap.put("Info", ((StopInfo)stations.get(i)).getPhotoUrl());
			}else {
				itemMap.put("Info", "获取中 ...");
			}
			list.add(itemMap);
		}
		// Reset here so only the first rebuild after a refresh press shows placeholders.
		forceRefresh = false;
		adapter = new InfoListAdapter(BikeLines.this, list,
				R.layout.bike_nearby_list, new String[] { "name", "Info","buttonRight" },
				new int[] { R.id.textName, R.id.textInfo,R.id.buttonRight});
		adapter.setItemClickListener("buttonRight", new LinesRoutePlanClickListener(this));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new LinesStationClickListener(this));
	}
	
	private void startAutoRefresh() {
		updating = true;
		// Posted without delay, and nothing in this class reposts it, so each call leads to one
		// refresh.
		loader.sendEmptyMessage(refreshWhat);
		Log.i("CSN", "开启更新（无延迟）");
	}
	
	private void stopAutoRefresh() {
		updating = false;
		// removeMessages drops only a refreshWhat not yet handled; a thread that has already
		// started keeps running.
		loader.removeMessages(refreshWhat);
		AppLogger.getInstance().log("关闭自行车租赁点信息更新");
	}
	
	@Override
	protected void onPause() {
		// No onResume override restarts the refresh here, so after a pause the counts update again
		// only through the refresh button.
		stopAutoRefresh();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		//释放站点列表
		if (stations != null) {
			// The list is cleared before the reference is dropped.
			stations.clear();
			stations = null;
		}
		super.onDestroy();
	}
	
	private void setupPopupMenu() {
		MenuPopupAdapter adapter = new MenuPopupAdapter(this, shareOptions);
		popupList.setAdapter(adapter);
		//创建popupWindow
    	if (popupWindow == null) {
    		DisplayMetrics metrics = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(metrics);
    		int width = metrics.widthPixels;
    		// The popup takes half the screen width, for example 540 pixels on a 1080-pixel-wide
    		// display.
    		int popupWidth = width/2;
    		popupWindow = new PopupWindow(
    				popupView,
    				popupWidth,
    				LayoutParams.WRAP_CONTENT,
    				true);
			// With a background set, the focusable popup can be dismissed by a touch outside it or
			// by the back key.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.ModePopupAnimation);
		}
    	//消失
    	if (popupWindow.isShowing()) {
    		popupWindow.dismiss();
		}
    	popupList.setOnItemClickListener(new LinesMenuItemClickListener(this));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flush_button_bike:
			// The placeholders are shown first, then a toast, then the refresh is posted.
			forceRefresh = true;
			buildWechatParams();
			AppUtils.showToast(this, "正在更新车位信息");
			startAutoRefresh();
			break;
		case R.id.flush_more_button_bike:
			// Opens the share and feedback menu just below the more button.
			popupWindow.showAsDropDown(flushMoreButton,0,0);
			break;
		case R.id.traffic_status_index_share_pop_sina:
			shareToSinaWeibo();
			break;
		case R.id.traffic_status_index_share_pop_tencent:
			shareToWechat();
			break;
		case R.id.traffic_status_index_share_pop_tencent_friend:
			shareToWechatMoments();
			break;
		case R.id.traffic_status_index_share_pop_sms:
			shareBySms();
			break;
		case R.id.traffic_status_index_share_pop_tengxun:
			shareToTencentWeibo();
			break;
		default: break;
		}
	}
	
	@Override
	protected void onShareStart(int rowId) {
		// With stations A and B around place P, the text becomes [P]周边自行车有A,B. followed by the
		// download URL string.
		if (stations != null) {
			String stationNames = "";
			for (int i = 0; i < stations.size(); i++) {
				stationNames += i == 0 ? ((StopInfo)stations.get(i)).getAddress()
						: ("," + ((StopInfo)stations.get(i)).getAddress());
			}
			shareText = "[" + stationName + "]周边自行车有" + stationNames + "."
					+ getResources().getString(R.string.download_url);
		} else {
			shareText = "[" + stationName + "]"
					+ getResources().getString(R.string.download_url);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Only request code 1 is handled; any other result is ignored.
		case 1:
			handleShareResult(resultCode);
			break;
		}
	}
	
	private void handleShareResult(int resultCode) {
		switch (resultCode) {
		// Only RESULT_OK is logged; a cancel does nothing.
		case RESULT_OK:
			AppLogger.getInstance().log("获取 OK 去分享");
			break;
		case RESULT_CANCELED:
			break;
		}
	}
	
}
