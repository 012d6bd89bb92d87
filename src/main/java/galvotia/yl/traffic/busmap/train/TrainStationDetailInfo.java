/*
 * Shows the stop-by-stop timetable for one train. onCreate reads trainName from the Intent, shows
 * a cancelable progress indicator and calls startLoading. shouldLoad requests train/number/<name>/
 * and parses StationList into a new StationListData made of parallel lists, then reports through
 * loader: 0 on success, -1 for a null response, 1 for an empty list and 2 for a parse failure.
 * onLoadStart builds the list rows only when loader.lastWhat is 0.
 */
package galvotia.yl.traffic.busmap.train;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.model.StationListData;
import galvotia.yl.traffic.busmap.util.HttpUtil;

public class TrainStationDetailInfo extends TitleActivity {

	private ListView stationListView;
	private StripedSimpleAdapter stationAdapter;
	private StationListData stationData;
	/**
	 * This object is built separately and swapped into stationData only after a complete parse, so
	 * a failure partway through leaves the data already shown untouched.
	 */
	private StationListData newStationData;
	private String trainName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_station_detail_info);
		
		trainName = getIntent().getStringExtra("trainName");
		setTitleText(trainName, false);
		
		stationListView = (ListView)findViewById(R.id.list);
		loader = new QueryHandler(this);
		showCancelableProgress("正在查询时刻表");
		startLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean shouldLoad() {
		// only the part before "/" identifies the train
		String name = null;
		if (trainName.contains("/")) {
			// For example, "G101/G104" is split and only "G101" is used in the request path.
			String[] divName = trainName.split("/");
			name = divName[0];
		} else {
			name = trainName;
		}
		boolean success = false;
		String url = "train/number/" + name + "/";
		// A null result sends -1 and falls through to return false, because success is still
		// false.
		String result = HttpUtil.httpGetWithQuery(url, "QueryTrainNumberDetails", "");
		if (result == null)
			loader.sendEmptyMessage(-1);
		else {
			try {
				JSONObject rootResponse = new JSONObject(result);
				JSONArray stations = rootResponse.getJSONArray("StationList");
				int count = stations.length();
				// An empty station list returns early with message 1, before any new data is
				// created or stationData is touched.
				if (count == 0) {
					loader.sendEmptyMessage(1);
					return false;
				}
				newStationData = new StationListData();
				newStationData.orders = new ArrayList<String>();
				newStationData.stationNames = new ArrayList<String>();
				newStationData.arriveTimes = new ArrayList<String>();
				newStationData.departTimes = new ArrayList<String>();
				newStationData.mileages = new ArrayList<String>();
				for(int i=0; i<count; i++) {
					JSONObject station = stations.getJSONObject(i);
					newStationData.orders.add(station.getString("ZhanXu"));
					newStationData.stationNames.add(station.getString("CheZhanMingCheng"));
					newStationData.arriveTimes.add(station.getString("DaoShi"));
					newStationData.departTimes.add(station.getString("FaShi"));
					newStationData.mileages.add(station.getString("LiCheng"));
				}
				newStationData.count = count;
				// The old lists are cleared before the reference is replaced, so nothing keeps
				// using the previous data.
				if (stationData != null)
					stationData.clear();
				stationData = newStationData;
				success = true;
			} catch (Exception e) {
				loader.sendEmptyMessage(2);
			}
		}
		// Message 0 is sent only after stationData has been replaced, so onLoadStart reads the new
		// data.
		if (success)
			loader.sendEmptyMessage(0);
		
		return success;
	}
	
	@Override
	public void onLoadStart() {
		// Only message 0 builds the list; the error codes are ignored here.
		switch (loader.lastWhat) {
		case 0:
			populateStationList();
			break;
		default:
			break;
		}
		
	}
	
	private void populateStationList() {
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		// count was set equal to the size of each parallel list, so each get(i) call stays in
		// range.
		for(int i=0; i<stationData.count; i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("ZhanXu", stationData.orders.get(i));
			item.put("CheZhanMingCheng", stationData.stationNames.get(i));
			item.put("DaoShi", stationData.arriveTimes.get(i));
			item.put("FaShi", stationData.departTimes.get(i));
			// The key is spelled "liCheng" with a lowercase l, unlike the JSON field "LiCheng",
			// and must match the key array passed to the adapter. A mileage value "120" is shown
			// as "120里".
			item.put("liCheng", stationData.mileages.get(i) + "里");
			list.add(item);
		}
		// The key array and the view-id array are matched by position: the i-th key fills the i-th
		// view, so the two arrays must be kept in the same order.
		stationAdapter = new StripedSimpleAdapter(this, list,R.layout.train_station_detail_info_list,
				new String[]{"ZhanXu", "CheZhanMingCheng", 
					"DaoShi", "FaShi", "liCheng"},
				new int[]{R.id.tvOrder, R.id.tvStationName, 
					R.id.tvArriveTime, R.id.tvBeginTime, R.id.tvLicheng});
		
		stationListView.setAdapter(stationAdapter);
		stationListView.setDividerHeight(1); 
        Drawable d = getResources().getDrawable(R.drawable.bus_buttom_separator);
        stationListView.setDivider(d);
	}
}
