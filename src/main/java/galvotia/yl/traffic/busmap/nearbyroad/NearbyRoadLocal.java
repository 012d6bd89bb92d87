/*
 * Shows the traffic map around a position passed in the intent and lists the roads a server
 * reports near it. onCreate reads the coordinates, builds the map with a marker at that spot, then
 * calls startMapLoading. shouldLoadMap fetches and parses the road list into the static
 * nearbyRoads and reports the outcome as a message code through mapLoader. onMapLoadStart reads
 * that code back from mapLoader.lastWhat and builds list rows only for code 0. Every lifecycle
 * callback after onCreate forwards to the MapView, so the map must be set up in onCreate before
 * any of them runs.
 */
package galvotia.yl.traffic.busmap.nearbyroad;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.QueryMapHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleMapActivity;
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.model.NearbyRoadData;
import galvotia.yl.traffic.busmap.overlay.ItemListOverlay;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.HttpUtil;

/**
 * Map screen for traffic around a given position: centres on it, marks it, and lists the nearby
 * roads from the server under the map.
 */
public class NearbyRoadLocal extends TitleMapActivity {

	/**
	 * Longitude and latitude in decimal degrees, taken from the intent extras; a missing extra
	 * leaves 0.
	 */
	private double myLon;
	private double myLat;

	/**
	 * When true, the next shouldLoadMap call discards its response, sends no message, returns
	 * false and resets this flag to false.
	 */
	private Boolean skipLoad = false;

	private Drawable icon;

	private StripedSimpleAdapter roadAdapter;
	/**
	 * Roads currently shown. Being static, it is shared by every instance of this screen and
	 * outlives any one of them; it is replaced only after a full, successful parse.
	 */
	private static NearbyRoadData nearbyRoads = null;
	/**
	 * Holds the parse in progress; it becomes nearbyRoads only once every row has been read.
	 */
	private static NearbyRoadData loadedRoads;

	MapView mapView = null;

	private final int defaultZoom = 15;
	private final int searchRadius = 500;
	private final int defaultSpeed = 50;

	private GeoPoint point;
	private ItemListOverlay stationOverlay;

