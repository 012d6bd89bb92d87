/*
 * Builds the public-bike page: a one-page ViewPager holding a station search box, a
 * current-address line, a map button and a list of stations near the user. startNearbyLoad runs
 * isLoading on a NearbyLoadThread, which queries stations around AppConfig's start point, parses
 * them into StopInfo objects and then calls fetchParkingCounts to merge live bike counts keyed by
 * station id. Outcomes are sent to rightFlipper as integer messages, and onPageShown fills the
 * list only when the last one was 0. The stations list is shared with the click listeners, which
 * index it by list position. The map button copies it into static parallel lists that
 * BikeBMapActivity receives.
 */
package galvotia.yl.traffic.busmap.bike;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.umeng.analytics.MobclickAgent;

import galvotia.yl.traffic.busmap.BaseHandler;
import galvotia.yl.traffic.busmap.FlipperPageView;
import galvotia.yl.traffic.busmap.LocationService;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.adapter.InfoListAdapter;
import galvotia.yl.traffic.busmap.main.FlipperLayout;
import galvotia.yl.traffic.busmap.model.StopInfo;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.HttpUtil;

public class BikeView extends FlipperPageView implements View.OnClickListener {

	/**
	 * Package-visible so the row and button listeners can start activities and log events through
	 * them.
	 */
	Context context;
	Activity activity;

	private EditText stationInput;
	private Button queryButton;
	private ImageView mapButton;
	public TextView localAddressView;
	private View rootView;
	private View stationsView;
	private ViewPager pager;
	private StationPagerAdapter pagerAdapter;
	/**
	 * Views served by the pager; initViews adds stationsView as the only page.
	 */
	private List pages = new ArrayList();
	private InfoListAdapter nearbyAdapter;
	private LinearLayout nearbyLayout;
	private ListView nearbyList;

	private double longitude;
	private double latitude;
	/**
	 * StopInfo list from the last parse in isLoading; list rows and both click listeners index it
	 * by position.
	 */
	List stations;
	/**
	 * Station count of the last response; fetchParkingCounts and showNearbyList loop up to this
	 * value instead of stations.size().
	 */
	private int stationCount;
	/**
	 * Becomes true once isLoading parses a non-empty list; the map button does nothing while it is
	 * false.
	 */
	private boolean loaded = false;
	/**
	 * Comma-joined station ids built by isLoading and sent as the idlist parameter of the count
	 * query.
	 */
	private String idList;
	private List infos;
	private HashMap itemMap;
	/**
	 * Raised when the address line is tapped, just before a location is requested.
	 */
	public static boolean isLocating;

	/**
	 * Parallel columns with one entry per station at the same index, filled by the map button and
	 * passed to BikeBMapActivity; being static, they are shared by every BikeView and replaced by
	 * each initViews call.
	 */
	public static List<Double> latitudes;
	public static List<Double> longitudes;
	public static List<String> names;
	public static List<Integer> stationIds;//站点id
	public static List<String> addresses;
	public static List<Integer> counts;//数量
	public static List<Integer> countAbles;//数量
	public static List<String> phones;//电话号码
	public static List<String> serviceTimes;
	public static List<Integer> distances;

	/**
	 * Inflates the bike layout into this page, attaches rightFlipper, calls startLoad, then builds
	 * the views.
	 */
	public BikeView(Context context, Activity activity, FlipperLayout.FlipListener flipListener) {
		super(context, activity, flipListener);
		this.context = context;
		this.activity = activity;

		rootView = LayoutInflater.from(context).inflate(R.layout.bike, null);
		// rightFlipper receives the loaders' status codes: -1 for no HTTP result, 1 for an empty
		// list, 2 for a parse failure and 0 after counts are merged.
		this.rightFlipper = new BaseHandler(this.activity, this);

		this.addView(rootView);
		this.startLoad("公共自行车");

		initViews();

	}

