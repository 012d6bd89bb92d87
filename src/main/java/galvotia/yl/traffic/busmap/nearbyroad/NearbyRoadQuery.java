/*
 * Shows live traffic for one road name passed in the intent, split into jam, slow and good lists
 * chosen with three radio buttons. onCreate records the name in the local database, sets up the
 * traffic map, and starts a geocoding thread next to an MKSearch bound to the application's map
 * manager. Picking a type with no cached list calls startMapLoading. shouldLoadMap then fetches
 * every segment of the road into roads and sends MSG_QUERY_LIST, after which onMapLoadStart
 * filters roads by the current queryType in buildAdapter. Each type keeps its own adapter, so
 * switching back to a type that has already loaded shows it without another request.
 */
package galvotia.yl.traffic.busmap.nearbyroad;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKSearch;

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
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.database.BusMapDatabase;
import galvotia.yl.traffic.busmap.model.RoadQueryData;
import galvotia.yl.traffic.busmap.overlay.ItemListOverlay;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.HttpUtil;

public class NearbyRoadQuery extends TitleMapActivity implements View.OnClickListener {

	private TextView nameView;
	private LinearLayout queryLayout;
	private RadioButton queryButton1;
	private RadioButton queryButton2;
	private RadioButton queryButton3;
	private ListView listView;

	/**
	 * Adapter built most recently by buildAdapter; it is also stored in the per-type field for its
	 * threshold.
	 */
	private StripedSimpleAdapter currentAdapter;
	/**
	 * Per-type caches: null means that type has not been loaded yet, which makes applyAdapter
	 * start a request.
	 */
	private StripedSimpleAdapter jamAdapter;
	private StripedSimpleAdapter slowAdapter;
	private StripedSimpleAdapter goodAdapter;

	/**
	 * Parse in progress; it becomes roads only after every row has been read.
	 */
	private RoadQueryData parsedRoads;

	String roadName;
	/**
	 * When true, the next shouldLoadMap drops its response, sends nothing, returns false and
	 * resets the flag; wechatMomentsShareParams also clears it.
	 */
	protected boolean skipLoad;

	private MyApplication app;

	Drawable icon;
	MapView mapView = null;
	/**
	 * Type codes. Slow is 0, which is also the initial value of queryType.
	 */
	private final int TYPE_JAM = 2;
	private final int TYPE_SLOW = 0;
	private final int TYPE_GOOD = 1;

	/**
	 * Message codes matched against mapLoader.lastWhat in onMapLoadStart: MSG_QUERY_LIST builds
	 * the filtered list, and MSG_NEARBY_LIST starts a new search.
	 */
	private final int MSG_QUERY_LIST = 100;
	private final int MSG_NEARBY_LIST = 120;

	/**
	 * Type whose list is shown; it starts at 0, which is TYPE_SLOW.
	 */
	private int queryType;
	/**
	 * Segments from the last successful query, held as parallel lists indexed together, with count
	 * rows.
	 */
	private RoadQueryData roads = null;
	private int defaultZoom = 15;
	String cityName = "杭州";
	MKSearch search = null;

