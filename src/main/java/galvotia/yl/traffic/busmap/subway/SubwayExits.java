/*
 * Shows the exits of one subway station, named by the launching Intent's "name" and "id" extras,
 * as a list and on request as markers on a Baidu map, with first and last train times towards
 * three terminal stations. onCreate shows a progress dialog and calls startMapLoading.
 * shouldLoadMap fetches the exit and line JSON, fills exitData, subwayLines and the six time
 * strings, and sends mapLoader a status code. onMapLoadStart, on code 0, fills the list and time
 * views, records the station in BusMapDatabase and sets dataLoaded. Only after that does the title
 * button switch between list and map, and the map markers are built once, on the first switch to
 * the map.
 */
package galvotia.yl.traffic.busmap.subway;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.MyApplication;
import galvotia.yl.traffic.busmap.QueryMapHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleMapActivity;
import galvotia.yl.traffic.busmap.adapter.TwoButtonAdapter;
import galvotia.yl.traffic.busmap.database.BusMapDatabase;
import galvotia.yl.traffic.busmap.model.StationExitData;
import galvotia.yl.traffic.busmap.overlay.DefaultItemsOverlay;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.HttpUtil;

public class SubwayExits extends TitleMapActivity implements
        View.OnClickListener {

	private TextView stationNameView;
	private TextView wenzeFirstView;
	private TextView wenzeLastView;
	private TextView xianghuFirstView;
	private TextView xianghuLastView;
	private TextView linpingFirstView;
	private TextView linpingLastView;
	private ListView exitList;
	private Button mapListToggle;
	private RelativeLayout listContainer;
	/**
	 * Filled by shouldLoadMap from the line whose end station matches; any time without a matching
	 * line stays null, while linpingLastTime keeps its placeholder.
	 */
	private String wenzeFirstTime;
	private String wenzeLastTime;
	private String xianghuFirstTime;
	private String xianghuLastTime;
	private String linpingFirstTime;
	private String linpingLastTime = "——/——";
	/**
	 * Lines serving this station, parsed in shouldLoadMap; used only to pick out the six time
	 * strings, and cleared in onDestroy.
	 */
	ArrayList<SubwayLine> subwayLines;
	/**
	 * dataLoaded blocks the map/list switch until onMapLoadStart succeeds; showingMap tracks which
	 * pane is visible; mapInitialized keeps wechatShareParams from adding a second overlay.
	 */
	private boolean dataLoaded, showingMap, mapInitialized;
	/**
	 * Parallel lists of exit names, remarks and coordinates, where index i describes one exit and
	 * count equals their length; it is set only when at least one exit came back.
	 */
	StationExitData exitData;
	String stationName;
	private int stationId;

	// 弹出气泡
	private View selectStationView = null;
	MapView mapView = null;
	private TextView unusedTextViewOne = null;
	private TextView unusedTextViewTwo = null;
	PopupOverlay popupOverlay = null;
	private ArrayList overlayItems = null;
	private GeoPoint centerPoint;
	private Drawable markerIcon;
	private DefaultItemsOverlay stationOverlay;

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subway_exit);
		this.showTitle("地铁站点详情", true);
		mapLoader = new QueryMapHandler(this);
		Intent intent = getIntent();
		stationName = intent.getStringExtra("name");
		// Falls back to station id 1 when the extra is missing.
		stationId = intent.getIntExtra("id", 1);
		stationNameView = (TextView) findViewById(R.id.textInfo);
		stationNameView.setText(stationName);
		listContainer = (RelativeLayout) findViewById(R.id.relativeList);		
		mapView = (MapView) findViewById(R.id.bmapView);
		mapListToggle = (Button) findViewById(R.id.buttonRight);
		mapListToggle.setOnClickListener(this);
		// The list pane starts visible and the map hidden; onClick swaps them.
		mapView.setVisibility(View.GONE);
		listContainer.setVisibility(View.VISIBLE);
		
		wenzeFirstView = (TextView) findViewById(R.id.time_wenze_first);
		wenzeLastView = (TextView) findViewById(R.id.time_wenze_last);
		xianghuFirstView = (TextView) findViewById(R.id.time_xianghu_first);
		xianghuLastView = (TextView) findViewById(R.id.time_xianghu_last);
		linpingFirstView = (TextView) findViewById(R.id.time_linping_first);
		linpingLastView = (TextView) findViewById(R.id.time_linping_last);

		showCancelableMapProgress("查询站点");
		this.startMapLoading();
	}

	/**************************************************
	 * 初始化地图，在地图上标出地铁站各出口。
	 ***************************************************/
	public void wechatShareParams() {
		mapView.setBuiltInZoomControls(true);
		// Seeds the bounds with the first exit; get(0) cannot fail here because shouldLoadMap
		// returns before creating exitData when the exit list is empty.
		double max_lon = (double) exitData.longitudes.get(0);
		double min_lon = (double) exitData.longitudes.get(0);
		double min_lat = (double) exitData.latitudes.get(0);
		double max_lat = (double) exitData.latitudes.get(0);

		// calculate maximum and minimum latitude and longitude out of the
		// exitList.
		for (double lon : (List<Double>) exitData.longitudes) {
			// Coordinates of zero or less are left out of the bounds.
			if (lon > 0) {
				if (min_lon > lon)
					min_lon = lon;
				else if (max_lon < lon)
					max_lon = lon;
			}

		}
		for (double lat : (List<Double>) exitData.latitudes) {
			if (lat > 0) {
				if (max_lat < lat)
					max_lat = lat;
				else if (min_lat > lat)
					min_lat = lat;
			}
		}
		// GeoPoint takes integer microdegrees, so the midpoint is scaled by 1e6; for latitudes
		// 30.10 and 30.30 the centre latitude becomes 30200000.
		centerPoint = new GeoPoint((int) ((min_lat + max_lat) / 2.0 * 1e6), (int) ((min_lon + max_lon) / 2.0 * 1e6));
		mapView.getController().setCenter(centerPoint);
		// Starts at the closest zoom the map allows, centred between the exits.
		mapView.getController().setZoom(mapView.getMaxZoomLevel());

		// Unless debugEnabled is set, the child view at index 1 of the map view is removed.
		if (!MyApplication.debugEnabled) {
			mapView.removeViewAt(1);
		}

		// 弹出气泡
		selectStationView = getLayoutInflater().inflate(
				R.layout.view_select_station, null);
		SubwayPopupClickHandler l = new SubwayPopupClickHandler(this);
		popupOverlay = new PopupOverlay(mapView, l);
		// The marker drawable is loaded once and reused; it is given bounds of its own intrinsic
		// size so the overlay can draw it.
		if (markerIcon == null) {
			markerIcon = getResources().getDrawable(R.drawable.icon_map_point);
			markerIcon.setBounds(0, 0, markerIcon.getIntrinsicWidth(),
					markerIcon.getIntrinsicHeight());
		}

		stationOverlay = new DefaultItemsOverlay(markerIcon, mapView,
				selectStationView, popupOverlay);
		// Using quantity to add items
		OverlayItem item;
		// Each exit becomes one marker, titled with its name, with its remark after an address
		// label as the snippet.
		for (int i = 0; i < exitData.count; i++) {
			item = new OverlayItem(new GeoPoint((int) ((double) exitData.latitudes
					.get(i) * 1e6), (int) ((double) exitData.longitudes.get(i) * 1e6)),
					(String) exitData.names.get(i), "地址：" + (String) exitData.remarks.get(i));
			stationOverlay.addItem(item);
		}

		// Keeps a copy of the overlay's items, taken after every exit has been added.
		overlayItems = new ArrayList<OverlayItem>();
		overlayItems.addAll(stationOverlay.getAllItem());
		mapView.getOverlays().add(stationOverlay);
		mapView.refresh();
	}

	/*************************
	 * 将解析出的出口数据填充到列表中。
	 ***************************************************/
	public void wechatMomentsShareParams() {
		exitList = (ListView) findViewById(R.id.list);
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// One row map per exit, keyed by the first two names in the adapter's key array; the two
		// button keys get no value here and are only tied to click listeners below.
		for (int i = 0; i < exitData.count; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("textName", exitData.names.get(i));
			map.put("textInfo", exitData.remarks.get(i));
			list.add(map);
		}
		TwoButtonAdapter adapter = new TwoButtonAdapter(
				this,
				list,
				R.layout.subway_exits_list,
				new String[] { "textName", "textInfo", "buttonNearbyBus",
						"buttonNearbyBike" }, new int[] { R.id.textName,
						R.id.textInfo, R.id.buttonNearbyBus,
						R.id.buttonNearbyBike });
		// A click handler is attached for each button key, each built with this activity.
		adapter.setItemClickListener("buttonNearbyBus",
				new SubwayBusNearbyClickListener(this));
		adapter.setItemClickListener("buttonNearbyBike",
				new SubwayBikeNearbyClickListener(this));
		exitList.setAdapter(adapter);

	}

	@Override
	public boolean shouldLoadMap() {
		// Both requests are made before either result is checked; if either is null, code -1 is
		// sent and false returned.
		String exitJsonStr = HttpUtil.httpGetWithId("Subway/Station/Exit/",
				"GetSubwayStationExit", stationId);
		String lineJsonStr = HttpUtil.httpGetWithQuery("Subway/Station/"
				+ stationId + "/", "GetSubwayStation", "station=true&"
				+ "linelist=true&");
		Boolean result = false;
		if (exitJsonStr != null && lineJsonStr != null) {
			try {
				JSONObject jo = new JSONObject(exitJsonStr);
				JSONArray ja = jo.getJSONArray("List");
				int number = ja.length();
				AppLogger.getInstance().log("number:" + number);
				// An empty exit list sends code 1 and returns false, leaving exitData unset so the
				// map and list code never runs on it.
				if (number == 0) {
					mapLoader.sendEmptyMessage(1);
					return result;
				}

				exitData = new StationExitData();
				exitData.names = new ArrayList<String>();
				exitData.remarks = new ArrayList<String>();
				exitData.longitudes = new ArrayList<Double>();
				exitData.latitudes = new ArrayList<Double>();
				exitData.count = number;
				for (int i = 0; i < number; i++) {
					JSONObject o = ja.getJSONObject(i);
					exitData.names.add(o.getString("Name"));
					String remark = o.getString("Remark");
					if (remark.equals("null")) { // 某些站点的出口备注信息为"null"
						remark = "暂无详细信息";
					}
					exitData.remarks.add(remark);
					exitData.longitudes.add(o.getDouble("Longitude"));
					exitData.latitudes.add(o.getDouble("Latitude"));
				}
				// 获取该站运营时间
				JSONObject jsonObject = new JSONObject(lineJsonStr);
				JSONArray array = jsonObject.getJSONArray("LineList");
				int lineCount = array.length();
				if (number == 0) {
					mapLoader.sendEmptyMessage(1);
					return result;
				}
				subwayLines = new ArrayList<SubwayLine>();
				for (int i = 0; i < lineCount; i++) {
					JSONObject o = array.getJSONObject(i);
					SubwayLine line = new SubwayLine();
					line.endTime = o.getString("EndTime");
					line.endStationName = o.getString("EndStationName");
					line.startStationName = o.getString("StartStationName");
					line.startTime = o.getString("StartTime");
					subwayLines.add(line);
				}
				// Lines are matched by end station name, so each direction shows the start and end
				// time of the line heading to that terminal; if two lines share that name, the
				// later one in the list wins.
				for (int i = 0; i < subwayLines.size(); i++) {
					if ("临平站".equals(subwayLines.get(i).endStationName)) {
						linpingFirstTime = subwayLines.get(i).startTime;
						linpingLastTime = subwayLines.get(i).endTime;
					}
					if ("湘湖站".equals(subwayLines.get(i).endStationName)) {
						xianghuFirstTime = subwayLines.get(i).startTime;
						xianghuLastTime = subwayLines.get(i).endTime;
					}
					if ("文泽站".equals(subwayLines.get(i).endStationName)) {
						wenzeFirstTime = subwayLines.get(i).startTime;
						wenzeLastTime = subwayLines.get(i).endTime;
					}
				}
			} catch (Exception x) {
				mapLoader.sendEmptyMessage(2);
				return result;
			}
			// Code 0 and a true result mean both responses were parsed in full.
			mapLoader.sendEmptyMessage(0);
			result = true;
		} else {
			mapLoader.sendEmptyMessage(-1);
		}

		return result;
	}

	class SubwayLine {
		String endStationName;
		String startStationName;
		String startTime;
		String endTime;
	}

	@Override
	protected void onResume() {
		// The map view is passed each lifecycle change along with the activity.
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
		super.onDestroy();
		// The parsed data is cleared and dropped before the map view is destroyed.
		if (exitData != null) {
			exitData.clear();
			exitData = null;
		}
		if (subwayLines != null) {
			subwayLines.clear();
			subwayLines = null;
		}
		mapView.destroy();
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
	public void onMapLoadStart() {
		// Acts only on 0, the code shouldLoadMap sends after a full parse, so the list, times and
		// database entry are never built from partial data.
		if (mapLoader.lastWhat == 0) {
			wechatMomentsShareParams();
			wenzeFirstView.setText(wenzeFirstTime);
			wenzeLastView.setText(wenzeLastTime);
			xianghuFirstView.setText(xianghuFirstTime);
			xianghuLastView.setText(xianghuLastTime);
			linpingFirstView.setText(linpingFirstTime);
			linpingLastView.setText(linpingLastTime);
			// The station is saved by name and id, and the database is closed right after.
			BusMapDatabase db = new BusMapDatabase(this);
			db.saveSubway(stationName, stationId);
			db.close();
			dataLoaded = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonRight:
			// Taps before the data has loaded do nothing.
			if (dataLoaded) {
				if (!showingMap) {
					showingMap = true;
					if (!mapInitialized) {
						wechatShareParams();
						mapInitialized = true;
					}
					// While the map is visible the button shows the list image, and while the list
					// is visible it shows the map image.
					mapListToggle.setBackgroundResource(R.drawable.button_list);
					mapView.setVisibility(View.VISIBLE);
					listContainer.setVisibility(View.GONE);
				} else {
					showingMap = false;
					mapView.setVisibility(View.GONE);
					listContainer.setVisibility(View.VISIBLE);
					mapListToggle.setBackgroundResource(R.drawable.button_map);
				}
			}
			break;
		}
	}

}
