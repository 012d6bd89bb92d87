/*
 * Shows the bus or bike stations near a point from the intent, either as a list or as markers on a
 * Baidu map: tabs switch between bus and bike, and the title's right button switches between list
 * and map. onCreate reads the point and the starting kind, sets up the map and popup, then calls
 * showQueryResult. That method reuses a cached list adapter when one exists and otherwise starts a
 * load. The loaders fetch JSON over HTTP into BusStationData or BikeStationData and post a result
 * code to mapLoader, and onMapLoadStart turns the shared data into an adapter and, on the map,
 * into markers. Tapping a marker fills the info panel and records that station for the detail
 * button, which opens BusStation or BikeStation.
 */
package galvotia.yl.traffic.busmap.nearby;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.MyApplication;
import galvotia.yl.traffic.busmap.QueryMapHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleMapActivity;
import galvotia.yl.traffic.busmap.adapter.InfoListAdapter;
import galvotia.yl.traffic.busmap.adapter.TextListAdapter;
import galvotia.yl.traffic.busmap.bike.BikeStation;
import galvotia.yl.traffic.busmap.bus.BusStation;
import galvotia.yl.traffic.busmap.model.BikeStationData;
import galvotia.yl.traffic.busmap.model.BusStationData;
import galvotia.yl.traffic.busmap.overlay.ItemListOverlay;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.HttpUtil;

/**
 * busData and bikeStations are written by the load methods and read by the adapter builders, the
 * overlays and the tap handler, and all of them address a station by the same index.
 */
public class NearbyBusBike extends TitleMapActivity implements View.OnClickListener {

	private TextView infoText;
	private RelativeLayout listLayout;
	private RelativeLayout mapLayout;
	private ListView listView;

	private InfoListAdapter bikeAdapter;
	private TextListAdapter busAdapter;

	private LinearLayout infoPanel;

	/**
	 * Bus station picked by the last marker tap; written in StationOverlay.onTap and passed on by
	 * the detail button.
	 */
	private String busName, busInfo;
	private int busId;
	private double busLat, busLon;

	/**
	 * Bike station picked by the last marker tap, with its counts as they were at tap time, for
	 * the detail button.
	 */
	private String bikeName, bikeAddress, bikeInfo, bikePhone, bikeServiceTime;
	private int bikeDistance, bikeCount, bikeCountAvailable, bikeId;
	private double bikeLat, bikeLon;

	private TextView infoNameView, infoView;
	private Button detailButton;

	private String title, info;
	private RadioGroup radioGroup;
	private RadioButton busTab, bikeTab;
	/**
	 * Current kind, 0 for bus and 1 for bike; it starts from the intent extra (default 0) and
	 * changes with the tabs, and the tap handler reads it to decide which data set a marker index
	 * refers to.
	 */
	int type;

	private View popupView = null;
	MapView mapView = null;

	private TextView emptyView = null;
	private TextView statusView = null;

	private Drawable peopleIcon, busIcon, bikeIcon;

	BusStationData busData;
	BikeStationData bikeStations;

	/**
	 * Codes posted to mapLoader after a successful load, matched in onMapLoadStart; failures post
	 * -1 (no response), 1 (no stations) or 2 (parse error).
	 */
	private final int busLoadedWhat = 100;
	private final int bikeLoadedWhat = 101;

	private final int busSearchRadius = 1000;
	private final int bikeSearchRadius = 1000;
	private final int defaultZoom = 16;

	/**
	 * When true the map layout is shown instead of the list; it starts false and flips with the
	 * title's right button.
	 */
	private boolean listMode = false;
	PopupOverlay popupOverlay = null;

	/**
	 * Query point in microdegrees; the map is recentred on it each time the markers are redrawn.
	 */
	private GeoPoint centerPoint;
	private ItemListOverlay personOverlay;
	private StationOverlay busOverlay, bikeOverlay;