	/**
	 * The widgets are looked up in stationsView, the pager's page, not in rootView; only the pager
	 * itself lives in rootView.
	 */
	private void initViews() {
		pager = (ViewPager) rootView.findViewById(R.id.bike_pager);

		stationsView = LayoutInflater.from(context)
				.inflate(R.layout.bike_stations, null);
		// The page must be in pages before setAdapter, so getCount already reports 1.
		pages.add(stationsView);
		pagerAdapter = new StationPagerAdapter();
		pager.setAdapter(pagerAdapter);

		queryButton = (Button) stationsView
				.findViewById(R.id.bike_station_query);
		queryButton.setOnClickListener(this);
		stationInput = (EditText) stationsView
				.findViewById(R.id.edit_bike_station);
		mapButton = (ImageView) stationsView
				.findViewById(R.id.station_map);
		mapButton.setOnClickListener(this);

		localAddressView = (TextView) stationsView
				.findViewById(R.id.local_address);
		localAddressView.setOnClickListener(this);
		
		nearbyList =(ListView) stationsView
				.findViewById(R.id.bike_nearby_station_list);
		nearbyLayout=(LinearLayout) stationsView
				.findViewById(R.id.bike_nearby_station_layout);
		
		// Creates fresh static columns, replacing any that an earlier BikeView left behind.
		latitudes= new ArrayList();
		longitudes= new ArrayList();
		names= new ArrayList();
		infos= new ArrayList();
		stationIds = new ArrayList();
		addresses= new ArrayList();
		counts= new ArrayList();
		countAbles= new ArrayList();
		phones= new ArrayList();
		serviceTimes = new ArrayList();
		distances= new ArrayList();

	}