	ItemListOverlay stationOverlay;
	View popupView;
	private TextView titleView;
	PopupOverlay popupOverlay = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_road_query);
		showTitle("实时路况", false);
		app = (MyApplication) getApplication();
		mapLoader = new QueryMapHandler(this);

		Intent intent = getIntent();
		// roadName is used for the header text, the database record and the server query,
		// unchanged from the "name" extra.
		roadName = intent.getStringExtra("name");
		AppLogger.getInstance().log("实时路况详情路名-" + roadName);

		nameView = (TextView) findViewById(R.id.textName);
		nameView.setText(roadName);

		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new QueryItemClickListener(this));

		// 将查询的路名存入数据库
		BusMapDatabase db = new BusMapDatabase(this);
		// The name is saved every time the screen opens, before any network work.
		db.saveNearbyRoad(roadName);
		db.close();

		queryLayout = (LinearLayout) findViewById(R.id.linearQuery);
		queryButton1 = (RadioButton) findViewById(R.id.buttonQuery1);
		queryButton1.setOnClickListener(this);
		queryButton2 = (RadioButton) findViewById(R.id.buttonQuery2);
		queryButton2.setOnClickListener(this);
		queryButton3 = (RadioButton) findViewById(R.id.buttonQuery3);
		queryButton3.setOnClickListener(this);
		// shareWechat builds the map and starts geocoding, while wechatShareParams only attaches
		// the textSP click listener.
		shareWechat();
		wechatShareParams();
	}

	public void wechatShareParams() {
		TextView textView = (TextView) findViewById(R.id.textSP);
		textView.setOnClickListener(new ServiceOrderClickListener(this));
	}

	private void shareWechat() {
		// 在百度地图在添加层次mapView
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.setBuiltInZoomControls(true);// 设置可以缩放
		// The map starts with an empty overlay list, at its closest zoom, with the traffic layer
		// on.
		mapView.getOverlays().clear();
		mapView.getController().setZoom(mapView.getMaxZoomLevel());
		mapView.setTraffic(true);

		popupView = getLayoutInflater().inflate(R.layout.view_select_station,
				null);
		titleView = (TextView) popupView.findViewById(R.id.textTitle);
		// The popup view is attached to the map at the top left and hidden with GONE at first.
		mapView.addView(popupView, new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				Gravity.TOP | Gravity.LEFT));
		popupView.setVisibility(View.GONE);

		QueryPopupClickListener select_popupListener = new QueryPopupClickListener(
				this);
		popupOverlay = new PopupOverlay(mapView, select_popupListener);

		// 实例化搜索服务
		search = new MKSearch();
		// Search results go to GeocodeResultListener.
		search.init(app.mapManager, new GeocodeResultListener(this));

		// Geocoding runs on its own thread, so onCreate does not wait for it.
		new Thread(new GeocodeTask(this)).start();
	}

	/**
	 * Recolours the buttons only when the type changes: the chosen one turns blue and the others
	 * grey, where button 1 is slow, button 2 good and button 3 jam. Because queryType starts at 0,
	 * a first selectType(TYPE_SLOW) counts as the same type and leaves the colours as they are. In
	 * every case applyAdapter then shows or loads the list.
	 */
	public void selectType(int type) {
		boolean sameType = false;
		if (type != queryType) {
			queryType = type;
			sameType = false;
			switch (type) {
			case TYPE_JAM:
				queryButton1.setTextColor(getResources().getColor(
						R.color.bus_nomal_grey));
				queryButton2.setTextColor(getResources().getColor(
						R.color.bus_nomal_grey));
				queryButton3.setTextColor(getResources().getColor(
						R.color.bus_select_blue));
				break;
			case TYPE_SLOW:
				queryButton1.setTextColor(getResources().getColor(
						R.color.bus_select_blue));
				queryButton2.setTextColor(getResources().getColor(
						R.color.bus_nomal_grey));
				queryButton3.setTextColor(getResources().getColor(
						R.color.bus_nomal_grey));
				break;
			case TYPE_GOOD:
				queryButton1.setTextColor(getResources().getColor(
						R.color.bus_nomal_grey));
				queryButton2.setTextColor(getResources().getColor(
						R.color.bus_select_blue));
				queryButton3.setTextColor(getResources().getColor(
						R.color.bus_nomal_grey));
				break;
			}
		} else {
			sameType = true;
		}
		applyAdapter(type, sameType);
	}

	/**
	 * With no cached adapter for the type, it empties the list, shows a cancelable progress and
	 * starts a load. With a cached adapter it swaps that adapter in only on a type change, so
	 * picking the shown type again does nothing. A code outside the three types matches no case.
	 */
	private void applyAdapter(int type, boolean sameType) {
		switch (type) {
		case TYPE_JAM:
			if (jamAdapter == null) {
				listView.setAdapter(null);
				showCancelableMapProgress("查询道路拥堵信息");
				startMapLoading();
			} else {
				if (!sameType)
					listView.setAdapter(jamAdapter);
			}
			break;
		case TYPE_SLOW:
			if (slowAdapter == null) {
				listView.setAdapter(null);
				showCancelableMapProgress("查询道路缓慢信息");
				startMapLoading();
			} else {
				if (!sameType)
					listView.setAdapter(slowAdapter);
			}
			break;
		case TYPE_GOOD:
			if (goodAdapter == null) {
				listView.setAdapter(null);
				showCancelableMapProgress("查询道路良好信息");
				startMapLoading();
			} else {
				if (!sameType)
					listView.setAdapter(goodAdapter);
			}
			break;
		}

	}

	@Override
	public void onMapLoadStart() {
		// Any other code, such as -1, 1 or 2 from shouldLoadMap, goes only to the superclass
		// handling.
		int which = mapLoader.lastWhat;
		switch (which) {
		case MSG_QUERY_LIST:
			buildAdapter(queryType);
			break;
		case MSG_NEARBY_LIST:
			wechatMomentsShareParams();
			break;
		}
		super.onMapLoadStart();
	}

	/**
	 * Rows are taken in server order. A row is dropped when both its start and end names equal
	 * those of the previous row, even if that previous row was itself filtered out, so A→B, A→B,
	 * B→C yields at most A→B and B→C.
	 */
	private void buildAdapter(int threshold) {
		List<Map<String, Object>> busList = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < roads.count; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", roads.names.get(i));

			// The literal text "null" counts as no direction name and leaves just the comma.
			if (!"null".equals(roads.directNames.get(i))) {
				map.put("directName", (String) roads.directNames.get(i) + ",");
			} else {
				map.put("directName", ",");
			}

			if (i > 0
					&& ((String) roads.startNames.get(i))
							.equals(roads.startNames.get(i - 1))
					&& ((String) roads.endNames.get(i)).equals(roads.endNames
							.get(i - 1))) {
				continue;
			} else {
				map.put("startName", (String) roads.startNames.get(i) + "至");
				map.put("endName", (String) roads.endNames.get(i) + ",");

				// Enable arrives as text, and any value ending in "true" counts as open; closed
				// segments go only to the jam list.
				if (((String) roads.enables.get(i)).endsWith("true")) {
					// Exactly "0" means a standstill, shown as 严重拥堵 and listed only under jam.
					// "0.0" fails this check and is placed by the numeric bands below at 0 km/h,
					// which puts it in jam as well.
					if (((String) roads.speeds.get(i)).equals("0")) {
						map.put("speed", "严重拥堵");
						map.put("length", "");
						if (threshold == TYPE_JAM) {
							busList.add(map);
						}
					} else {
						map.put("speed", "车速为"
								+ (String) roads.speeds.get(i) + "km/h");
						// A segment whose speed is not numeric is left out of every list.
						double speed;
						try {
							speed = Double
									.parseDouble((String) roads.speeds.get(i));
						} catch (NumberFormatException e) {
							continue;
						}
						map.put("length", "");
						// Speed bands: below 12 is jam, 12 up to but not including 30 is slow, and
						// 30 or more is good. For example, 12 and 29.9 are slow, and 30 is good.
						switch (threshold) {
						case TYPE_JAM:
							if (speed < 12.0) {
								busList.add(map);
							}
							break;
						case TYPE_SLOW:
							if (speed >= 12.0 && speed < 30.0) {
								busList.add(map);
							}
							break;
						case TYPE_GOOD:
							if (speed >= 30.0) {
								busList.add(map);
							}
							break;
						}
					}
				} else {
					map.put("speed", "不能通行");
					map.put("length", "");
					if (threshold == TYPE_JAM) {
						busList.add(map);
					}
				}
			}
		}

		if (currentAdapter != null) {
			currentAdapter = null;
		}

		currentAdapter = new StripedSimpleAdapter(this, busList,
				R.layout.nearby_road_busy_list, new String[] { "name",
						"directName", "startName", "endName", "speed",
						"length" }, new int[] { R.id.textName,
						R.id.textDirectName, R.id.textStartName,
						R.id.textEndName, R.id.textSpeed, R.id.textLength });

		listView.setAdapter(jamAdapter);

		// Any threshold other than jam or slow is cached as the good adapter.
		if (threshold == TYPE_JAM) {
			jamAdapter = currentAdapter;
		} else if (threshold == TYPE_SLOW) {
			slowAdapter = currentAdapter;
		} else {
			goodAdapter = currentAdapter;
		}

		// The new adapter is shown at once, with a one-pixel divider.
		listView.setAdapter(currentAdapter);
		listView.setDividerHeight(1);
		listView.setDivider(getResources().getDrawable(
				R.drawable.bus_buttom_separator));
	}

	/**
	 * Runs on MSG_NEARBY_LIST and starts a fresh load behind a blocking progress.
	 */
	public void wechatMomentsShareParams() {
		// 开辟分线程查询附近路况
		skipLoad = false;
		showBlockingMapProgress("搜索附近路况");
		startMapLoading();
	}

	/**
	 * Queries HttpUtil with path "road/" and method "QueryRoad", sending the URL-encoded roadName.
	 * The type is not sent, so filtering happens later in buildAdapter. The request is made even
	 * when skipLoad is set, and its response is then dropped. Codes sent are -1 for no response, 1
	 * for an empty list, 2 for a parse failure and MSG_QUERY_LIST for success, and only success
	 * returns true.
	 */
	@Override
	public boolean shouldLoadMap() {
		boolean result = false;

		String res = HttpUtil.httpGetWithQuery("road/", "QueryRoad", "name="
				+ AppUtils.urlEncode(roadName));

		if (skipLoad) {
			skipLoad = false;
		} else {
			if (res == null) {
				mapLoader.sendEmptyMessage(-1);
			} else {
				try {
					JSONObject jsonObject = new JSONObject(res);
					JSONArray jsonArray = jsonObject.getJSONArray("List");
					int number = jsonArray.length();

					// An empty result keeps the previous roads and adapters.
					if (number == 0) {
						mapLoader.sendEmptyMessage(1);
						return result;
					} else {
						parsedRoads = new RoadQueryData();
						parsedRoads.names = new ArrayList<String>();
						parsedRoads.directNames = new ArrayList<String>();
						parsedRoads.startNames = new ArrayList<String>();
						parsedRoads.endNames = new ArrayList<String>();
						parsedRoads.speeds = new ArrayList<String>();
						parsedRoads.lengths = new ArrayList<String>();
						parsedRoads.enables = new ArrayList<String>();

						// Every field is read as a string, so numeric Speed values reach
						// buildAdapter as text.
						for (int i = 0; i < number; i++) {
							JSONObject data = jsonArray.getJSONObject(i);
							parsedRoads.names.add(data.getString("Name"));
							parsedRoads.directNames.add(data.getString("DirectName"));
							parsedRoads.startNames.add(data.getString("StartName"));
							parsedRoads.endNames.add(data.getString("EndName"));
							parsedRoads.speeds.add(data.getString("Speed"));
							parsedRoads.lengths.add(data.getString("Length"));
							parsedRoads.enables.add(data.getString("Enable"));
						}
					}
					parsedRoads.count = number;
					// roads is replaced only after the whole response has parsed, so a failure
					// keeps the old data.
					if (roads != null) {
						roads.clear();
					}
					roads = parsedRoads;

				} catch (Exception e) {
					mapLoader.sendEmptyMessage(2);
					return result;
				}
				mapLoader.sendEmptyMessage(MSG_QUERY_LIST);
				result = true;
			}
		}

		return result;
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Overlays are cleared and the search is dropped before the map is destroyed.
		mapView.getOverlays().clear();
		search = null;
		mapView.destroy();
		super.onDestroy();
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

	@Override
	public void onClick(View v) {
		// Button 1 is slow, button 2 good and button 3 jam, matching the colours set in
		// selectType.
		switch (v.getId()) {
		case R.id.buttonQuery1:
			selectType(TYPE_SLOW);
			break;
		case R.id.buttonQuery2:
			selectType(TYPE_GOOD);
			break;
		case R.id.buttonQuery3:
			selectType(TYPE_JAM);
			break;
		}

	}

}