	/**
	 * Copies of the markers last added to each station overlay.
	 */
	private ArrayList busItems = null, bikeItems = null;
	double lat, lon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_bus_and_bike);
		mapLoader = new QueryMapHandler(this);
		MyApplication app = (MyApplication) this.getApplication();
		// The map manager is held by the application and is created and initialised only by the
		// first screen that finds it missing.
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(this);
			app.mapManager.init(new MyApplication.MapGeneralListener());
		}

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		info = intent.getStringExtra("info");
		type = intent.getIntExtra("type", 0);

		// Without coordinates in the intent the query uses the configured start point.
		lon = intent.getDoubleExtra("lon", AppConfig.startLon);
		lat = intent.getDoubleExtra("lat", AppConfig.startLat);

		showTitle(title, true);

		infoText = (TextView) findViewById(R.id.textInfo);
		infoText.setText(info);

		listLayout = (RelativeLayout) findViewById(R.id.relativeList);
		mapLayout = (RelativeLayout) findViewById(R.id.relativeList_map);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		busTab = (RadioButton) findViewById(R.id.buttonQuery1);
		busTab.setOnClickListener(this);

		bikeTab = (RadioButton) findViewById(R.id.buttonQuery2);
		bikeTab.setOnClickListener(this);

		rightButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new NearbyItemClickListener(this));

		infoNameView = (TextView) findViewById(R.id.txv_info_name);
		infoView = (TextView) findViewById(R.id.txv_info);
		detailButton = (Button) findViewById(R.id.detail_info_jump);
		detailButton.setOnClickListener(this);

		infoPanel = (LinearLayout) findViewById(R.id.linearLayout);
		// Must run before showQueryResult, which relies on mapView, popupView and popupOverlay
		// being set.
		wechatShareParams();
		// The screen opens in list mode, matching listMode's initial false.
		listLayout.setVisibility(View.VISIBLE);
		mapLayout.setVisibility(View.GONE);

		showQueryResult(type);
	}

	/**
	 * 初始化地图和弹出框
	 * */
	public void wechatShareParams() {
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.setBuiltInZoomControls(true);
		// GeoPoint takes integer microdegrees, so 30.5 becomes 30500000; the cast truncates any
		// finer fraction.
		centerPoint = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));

		mapView.getController().setCenter(centerPoint);
		mapView.getController().setZoom(mapView.getMaxZoomLevel());
		if (!MyApplication.debugEnabled) {
			mapView.removeViewAt(1);// 移除百度logo
		}
		popupView = getLayoutInflater().inflate(R.layout.view_select_station,
				null);
		NearbyPopupListener popupListener = new NearbyPopupListener(this);
		// One popup overlay is created here and shared by every marker overlay built later.
		popupOverlay = new PopupOverlay(mapView, popupListener);
	}

	/**
	 * 在地图上标出当前位置
	 * */
	public void wechatMomentsShareParams() {
		// Runs after the overlays are cleared, so it recentres the map and adds the query-point
		// marker again.
		mapView.getController().setCenter(centerPoint);
		mapView.getController().setZoom(mapView.getMaxZoomLevel());

		// The icon is loaded once and its bounds are set to its own size before it is used for
		// markers.
		if (peopleIcon == null) {
			peopleIcon = getResources().getDrawable(R.drawable.icon_map_point_people);
			peopleIcon.setBounds(0, 0, peopleIcon.getIntrinsicWidth(),
					peopleIcon.getIntrinsicHeight());
		}
		// 用OverlayItem准备Overlay数据
		personOverlay = new ItemListOverlay(peopleIcon, mapView, popupView,
				popupOverlay);
		OverlayItem item = new OverlayItem(new GeoPoint((int) (lat * 1E6),
				(int) (lon * 1E6)), "", "");
		personOverlay.addItem(item);

		mapView.getOverlays().add(personOverlay);
	}

	public void shareWechat() {
		// Builds the bike adapter only once; while it is non-null, showQueryResult treats bike
		// data as loaded and skips the network.
		if (bikeAdapter == null) {
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			Map<String, Object> map;
			for (int i = 0; i < bikeStations.count; i++) {
				map = new HashMap<String, Object>();
				map.put("textName", bikeStations.names.get(i));
				// Returnable spaces are total minus available: with 20 docks and 7 bikes the row
				// reads 可借7辆,可还13辆 followed by the distance.
				map.put("textInfo",
						"可借"
								+ bikeStations.availableCounts.get(i)
								+ "辆,可还"
								+ (bikeStations.totalCounts.get(i) - bikeStations.availableCounts
										.get(i)) + "辆,距离"
								+ bikeStations.distances.get(i) + "米");

				data.add(map);
			}
			bikeAdapter = new InfoListAdapter(this, data,
					R.layout.bike_nearby_list, new String[] { "textName",
							"textInfo", "buttonRight" }, new int[] {
							R.id.textName, R.id.textInfo, R.id.buttonRight });
		}

		listView.setAdapter(bikeAdapter);
		// The buttonRight listener is attached each time the adapter is set, whether it was just
		// built or cached.
		bikeAdapter.setItemClickListener("buttonRight",
				new BusRoutePlanClickListener(this));
	}

	public void shareWechatMoments() {
		// Builds the bus adapter only once, from busData; a non-null adapter means bus data is
		// loaded.
		if (busAdapter == null) {
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			Map<String, Object> map;
			for (int i = 0; i < busData.count; i++) {
				map = new HashMap<String, Object>();
				map.put("textName", busData.names.get(i));
				// The row text is the comma-joined line list built by shouldLoadMap.
				map.put("textInfo", busData.lineNames.get(i));

				data.add(map);
			}
			busAdapter = new TextListAdapter(this, data,
					R.layout.bike_nearby_list, new String[] { "textName",
							"textInfo", "buttonRight" }, new int[] {
							R.id.textName, R.id.textInfo, R.id.buttonRight });
		}

		listView.setAdapter(busAdapter);
		busAdapter.setItemClickListener("buttonRight",
				new BikeRoutePlanClickListener(this));
	}

	@Override
	public boolean shouldLoadMap() {

		// Fetches and parses the bus stations around lat/lon into busData and returns true only
		// when at least one station was parsed.
		MobclickAgent.onEvent(this, "getBusNearByStation", "nearbyBike");

		boolean success = false;
		// The query reads like longitude=120.1&latitude=30.2&distance=1000, built from the current
		// point.
		String json = HttpUtil.httpGetWithQuery("bus/station/nearby/",
				"FindNearbyBusStation", "longitude=" + lon + "&latitude="
						+ lat + "&distance=1000");
		Log.i("CSN", "data---->" + json);
		if (json == null) {
			mapLoader.sendEmptyMessage(-1);
		} else {
			try {
				JSONArray stationList = new JSONObject(json)
						.getJSONArray("StationList");
				int number = stationList.length();
				AppLogger.getInstance().log("number:" + number);
				// An empty list posts code 1 and leaves busData as it was.
				if (number == 0) {
					mapLoader.sendEmptyMessage(1);
				} else {
					// All lists are filled in step, so index i describes the same station in each.
					BusStationData data = new BusStationData();
					JSONObject line;
					data.ids = new ArrayList<Integer>();
					data.names = new ArrayList<String>();
					data.renames = new ArrayList<String>();
					data.longitudes = new ArrayList<Double>();
					data.latitudes = new ArrayList<Double>();
					data.distances = new ArrayList<Integer>();
					data.lineNames = new ArrayList<String>();
					data.count = number;

					for (int i = 0; i < number; i++) {
						line = stationList.getJSONObject(i);
						data.ids.add(line.getInt("Id"));
						data.names.add(line.getString("Name"));
						data.renames.add(line.getString("Rename"));
						data.longitudes.add(line.getDouble("Longitude"));
						data.latitudes.add(line.getDouble("Latitude"));
						data.distances.add(line.getInt("Distance"));

						JSONArray busList = line.getJSONArray("List");
						String busString = "";
						int number2 = busList.length();

						for (int j = 0; j < number2; j++) {
							String name = busList.getJSONObject(j).getString(
									"Name");
							busString = busString + ((j == 0 ? "" : ", ") + name);
						}

						data.lineNames.add(busString);
					}
					// busData is replaced only after every station has parsed; an exception midway
					// keeps the old value and posts code 2.
					busData = data;
					success = true;
					mapLoader.sendEmptyMessage(busLoadedWhat);
				}
			} catch (Exception e) {
				mapLoader.sendEmptyMessage(2);
			}
		}
		return success;
	}

	/**
	 * Same flow as the bus loader, but it also fetches the live counts before posting
	 * bikeLoadedWhat, so the adapter built on that message already shows them.
	 */
	public boolean loadBikeStations() {

		MobclickAgent.onEvent(this, "getBikeNearByStation", "nearByBusBike");

		boolean success = false;
		String json = HttpUtil
				.httpGetWithQuery("bike/station/nearby/",
						"FindNearbyBikeStation", "longitude="
								+ lon + "&latitude=" + lat + "&distance=1000");
		if (json == null) {
			mapLoader.sendEmptyMessage(-1);
		} else {
			try {
				JSONArray stationList = new JSONObject(json)
						.getJSONArray("StationList");
				int number = stationList.length();
				AppLogger.getInstance().log("number:" + number);
				if (number == 0)
					mapLoader.sendEmptyMessage(1);
				else {
					BikeStationData data = new BikeStationData();
					JSONObject line;
					data.ids = new ArrayList<Integer>();
					data.names = new ArrayList<String>();
					data.longitudes = new ArrayList<Double>();
					data.latitudes = new ArrayList<Double>();
					data.totalCounts = new ArrayList<Integer>();
					data.distances = new ArrayList<Integer>();
					data.addresses = new ArrayList<String>();
					data.phones = new ArrayList<String>();
					data.serviceTimes = new ArrayList<String>();

					data.availableCounts = new ArrayList<Integer>();
					data.infoTexts = new ArrayList<String>();
					data.count = number;
					// idList collects the station ids for the count request: ids 12, 34 and 56
					// give "12,34,56".
					data.idList = "";
					for (int i = 0; i < number; i++) {
						line = stationList.getJSONObject(i);
						int bikeId = line.getInt("Id");
						data.idList = data.idList
								+ ((i == 0 ? bikeId : "," + bikeId));
						data.ids.add(bikeId);
						data.names.add(line.getString("Name"));
						data.longitudes.add(line.getDouble("Longitude"));
						data.latitudes.add(line.getDouble("Latitude"));
						data.totalCounts.add(line.getInt("Count"));
						data.distances.add(line.getInt("Distance"));
						data.addresses.add(line.getString("Address"));
						data.phones.add(line.getString("StationPhone"));
						data.serviceTimes.add(line.getString("ServiceTime"));

						// Placeholders that stay in place for any station the count request does
						// not report.
						data.availableCounts.add(0);
						data.infoTexts.add("暂无信息");
					}
					bikeStations = data;
					// Counts are fetched synchronously on this same thread and the result is
					// ignored, so a failed count request still lets the stations be shown with
					// placeholders.
					loadBikeParkingCounts();
					success = true;

					if (mapLoader != null) {
						mapLoader.sendEmptyMessage(bikeLoadedWhat);
					}

				}
			} catch (Exception e) {
				mapLoader.sendEmptyMessage(2);
			}
		}
		return success;
	}

	/**
	 * Requests the available bike count for every id in bikeStations.idList and writes it into
	 * availableCounts and infoTexts, so bikeStations must be set first. Returns true only when a
	 * non-empty list parses; no response, an empty list or a parse error leaves the existing
	 * values and returns false.
	 */
	public boolean loadBikeParkingCounts() {
		boolean success = false;
		String s = "idlist=" + bikeStations.idList;
		MobclickAgent.onEvent(this, "getBikeParkingPlaceCount");
		String json = HttpUtil.httpGetWithQuery("Bike/ParkingPlaceCount/",
				"QueryBikeParkingPlaceCount", s);

		Log.i("CSN", "数量----》" + json);

		if (json != null) {
			try {
				JSONArray stationList = new JSONObject(json)
						.getJSONArray("List");
				int number = stationList.length();
				AppLogger.getInstance().log("number:" + number);
				if (number != 0) {
					// Counts and station ids are copied into parallel arrays for the matching scan
					// below.
					int[] counts = new int[number];
					int[] ids = new int[number];
					JSONObject bike;
					for (int i = 0; i < number; i++) {
						bike = stationList.getJSONObject(i);
						counts[i] = bike.getInt("Count");
						ids[i] = bike.getInt("Stationid");
					}

					// 按站点id匹配可借数量
					int number2 = bikeStations.count;
					// Each station is found by a linear scan, so n stations against m counts take
					// up to n times m comparisons, and the first matching id wins.
					for (int i = 0; i < number2; i++) {
						int id = bikeStations.ids.get(i);
						boolean matches = false;
						for (int j = 0; j < number; j++) {
							if (id == ids[j]) {
								bikeStations.availableCounts.set(i, counts[j]);
								// With Count 15 from the station list and 4 reported here, count2
								// is 11 and the text reads 可借4辆, 可还11辆,距离 plus the distance in 米.
								int count2 = bikeStations.totalCounts.get(i)
										- bikeStations.availableCounts.get(i);
								bikeStations.infoTexts.set(
										i,
										"可借" + bikeStations.availableCounts.get(i)
												+ "辆, 可还" + count2 + "辆"
												+ ",距离"
												+ bikeStations.distances.get(i)
												+ "米");
								matches = true;
								break;
							}
						}
						// A station missing from the reply is reset to 0 and 暂无信息.
						if (!matches) {
							bikeStations.availableCounts.set(i, 0);
							bikeStations.infoTexts.set(i, "暂无信息");
						}
					}
					success = true;
				}
			} catch (Exception e) {
			}
		}

		return success;
	}

	/**
	 * Colours and checks the tab for type 0 or 1; any other value leaves both tabs unchanged.
	 */
	public void highlightQueryTab(int type) {
		switch (type) {
		case 0:
			busTab.setTextColor(getResources().getColor(R.color.bus_select_blue));
			bikeTab.setTextColor(getResources().getColor(R.color.bus_nomal_grey));
			busTab.setChecked(true);
			break;
		case 1:
			bikeTab.setTextColor(getResources().getColor(R.color.bus_select_blue));
			busTab.setTextColor(getResources().getColor(R.color.bus_nomal_grey));
			bikeTab.setChecked(true);
			break;
		}
	}

	/**
	 * Shows the current kind in the current mode. A null adapter means that kind has not loaded
	 * yet, so the list is emptied, a cancelable progress is shown and a load is started that posts
	 * its code to mapLoader; otherwise the loaded data is reused.
	 */
	public void showQueryResult(int type) {
		highlightQueryTab(type);
		if (listMode) {
			popupView.setVisibility(View.GONE);
			listLayout.setVisibility(View.GONE);
			mapLayout.setVisibility(View.VISIBLE);
			// Clearing removes the other kind's markers too, so only the query point and the
			// current kind's stations remain and marker indexes match the current data set.
			mapView.getOverlays().clear();
			wechatMomentsShareParams();
			switch (type) {
			case 0:
				if (busAdapter == null) {
					listView.setAdapter(null);
					showCancelableMapProgress("查询周边公交站点");
					// Bus loading goes through startMapLoading, while bike loading uses its own
					// thread.
					startMapLoading();
				} else {
					infoPanel.setVisibility(View.GONE);
					showBusOverlay();
				}
				break;
			case 1:
				if (bikeAdapter == null) {
					listView.setAdapter(null);
					showCancelableMapProgress("查询周边自行车点");
					new NearbyRefreshThread(this).start();
				} else {
					infoPanel.setVisibility(View.GONE);
					showBikeOverlay();
				}
				break;
			}
		} else {
			mapLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			// In list mode any type other than 0 is treated as bike.
			if (type == 0) {
				if (busAdapter == null) {
					listView.setAdapter(null);
					showCancelableMapProgress("查询周边公交车站");
					startMapLoading();
				} else {
					listView.setAdapter(busAdapter);
				}
			} else {
				if (bikeAdapter == null) {
					listView.setAdapter(null);
					showCancelableMapProgress("查询周边自行车点");
					new NearbyRetryThread(this).start();
				} else {
					listView.setAdapter(bikeAdapter);
				}
			}
		}
	}

	/**
	 * Adds one marker per bus station in busData order, so a marker's index is its station index,
	 * which onTap relies on; the title is the station name and the snippet its lines.
	 */
	public void showBusOverlay() {
		if (busIcon == null) {
			busIcon = getResources().getDrawable(R.drawable.icon_map_point_bus);
			busIcon.setBounds(0, 0, busIcon.getIntrinsicWidth(),
					busIcon.getIntrinsicHeight());
		}
		// 用OverlayItem准备Overlay数据
		busOverlay = new StationOverlay(busIcon, mapView, popupView,
				popupOverlay);

		OverlayItem item;
		for (int i = 0; i < busData.count; i++) {
			item = new OverlayItem(new GeoPoint(
					(int) (busData.latitudes.get(i) * 1E6),
					(int) (busData.longitudes.get(i) * 1E6)), busData.names
					.get(i), busData.lineNames.get(i));
			busOverlay.addItem(item);
		}
		busItems = new ArrayList();
		busItems.addAll(busOverlay.getAllItem());
		mapView.getOverlays().add(busOverlay);
		mapView.refresh();
	}

	public void showBikeOverlay() {
		if (bikeIcon == null) {
			bikeIcon = getResources().getDrawable(
					R.drawable.icon_map_point_bike);
			bikeIcon.setBounds(0, 0, bikeIcon.getIntrinsicWidth(),
					bikeIcon.getIntrinsicHeight());
		}
		// 用OverlayItem准备Overlay数据
		bikeOverlay = new StationOverlay(bikeIcon, mapView, popupView,
				popupOverlay);

		OverlayItem item;
		// Bike markers follow bikeStations order, and their snippet is the count text set by
		// loadBikeParkingCounts.
		for (int i = 0; i < bikeStations.count; i++) {
			item = new OverlayItem(new GeoPoint(
					(int) (bikeStations.latitudes.get(i) * 1E6),
					(int) (bikeStations.longitudes.get(i) * 1E6)),
					bikeStations.names.get(i), bikeStations.infoTexts.get(i));
			bikeOverlay.addItem(item);
		}
		bikeItems = new ArrayList();
		bikeItems.addAll(bikeOverlay.getAllItem());
		mapView.getOverlays().add(bikeOverlay);
		mapView.refresh();
	}

	/**
	 * Marker overlay whose tap handler fills the info panel and popup from the activity's data,
	 * choosing the data set by the current type.
	 */
	class StationOverlay extends ItemizedOverlay {
		private TextView titleView;
		private TextView snippetView;
		private List items = new ArrayList();
		private MapView mapView;
		private View popupView;
		private PopupOverlay popup;

		public StationOverlay(Drawable icon, MapView mapView, View popupView,
				PopupOverlay popup) {
			super(icon, mapView);
			this.mapView = mapView;
			this.popupView = popupView;
			this.popup = popup;
		}

		@Override
		protected boolean onTap(int i) {
			OverlayItem item = getItem(i);
			titleView = (TextView) popupView.findViewById(R.id.textTitle);
			snippetView = (TextView) popupView.findViewById(R.id.textInfo);

			String title = item.getTitle();
			String snippet = item.getSnippet();
			// A missing or empty title shows 未知 in the popup.
			if (title == null || title.equals(""))
				title = "未知";

			infoPanel.setVisibility(View.VISIBLE);
			// The marker index is used directly in busData or bikeStations, so the overlay on
			// screen must belong to the current type.
			switch (type) {
			case 0:
				detailButton.setText("公交车站点详情");
				infoNameView.setText(busData.names.get(i));
				infoView.setText(snippet);
				titleView.setText(title);
				snippetView.setText(snippet);
				busName = busData.names.get(i);
				busId = busData.ids.get(i);
				busLat = busData.latitudes.get(i);
				busLon = busData.longitudes.get(i);
				busInfo = busData.lineNames.get(i);
				break;
			case 1:
				detailButton.setText("自行车详情");
				infoNameView.setText(bikeStations.names.get(i));
				infoView.setText("可借" + bikeStations.availableCounts.get(i) + "辆,可还"
						+ (bikeStations.totalCounts.get(i) -bikeStations.availableCounts.get(i)) + "辆");
				titleView.setText(title);
				snippetView.setText("可借" + bikeStations.availableCounts.get(i)
						+ "辆,可还"
						+ (bikeStations.totalCounts.get(i) - bikeStations.availableCounts
								.get(i)) + "辆");

				// The selection is stored in activity fields for the detail button.
				bikeName = bikeStations.names.get(i);
				bikeAddress = bikeStations.addresses.get(i);
				bikeInfo = bikeStations.infoTexts.get(i);
				bikePhone = bikeStations.phones.get(i);
				bikeServiceTime = bikeStations.serviceTimes.get(i);
				bikeLat = bikeStations.latitudes.get(i);
				bikeLon = bikeStations.longitudes.get(i);
				bikeId = bikeStations.ids.get(i);
				bikeDistance = bikeStations.distances.get(i);
				bikeCount = bikeStations.totalCounts.get(i);
				bikeCountAvailable = bikeStations.availableCounts.get(i);
				break;
			}

			// The popup view is captured as a bitmap, the map pans to the marker, and the bitmap
			// is shown at the marker's point.
			Bitmap[] bitmaps = { AppUtils.captureView(popupView) };
			mapView.getController().animateTo(item.getPoint());
			popup.showPopup(bitmaps, item.getPoint(), 47);
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			// A tap away from the markers hides any open popup and returns false, leaving the tap
			// unhandled.
			if (popup != null) {
				popup.hidePop();
			}
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (busData != null) {
			busData.clear();
			busData = null;
		}
		if (bikeStations != null) {
			bikeStations.clear();
			bikeStations = null;
		}
		mapView.destroy();
	}

	@Override
	public void onMapLoadStart() {
		switch (mapLoader.lastWhat) {
		case busLoadedWhat:
			shareWechatMoments();
			if (listMode)
				showQueryResult(type);
			break;
		case bikeLoadedWhat:

			shareWechat();
			if (listMode)

				showQueryResult(type);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonRight:
			// Flipping listMode swaps the button image and redraws the current kind in the other
			// mode.
			listMode = !listMode;
			rightButton.setBackgroundResource(listMode ? R.drawable.button_list
					: R.drawable.view_title_earth);
			showQueryResult(type);
			break;
		case R.id.buttonQuery1:
			type = 0;
			showQueryResult(type);
			break;

		case R.id.buttonQuery2:
			type = 1;
			showQueryResult(type);
			break;

		// Opens the detail screen for the station picked by the last marker tap; before any tap
		// the fields still hold their defaults.
		case R.id.detail_info_jump:
			switch (type) {
			case 0:
				MobclickAgent.onEvent(this, "getBusStationInfo", "nearbyBike");
				Intent busIntent = new Intent(this, BusStation.class);
				busIntent.putExtra("name", busName);
				// The bus id is passed as a String, while the bike id below is passed as an int.
				busIntent.putExtra("id", String.valueOf(busId));
				busIntent.putExtra("lon", busLon);
				busIntent.putExtra("lat", busLat);
				busIntent.putExtra("info", busInfo);
				startActivity(busIntent);
				this.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case 1:

				MobclickAgent.onEvent(this, "getBikeStation", "nearByBike");

				Intent bikeintent = new Intent(NearbyBusBike.this,
						BikeStation.class);
				bikeintent.putExtra("StationName", bikeName);
				bikeintent.putExtra("StationLat", bikeLat);
				bikeintent.putExtra("StationLon", bikeLon);
				bikeintent.putExtra("Id", bikeId);
				bikeintent.putExtra("count", bikeCount);
				bikeintent.putExtra("countAble", bikeCountAvailable);
				bikeintent.putExtra("Address", bikeAddress);
				bikeintent.putExtra("phone", bikePhone);
				bikeintent.putExtra("serviceTime", bikeServiceTime);
				bikeintent.putExtra("distence", bikeDistance);

				startActivity(bikeintent);
				this.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		// The map view is kept in step with the activity's resume, pause and saved state.
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}

}