	private View popupView;
	private TextView placeholderView = null;
	PopupOverlay popupOverlay = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_road_local);
		showTitle("周边路况", false);

		// mapLoader must exist before startMapLoading runs, because shouldLoadMap posts its result
		// codes through it.
		mapLoader = new QueryMapHandler(this);

		Intent intent = getIntent();
		myLon = intent.getDoubleExtra("myLon", 0);
		myLat = intent.getDoubleExtra("myLat", 0);

		// The map centre and marker come from myLon and myLat, so the extras must be read before
		// this call.
		wechatShareParams();
		startMapLoading();
	}

	private void wechatShareParams() {
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.setBuiltInZoomControls(true);
		// GeoPoint takes whole micro-degrees: latitude 30.25 becomes 30250000, and the int cast
		// drops any digits past the sixth decimal.
		point = new GeoPoint((int) (myLat * 1E6), (int) (myLon * 1E6));
		mapView.getController().setCenter(point);
		// The map starts at its closest zoom level, not at defaultZoom.
		mapView.getController().setZoom(mapView.getMaxZoomLevel());

		// 显示交通路况
		mapView.setTraffic(true);

		popupView = getLayoutInflater().inflate(R.layout.view_select_station,
				null);
		LocalPopupClickListener select_popupListener = new LocalPopupClickListener(
				this);
		popupOverlay = new PopupOverlay(mapView, select_popupListener);

		mapView.refresh();

		// The marker drawable is loaded once, with bounds set to its own intrinsic size so it can
		// be drawn.
		if (icon == null) {
			icon = getResources().getDrawable(R.drawable.icon_map_point_people);
			icon.setBounds(0, 0, icon.getIntrinsicWidth(),
					icon.getIntrinsicHeight());
		}
		stationOverlay = new ItemListOverlay(icon, mapView, popupView,
				popupOverlay);

		// A single marker at the given position, titled as the current location and carrying
		// AppConfig.address as its snippet.
		OverlayItem item = new OverlayItem(new GeoPoint((int) (myLat * 1e6),
				(int) (myLon * 1e6)), "当前位置", AppConfig.address);
		stationOverlay.addItem(item);

		// 添加ItemizedOverlay
		mapView.getOverlays().add(stationOverlay);
		// Refreshed again so that the newly added overlay is drawn.
		mapView.refresh();
	}

	/**
	 * Sends the position with distance 500 and speed 50 through HttpUtil. Codes sent through
	 * mapLoader are -1 for no response, 1 for an empty list, 2 for a parse failure and 0 for
	 * success, and only success returns true. The request is made even when skipLoad is set, and
	 * its result is then dropped.
	 */
	@Override
	public boolean shouldLoadMap() {

		boolean result = false;

		String params = "longitude=" + myLon + "&latitude=" + myLat
				+ "&distance=500&speed=50";
		String res = HttpUtil.httpGetWithQuery("road/nearby/",
				"FindNearbyRoad", params);
		Log.i("info", "data_nearby:" + res);

		if (skipLoad) {
			skipLoad = false;
		} else {
			if (res == null) {
				mapLoader.sendEmptyMessage(-1);
			} else {

				try {
					JSONObject jsonObject = (JSONObject) new JSONObject(res);
					JSONArray jsonArray = jsonObject.getJSONArray("List");
					int count = jsonArray.length();
					Log.i("info", "jsonArray:" + jsonArray);
					Log.i("info", "number " + count);

					// An empty list leaves the previously shown nearbyRoads untouched.
					if (count == 0) {
						mapLoader.sendEmptyMessage(1);
						return result;
					} else {
						loadedRoads = new NearbyRoadData();
						loadedRoads.ids = new ArrayList<Integer>();
						loadedRoads.names = new ArrayList<String>();
						loadedRoads.lengths = new ArrayList<Double>();
						loadedRoads.startNames = new ArrayList<String>();
						loadedRoads.endNames = new ArrayList<String>();
						loadedRoads.ranks = new ArrayList<String>();
						loadedRoads.enables = new ArrayList<Boolean>();
						loadedRoads.speeds = new ArrayList<Double>();
						loadedRoads.distances = new ArrayList<Double>();
						loadedRoads.updateTimes = new ArrayList<String>();
						// Each list gets exactly one entry per row in server order, so index i
						// refers to the same road in all of them.
						loadedRoads.count = count;

						for (int i = 0; i < count; i++) {
							JSONObject data = jsonArray.getJSONObject(i);
							loadedRoads.distances.add(data.getDouble("Distance"));
							loadedRoads.enables.add(data.getBoolean("Enable"));
							loadedRoads.endNames.add(data.getString("EndName"));
							loadedRoads.ids.add(data.getInt("Id"));
							loadedRoads.lengths.add(data.getDouble("Length"));
							loadedRoads.names.add(data.getString("Name"));
							loadedRoads.ranks.add(data.getString("Rank"));
							loadedRoads.speeds.add(data.getDouble("Speed"));
							loadedRoads.startNames.add(data.getString("StartName"));
							loadedRoads.updateTimes.add(data.getString("UpdateTime"));

						}
					}

					// The previous data is cleared only here, after the whole response has parsed,
					// so a failure above leaves it intact.
					if (nearbyRoads != null) {
						nearbyRoads.clear();
					}
					nearbyRoads = loadedRoads;

				} catch (Exception e) {
					mapLoader.sendEmptyMessage(2);
					return result;
				}

				mapLoader.sendEmptyMessage(0);
				result = true;
			}
		}
		return result;
	}

	@Override
	public void onMapLoadStart() {
		// Acts on mapLoader.lastWhat: 0, which shouldLoadMap sends on success, builds the list,
		// while 1, 2 and -1 change nothing on screen.
		int which = mapLoader.lastWhat;
		switch (which) {
		case 0:
			wechatMomentsShareParams();
			break;
		case 1:
			break;
		case 2:
			break;
		case -1:
			break;
		}
	}

	private void wechatMomentsShareParams() {
		// Builds one row per road in nearbyRoads, in server order, and relies on nearbyRoads
		// having been set by a successful load. An open road at speed 42.5 shows 车速为42.5km/h, a
		// closed one shows 不能通行, and textTime is always empty.
		List<Map<String, Object>> roadList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < nearbyRoads.count; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("textName", (String) nearbyRoads.names.get(i) + ",");
			map.put("textStartName", (String) nearbyRoads.startNames.get(i) + "至");
			map.put("textEndName", (String) nearbyRoads.endNames.get(i) + ",");
			if ((Boolean) nearbyRoads.enables.get(i)) {
				map.put("textspeed", "车速为" + nearbyRoads.speeds.get(i) + "km/h");
				map.put("textTime", "");
			} else {
				map.put("textspeed", "不能通行");
				map.put("textTime", "");
			}
			roadList.add(map);
		}
		// Keys and view ids pair up by position, so textspeed fills R.id.textSpeed and so on.
		roadAdapter = new StripedSimpleAdapter(this, roadList,
				R.layout.nearby_road_query_list, new String[] { "textName",
						"textStartName", "textEndName", "textspeed",
						"textTime" }, new int[] { R.id.textName,
						R.id.textStartName, R.id.textEndName, R.id.textSpeed,
						R.id.textTime });
		((ListView) findViewById(R.id.list)).setAdapter(roadAdapter);
	}

	@Override
	protected void onResume() {
		// The map view follows the activity lifecycle.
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
		// Overlays are cleared before the map itself is destroyed.
		mapView.getOverlays().clear();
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

}