	/**
	 * Serves the views in pages directly: each view is its own key, so isViewFromObject is an
	 * identity check, and no state is saved or restored.
	 */
	private class StationPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) pages.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView((View) pages.get(position));

			return pages.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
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

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bike_station_query:
			// Opens BikeSelect with the typed text only when it is non-empty; otherwise a toast
			// asks for a station.
			if(!stationInput.getText().toString().equals("") && !stationInput.getText().toString().equals("")){
				MobclickAgent.onEvent(context, "queryBikeStation");
				Intent intent=new Intent(context,BikeSelect.class);
				intent.putExtra("bikeStation", stationInput.getText().toString());
				activity.startActivity(intent);
				AppUtils.hideSoftInput(activity);
			}else{
				Toast.makeText(context, "请输入站点", Toast.LENGTH_SHORT).show();
			}		
			break;
		case R.id.local_address:
			AppUtils.showLongToast(activity, "正在查询附近站点...");
			localAddressView.setText("正在定位...");
			// The static isLocating flag is set before the request goes out, so it is already true
			// when a location comes back.
			isLocating = true;
			LocationService.locationClient.requestLocation();
			break;
		case R.id.station_map:
			// Nothing happens until isLoading has set loaded and built stations. The static lists
			// are emptied first, so the map shows this load's stations only.
			if (loaded && stations != null) {
				latitudes.clear();
				longitudes.clear();
				names.clear();
				stationIds.clear();
				infos.clear();
				addresses.clear();
				distances.clear();
				phones.clear();
				serviceTimes.clear();
				counts.clear();
				countAbles.clear();
				// Column mapping: names gets the JSON Name, addresses the street Address,
				// stationIds the Id, counts the posts, countAbles the available bikes, distances
				// the meters and infos the summary text; latitudes gets getLatitude, which holds
				// the JSON Longitude.
				for (int i = 0; i < stations.size(); i++) {
					latitudes.add(((StopInfo) stations.get(i)).getLatitude());
					longitudes.add(((StopInfo) stations.get(i)).getLongitude());
					names.add(((StopInfo) stations.get(i)).getAddress());
					stationIds.add(((StopInfo) stations.get(i)).getStatus());
					infos.add(((StopInfo) stations.get(i)).getPhotoUrl());
					addresses.add(((StopInfo) stations.get(i)).getStopName());
					distances.add(((StopInfo) stations.get(i)).getRadius());
					phones.add(((StopInfo) stations.get(i)).getDescription());
					serviceTimes.add(((StopInfo) stations.get(i)).getDistrict());
					counts.add(((StopInfo) stations.get(i)).getStopId());
					countAbles.add(((StopInfo) stations.get(i)).getSortOrder());
				}

				//设置中心点	
				BikeBMapActivity.setDefaultZoom(18);			   		
				// Centers on the query origin that isLoading copied from AppConfig, not on any
				// station.
				BikeBMapActivity.setCenter3(longitude, latitude,"",-1,"",0,0);

				//传递数据
				BikeBMapActivity.setStationDataWithSelection(latitudes,longitudes,names,stationIds,infos,addresses,distances,phones,serviceTimes,counts,countAbles, 2,1);			

				BikeBMapActivity.setDefaultZoom(18);
				// 打开站点地图
				Intent intent = new Intent(context, BikeBMapActivity.class);
				activity.startActivity(intent);
			}

			break;
		}
	}

	/**
	 * Shows the guide image over the page; GuideTouchListener hides it and stores main_filp.
	 */
	@Override
	protected void onFirstRun() {
		final ImageView view = (ImageView) rootView
				.findViewById(R.id.ivMainGuide);
		view.setVisibility(View.VISIBLE);
		view.setOnTouchListener(new GuideTouchListener(this,view));
	}

	/**
	 * The network work runs on a NearbyLoadThread, so the caller is not blocked; outcomes arrive
	 * through rightFlipper messages.
	 */
	public void startNearbyLoad() {
		MobclickAgent.onEvent(context, "getBikeNearByStation","direct");
		new NearbyLoadThread(this).start();
	}

	/**
	 * Makes two blocking HTTP calls in turn. It returns false after sending -1, 1 or 2, and true
	 * once fetchParkingCounts has run.
	 */
	@Override
	public boolean isLoading() {

		// The origin is kept in fields so the map button can later center on the same point.
		longitude = AppConfig.startLon;
		latitude = AppConfig.startLat;
		// With origin 120.15, 30.28 the query is longitude=120.15&latitude=30.28&distance=500.
		String httpResult = HttpUtil.httpGetWithQuery("bike/station/nearby/",
				"FindNearbyBikeStation", "longitude=" + longitude + "&latitude="
						+ latitude + "&distance=" + 500);

		if (httpResult == null) {
			//错误处理
			rightFlipper.sendEmptyMessage(-1);
			return false;
		}

		try {
			JSONObject jsonObjs = new JSONObject(httpResult);
			JSONArray jsonObjList = jsonObjs.getJSONArray("StationList");
			// A response with no stations sends 1 and returns, leaving stations, idList and loaded
			// as they were.
			stationCount = jsonObjList.length();
			if (stationCount == 0) {
				rightFlipper.sendEmptyMessage(1);
				return false;
			}
			// idList is rebuilt from empty for each load, so ids from an earlier load never reach
			// the count query.
			idList = "";
			stations = new ArrayList();
			for (int i = 0; i < stationCount; i++) {
				StopInfo stationInfo = new StopInfo();
				JSONObject jsonObj = jsonObjList.getJSONObject(i);

				stationInfo.setStopName(jsonObj.getString("Address"));// 站点地址
				stationInfo.setStopCode(jsonObj.getString("AreaName"));// 区域名称（area_name）
				stationInfo.setAddress(jsonObj.getString("Name"));// 站点名称（name）
				stationInfo.setStopId(jsonObj.getInt("Count"));// 车桩数（count）
				stationInfo.setFavorite(jsonObj.getBoolean("IsAllDay"));// 是否全天服务（isallday）
				// Latitude goes into the longitude slot and Longitude into the latitude slot.
				// RoutePlanClickListener and StationClickListener read them back crosswise, while
				// the map columns copy them as stored.
				stationInfo.setLongitude(jsonObj.getDouble("Latitude"));// 纬度（latitude）
				stationInfo.setLatitude(jsonObj.getDouble("Longitude"));// 经度（longitude）
				stationInfo.setDistrict(jsonObj.getString("ServiceTime"));// 服务时间
				stationInfo.setDescription(jsonObj.getString("StationPhone"));// 电话
				stationInfo.setOpen(jsonObj.getBoolean("PersonDuty"));// 是否有人值班
				stationInfo.setStatus(jsonObj.getInt("Id"));// 站点ID
				stationInfo.setRadius(jsonObj.getInt("Distance"));
				// Zero available bikes and the placeholder text stand until fetchParkingCounts
				// finds this station's id.
				stationInfo.setSortOrder(0);
				stationInfo.setPhotoUrl("暂无数据");
				int stationId = jsonObj.getInt("Id");
				// 逗号分隔的站点id，用于查询车位数
				idList += (i == 0 ? stationId : "," + stationId);
				stations.add(stationInfo);
			}
		} catch (JSONException e) {
			// A missing key or a mistyped value in any station ends the load here with code 2.
			rightFlipper.sendEmptyMessage(2);
			e.printStackTrace();
			return false;
		}

		// loaded is set before the count query, so the map button works even when that query
		// fails.
		loaded = true;
		fetchParkingCounts();

		return true;
	}

	/**
	 * Second step of a load: it asks for live counts of the ids in idList and writes them into the
	 * matching StopInfo objects. It depends on the stations, stationCount and idList that the
	 * preceding isLoading call set.
	 */
	public boolean fetchParkingCounts() {
		MobclickAgent.onEvent(context, "getBikeParkingPlaceCount");
		String httpResult = HttpUtil.httpGetWithQuery("Bike/ParkingPlaceCount/",
				"QueryBikeParkingPlaceCount", "idlist=" + idList);
		if (httpResult == null) {
			//错误处理
			rightFlipper.sendEmptyMessage(-1);
			return false;
		}

		try {
			JSONObject jsonObjs = new JSONObject(httpResult);
			JSONArray jsonObjList = jsonObjs.getJSONArray("List");
			int length = jsonObjList.length();
			if (length == 0) {
				rightFlipper.sendEmptyMessage(1);
				return false;
			}
			for (int i = 0; i < length; i++) {
				JSONObject jsonObj = jsonObjList.getJSONObject(i);
				int parkingCount = jsonObj.getInt("Count");
				int stationId = jsonObj.getInt("Stationid");
				// Matches on the station id held in status, scanning every station for each reply
				// entry; stations absent from the reply keep their placeholder.
				for (int j = 0; j < stationCount; j++) {
					if (stationId == ((StopInfo) stations.get(j)).getStatus()) {
						((StopInfo) stations.get(j))
								.setSortOrder(parkingCount);
						// Free places are posts minus bikes present: with 20 posts and 7 bikes the
						// text reads 可借 7 辆,可还 13 辆 followed by the distance.
						int freePlaceCount = ((StopInfo) stations.get(j))
								.getStopId()
								- parkingCount;
						((StopInfo) stations.get(j)).setPhotoUrl("可借 "+parkingCount+" 辆,可还 "+freePlaceCount+ " 辆,距离"+((StopInfo) stations.get(j)).getRadius()+"米");
					}
				}
			}
		} catch(Exception e){
			rightFlipper.sendEmptyMessage(2);
			e.printStackTrace();
		}
		// Code 0 is what onPageShown waits for before it builds the list.
		rightFlipper.sendEmptyMessage(0);
		return true;
	}

	@Override
	public void onPageShown() {
		// The list is built only when the last message was 0, the code sent after counts are
		// merged.
		if (rightFlipper.lastWhat == 0) {
			showNearbyList();
		}
		super.onPageShown();
	}
	
	/**
	 * Rebuilds the list adapter from stations, one row per station in the same order, so a row's
	 * position is also its index in stations.
	 */
	public void showNearbyList() {
		nearbyLayout.setVisibility(View.VISIBLE);
		List<HashMap<String, String>> infos = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < stationCount; i++) {
			if (((StopInfo) stations.get(i)).getPhotoUrl() == null) {
				((StopInfo) stations.get(i)).setPhotoUrl("无数据");
			}
			// Each row map carries the station name and its summary text under the keys the
			// adapter binds.
			itemMap =new HashMap<String, String>();
			itemMap.put("name",((StopInfo) stations.get(i)).getAddress());
			itemMap.put("info",((StopInfo) stations.get(i)).getPhotoUrl());
			infos.add(itemMap);
		}
		nearbyAdapter=new InfoListAdapter(context, infos, R.layout.bike_nearby_list, new String[] {"name","info","buttonRight"},
				new int[] {R.id.textName,R.id.textInfo,R.id.buttonRight});
		Log.i("CSN", "adapterBike====>");
		nearbyList.setAdapter(nearbyAdapter);	
		
		// Each row's right-hand button opens route planning, and a tap on the row opens station
		// details.
		nearbyAdapter.setItemClickListener("buttonRight", new RoutePlanClickListener(BikeView.this));
		
		nearbyList.setOnItemClickListener(new StationClickListener(BikeView.this));
}

	/**
	 * Returns the inflated root layout, the same view added to this page.
	 */
	public View getMainView() {
		return rootView;
	}
}
