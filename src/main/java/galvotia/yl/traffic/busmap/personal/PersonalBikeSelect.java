/*
 * Lists bike stations within searchRadius of the coordinates passed in the intent and lets the
 * user pick one. onCreate starts the load at once. shouldLoad queries the nearby-station service,
 * parses each station into a StopInfo in bikeStations and posts a status code to loader.
 * onLoadStart builds the list from bikeStations when that code is 0, and item taps go to
 * BikeSelectItemListener.
 */
package galvotia.yl.traffic.busmap.personal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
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
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.model.StopInfo;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.HttpUtil;

/**
 * 自助自行车站点选择
 * */
public class PersonalBikeSelect extends TitleActivity {
	/**
	 * Sent as the distance parameter of the nearby query.
	 */
	private final int searchRadius = 1000;
	private String stationName;
	private double stationLon;
	private double stationLat;
	private TextView lineTextView;
	private ListView listView;
	private StripedSimpleAdapter adapter;
	private HashMap itemMap;
	/**
	 * Number of stations in the last reply; shareWechat loops this many times over bikeStations,
	 * so the two are set together in shouldLoad.
	 */
	private int stationCount;
	List bikeStations;
	/**
	 * Comma-separated ids of the listed stations, e.g. "12,15" for ids 12 and 15.
	 */
	String stationIds;

	/**
	 * The coordinates fall back to AppConfig.startLat and AppConfig.startLon when the intent lacks
	 * them. The nearby search starts right away.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_bike_line_select_point);
		setTitleText("周边自行车", false);
		Intent intent = getIntent();
		stationName = intent.getStringExtra("StationName");
		stationLon = intent.getDoubleExtra("StationLon",
				AppConfig.startLat);
		stationLat = intent.getDoubleExtra("StationLat",
				AppConfig.startLon);
		Log.i("CSN", "stationLat---->" + stationLat);
		loader = new QueryHandler(this);
		lineTextView = (TextView) findViewById(R.id.line_text);
		lineTextView.setText("地点：" + stationName);
		listView = (ListView) findViewById(R.id.list);
		showCancelableProgress("查询周边自行车");
		startLoading();
	}

	@Override
	public boolean shouldLoad() {

		// An analytics event is logged on every load, whatever the reply.
		MobclickAgent.onEvent(this, "getBikeNearByStation", "personBikeSelect");
		boolean result = false;
		String httpResult = HttpUtil.httpGetWithQuery("bike/station/nearby/",
				"FindNearbyBikeStation", "longitude=" + stationLon
						+ "&latitude=" + stationLat + "&distance="
						+ searchRadius);

		// Status codes posted to loader: -1 for no reply, 1 for an empty list, 2 for an unparsable
		// reply and 0 for success.
		if (httpResult == null) {
			loader.sendEmptyMessage(-1);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(httpResult);
				JSONArray StationList = jsonObject.getJSONArray("StationList");
				stationCount = StationList.length();
				if (stationCount == 0) {
					loader.sendEmptyMessage(1);
					return result;
				} else {
					// A new list replaces any earlier one, so repeated loads do not stack entries.
					bikeStations = new ArrayList();
					stationIds = "";
					for (int i = 0; i < stationCount; i++) {
						Log.i("CSN", "number------>" + stationCount);
						StopInfo stationInfo = new StopInfo();
						JSONObject station = StationList.getJSONObject(i);
						// The StopInfo setters store the JSON keys as they stand: Address goes
						// into stopName, Name into address, Id into status and Distance into
						// radius; shareWechat reads them back through the same mapping.
						stationInfo.setStopName(station.getString("Address"));
						stationInfo.setStopCode(station.getString("AreaName"));
						stationInfo.setAddress(station.getString("Name"));
						stationInfo.setStopId(station.getInt("Count"));
						stationInfo.setFavorite(station.getBoolean("IsAllDay"));
						stationInfo.setLongitude(station.getDouble("Latitude"));
						stationInfo.setLatitude(station.getDouble("Longitude"));
						stationInfo.setDistrict(station.getString("ServiceTime"));
						stationInfo.setDescription(station.getString("StationPhone"));
						stationInfo.setOpen(station.getBoolean("PersonDuty"));
						stationInfo.setStatus(station.getInt("Id"));
						stationInfo.setRadius(station.getInt("Distance"));
						int stationId = station.getInt("Id");
						// The first id is written bare and each later one with a leading comma, so
						// the string never starts or ends with a comma.
						stationIds += (i == 0) ? stationId : ("," + stationId);
						bikeStations.add(stationInfo);
					}
				}
			} catch (JSONException e) {
				loader.sendEmptyMessage(2);
				e.printStackTrace();
				return result;
			}
			loader.sendEmptyMessage(0);
			result = true;
		}
		return result;
	}

	@Override
	public void onLoadStart() {

		// Only code 0 fills the list here; every code, 0 included, is then handed to
		// TitleActivity.onLoadStart.
		switch (loader.lastWhat) {
		case 0:
			shareWechat();
			break;
		}
		super.onLoadStart();
	}

	public void shareWechat() {

		List list = new ArrayList();
		for (int i = 0; i < stationCount; i++) {
			itemMap = new HashMap();
			// Each row shows the station Name, read back through getAddress, above its Address,
			// read through getStopName.
			itemMap.put("name", ((StopInfo) bikeStations.get(i)).getAddress());
			itemMap.put("Address",
					((StopInfo) bikeStations.get(i)).getStopName());
			list.add(itemMap);
		}
		adapter = new StripedSimpleAdapter(this, list,
				R.layout.select_list_point_two_ver, new String[] { "name",
						"Address" }, new int[] { R.id.textName, R.id.textInfo });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new BikeSelectItemListener(this));
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (bikeStations != null) {
			bikeStations.clear();
			bikeStations = null;
		}
		super.onDestroy();
	}

}
