/*
 * Lists ticket agencies near a station whose name and coordinates arrive as string extras.
 * onCreate sets up the views, and wechatShareParams starts a map load. shouldLoadMap sends the
 * coordinates, radius and service type to the nearby-service query. It then parses the ServiceList
 * array into parallel lists and posts a code: 0 for success, -1 for no response, 1 for an empty
 * list and 2 for a parse failure. When the code is 0, onMapLoadStart shows one row per agency
 * name, in the same order as currentData's lists.
 */
package galvotia.yl.traffic.busmap.train;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.QueryMapHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleMapActivity;
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.model.NearbyServiceData;
import galvotia.yl.traffic.busmap.util.HttpUtil;

public class TrainOnSaleSubQuery extends TitleMapActivity {
	
	private TextView titleView;
	private ListView listView;
	private StripedSimpleAdapter adapter;
	/**
	 * When true, the next response is discarded once and no code is posted. wechatShareParams sets
	 * it back to false before each query.
	 */
	private boolean skipQuery;
	
	//位置数据-------------
	private String stationLon;
	private String stationLat;
	private String stationName;
	/**
	 * Built during parsing. It becomes currentData only after the whole array has parsed.
	 */
	private NearbyServiceData nearbyData;
	/**
	 * Sent unchanged as the distance and typelist query values.
	 */
	private int searchRadius = 5000;
    private int serviceType = 15;
    NearbyServiceData currentData;

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.select_point);
        showTitle("查询", false);
        
        mapLoader = new QueryMapHandler(this);
		Intent intent = getIntent();
		stationName = intent.getStringExtra("StationName");
		stationLon = intent.getStringExtra("StationLon");
		stationLat = intent.getStringExtra("StationLat");
		Log.i("info", "test2" + stationLon + stationLat);
		titleView = (TextView) findViewById(R.id.line_text);
		titleView.setText("地点" + stationName);
		listView = (ListView) findViewById(R.id.list);
		
        wechatShareParams();
    }

    private void wechatShareParams() {
    	// Cleared before loading so that the coming response is parsed rather than skipped.
    	skipQuery = false;
    	showCancelableMapProgress("正在查询附近代售点");
    	startMapLoading();
	}
    
    @Override
    public boolean shouldLoadMap() {
    	boolean loadSuccess = false;
        String requestAdr = "service/nearby/";

		String requestMod = "FindNearbyService";
		// For example, lon "116.4" and lat "39.9" give
		// longitude=116.4&latitude=39.9&distance=5000&typelist=15, with the extras inserted
		// exactly as received.
		String data = "longitude=" + stationLon + "&latitude=" + stationLat + "&distance=" + searchRadius + "&typelist="
				+ serviceType;

		String response = HttpUtil.httpGetWithQuery(requestAdr, requestMod, data);
		// A skipped query returns false and posts no code at all.
		if(skipQuery){
			skipQuery = false;
		}else if (response == null) {
			mapLoader.sendEmptyMessage(-1);
		} else {
			try {
				JSONObject jsonObj = new JSONObject(response);
				JSONArray jsonArray = jsonObj.getJSONArray("ServiceList");
				int count = jsonArray.length();
				// An empty array is reported as code 1 and leaves currentData unchanged.
				if (count == 0) {
					mapLoader.sendEmptyMessage(1);
					return loadSuccess;
				} else {
					nearbyData = new NearbyServiceData();
					nearbyData.details = new ArrayList<String>();
					nearbyData.latitudes = new ArrayList<Double>();
					nearbyData.longitudes = new ArrayList<Double>();
					nearbyData.names = new ArrayList<String>();
					nearbyData.remarks = new ArrayList<String>();
					// The five lists grow together, so index i refers to the same agency in each.
					// A missing key or a non-numeric coordinate throws, ends in code 2 and leaves
					// currentData untouched.
					for (int i = 0; i < count; i++) {
						jsonObj = jsonArray.getJSONObject(i);
						nearbyData.details.add(jsonObj.getString("Details"));
						nearbyData.latitudes.add(jsonObj.getDouble("Latitude"));
						nearbyData.longitudes.add(jsonObj.getDouble("Longitude"));
						nearbyData.names.add(jsonObj.getString("Name"));
						nearbyData.remarks.add(jsonObj.getString("Remark"));
					}
					nearbyData.count = count;
					// The previous result is cleared only after the new one has parsed completely.
					if (currentData != null)
						currentData.clear();
					currentData = nearbyData;
				}
			} catch (Exception e) {
				mapLoader.sendEmptyMessage(2);
				return loadSuccess;
			}
			mapLoader.sendEmptyMessage(0);
			loadSuccess = true;
		}
		return loadSuccess;
    }
    
    @Override
    public void onMapLoadStart() {
    	switch (mapLoader.lastWhat) {
        case 0:
        	wechatMomentsShareParams();
        	break;
    	}
	}
    
    private void wechatMomentsShareParams() {
    	List<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();
    	// Only names are shown. Row i corresponds to index i of currentData's lists.
    	for(int i = 0; i < currentData.count; i++){
    		HashMap<String, String> map = new HashMap<String, String>();
    		map.put("Name", currentData.names.get(i));
    		mapList.add(map);
    	}
    	
		adapter = new StripedSimpleAdapter(this, mapList,
				R.layout.train_onsale_query_list,
				new String[] { "Name" }, new int[] { R.id.textName });
		listView.setAdapter(adapter);
		// The click listener receives this activity, whose currentData backs the rows.
		listView.setOnItemClickListener(new TrainOnSaleSubQueryItemClickListener(this));
	}
}
