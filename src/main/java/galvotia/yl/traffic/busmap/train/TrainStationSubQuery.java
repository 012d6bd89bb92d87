/*
 * Lists the trains that run between two stations. onCreate reads startStation and endStation from
 * the Intent, shows a blocking progress indicator and calls startLoading. shouldLoad requests
 * train/place/<start>/<end>/ with paging, favorites and recent-search parameters, parses TrainList
 * into a new TrainListData of parallel per-train lists, and sends message 0 on success. It sends 1
 * for a null response or an empty list, and -1 for a parse failure. onLoadStart builds the rows
 * and attaches StationItemClickListener2 only when loader.lastWhat is 0.
 */
package galvotia.yl.traffic.busmap.train;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.adapter.TrainStationAdapter;
import galvotia.yl.traffic.busmap.model.TrainListData;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.HttpUtil;

public class TrainStationSubQuery extends TitleActivity {
	
	private TextView lineText;
	private ListView trainListView;
	private String startStation;
	private String endStation;
	private TrainStationAdapter trainAdapter;
	/**
	 * Holds the data currently shown. It is replaced only after a full parse succeeds, and it is
	 * the only non-private field in this class.
	 */
	TrainListData trainData;
	private TrainListData newTrainData;
	/**
	 * Neither pageSize nor pageIndex is changed in this class, so each request asks for the first
	 * page of up to 100 trains.
	 */
	private int pageSize = 100;
	private int pageIndex = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_point);
		setTitleText("火车列表", false);
		loader = new QueryHandler(this);
		
		Intent lineIntent = getIntent();
		startStation = lineIntent.getStringExtra("startStation");
		endStation = lineIntent.getStringExtra("endStation");
		
		lineText = (TextView)findViewById(R.id.line_text);
		lineText.setText(startStation + "-" + endStation);
		trainListView = (ListView)findViewById(R.id.list);
		
		showBlockingProgress("查询班次中");
		startLoading();
	}

	@Override
	public boolean shouldLoad() {
		boolean success = false;
		// The station names go into the URL path, so they are URL-encoded first.
		String url = "train/place/" + AppUtils.urlEncode(startStation) + "/" + AppUtils.urlEncode(endStation) + "/";
		StringBuilder favStr = new StringBuilder();
		// Each favorite is followed by a comma; for example, favorites A and B give "&time=A,B,".
		favStr.append("&time=");
		for (int i = 0; i < AppConfig.favoriteBuses.size(); i++) {
			favStr.append(AppConfig.favoriteBuses.get(i));
			favStr.append(",");
		}
		StringBuilder recentStr = new StringBuilder();
		recentStr.append("&train=");
		for (int i = 0; i < AppConfig.recentSearches.size(); i++) {
			recentStr.append(AppConfig.recentSearches.get(i));
			recentStr.append(",");
		}
		// the last character of each parameter string is cut off
		String result = HttpUtil.httpGetWithQuery(url, "QueryTrainByPlace", 
				"size=" + pageSize + "&index=" + pageIndex + 
				favStr.toString().substring(0, favStr.toString().length() - 1) 
					+ recentStr.toString().substring(0, recentStr.toString().length() - 1));
		
		// A null response sends 1, the same code as an empty list; in TrainStationDetailInfo, -1
		// means a null response instead.
		if (result == null)
			loader.sendEmptyMessage(1);
		else {
			JSONObject rootResponse = null;
			try {
				rootResponse = new JSONObject(result);
				// A fresh object is filled, so trainData keeps the previous results until this
				// parse finishes.
				newTrainData = new TrainListData();
				newTrainData.trainNames = new ArrayList<String>();
				newTrainData.trainTypes = new ArrayList<String>();
				newTrainData.startStations = new ArrayList<String>();
				newTrainData.endStations = new ArrayList<String>();
				newTrainData.departTimes = new ArrayList<String>();
				newTrainData.arriveTimes = new ArrayList<String>();
				newTrainData.durations = new ArrayList<String>();
				newTrainData.firstSeats = new ArrayList<String>();
				newTrainData.secondSeats = new ArrayList<String>();
				newTrainData.businessSeats = new ArrayList<String>();
				newTrainData.specialSeats = new ArrayList<String>();
				newTrainData.advSoftUpper = new ArrayList<String>();
				newTrainData.advSoftLower = new ArrayList<String>();
				newTrainData.softUpper = new ArrayList<String>();
				newTrainData.softLower = new ArrayList<String>();
				newTrainData.hardUpper = new ArrayList<String>();
				newTrainData.hardMiddle = new ArrayList<String>();
				newTrainData.hardLower = new ArrayList<String>();
				newTrainData.softSeats = new ArrayList<String>();
				newTrainData.hardSeats = new ArrayList<String>();
				newTrainData.mileages = new ArrayList<String>();
				newTrainData.departStations = new ArrayList<String>();
				JSONArray trainArr = rootResponse.getJSONArray("TrainList");
				int count = trainArr.length();
				// An empty list returns early. newTrainData has already been allocated, but
				// trainData is left unchanged.
				if (count == 0) {
					loader.sendEmptyMessage(1);
					return false;
				}
				newTrainData.count = count;
				// All the lists are filled in one pass, so index i refers to the same train in
				// every list. A key missing from any train throws an exception and skips the swap
				// below.
				for (int i = 0; i<newTrainData.count; i++) {
					JSONObject tempObj = trainArr.getJSONObject(i);
					newTrainData.trainNames.add(tempObj.getString("CheCiMingCheng"));
					newTrainData.trainTypes.add(tempObj.getString("CheXingMingCheng"));
					newTrainData.startStations.add(tempObj.getString("ShiFaZhan"));
					newTrainData.endStations.add(tempObj.getString("ZhongDianZhan"));
					newTrainData.departTimes.add(tempObj.getString("FaShi"));
					newTrainData.arriveTimes.add(tempObj.getString("DaoShi"));
					newTrainData.durations.add(tempObj.getString("LiShi"));
					newTrainData.secondSeats.add(tempObj.getString("ErDengZuo"));
					newTrainData.firstSeats.add(tempObj.getString("YiDengZuo"));
					newTrainData.businessSeats.add(tempObj.getString("ShangWuZuo"));
					newTrainData.specialSeats.add(tempObj.getString("TeDengZuo"));
					newTrainData.advSoftUpper.add(tempObj.getString("GaoJiRuanWoShang"));
					newTrainData.advSoftLower.add(tempObj.getString("GaoJiRuanWoXia"));
					newTrainData.softUpper.add(tempObj.getString("RuanWoShang"));
					newTrainData.softLower.add(tempObj.getString("RuanWoXia"));
					newTrainData.hardUpper.add(tempObj.getString("YingWoShang"));
					newTrainData.hardMiddle.add(tempObj.getString("YingWoZhong"));
					newTrainData.hardLower.add(tempObj.getString("YingWoXia"));
					newTrainData.softSeats.add(tempObj.getString("RuanZuo"));
					newTrainData.hardSeats.add(tempObj.getString("YingZuo"));
					newTrainData.mileages.add(tempObj.getString("LiCheng"));
					newTrainData.departStations.add(tempObj.getString("ChuFaZhan"));
				}
				// The previous lists are cleared before the reference is replaced.
				if (trainData != null)
					trainData.clear();
				trainData = newTrainData;
				success = true;
			} catch (Exception e) {
				loader.sendEmptyMessage(-1);
				success = false;
			}
		}
		
		// Message 0 goes out only after trainData has been replaced.
		if (success)
			loader.sendEmptyMessage(0);
		
		return success;
	}
	
	@Override
	public void onLoadStart() {
		// Only the success message builds the list; every other code leaves the screen as it was.
		switch (loader.lastWhat) {
		case 0:
			populateTrainList();
			break;
		default:
			break;
		}
	}
	
	private void populateTrainList() {
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		
		// Each row map holds ready-to-display strings: labels and fare signs are added here. For
		// example, a duration of "05:30" becomes "（历时05:30)".
		for (int i = 0; i < trainData.count; i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("CheCiMingCheng", trainData.trainNames.get(i));
			item.put("ShiFaZhan", trainData.startStations.get(i));
			item.put("ZhongDianZhan", trainData.endStations.get(i));
			item.put("FaShi", trainData.departTimes.get(i));
			// The leading dash makes the departure and arrival times read as a range next to
			// FaShi, such as "08:00" followed by "-10:30".
			item.put("DaoShi", "-" + trainData.arriveTimes.get(i));
			item.put("LiShi", "（历时" + trainData.durations.get(i) + ")");
			// This row key is spelled "YIdengZuo", unlike the JSON field "YiDengZuo" read during
			// parsing.
			item.put("YIdengZuo", "一等座：￥" + trainData.firstSeats.get(i) );
			item.put("ErDengZuo", "二等座：￥" + trainData.secondSeats.get(i) );
			item.put("ShangWuZuo", "商务座：￥" + trainData.businessSeats.get(i) );
			item.put("TeDengZuo", "特等座: ￥" + trainData.specialSeats.get(i));
			item.put("GaoJiRuanWoShang", "高级软卧上: ￥" + trainData.advSoftUpper.get(i));
			item.put("GaoJiRuanWoXia", "高级软卧下: ￥" + trainData.advSoftLower.get(i));
			item.put("RuanWoShang", "软卧上: ￥" + trainData.softUpper.get(i));
			item.put("RuanWoXia", "软卧下: ￥" + trainData.softLower.get(i));
			item.put("YingWoShang", "硬卧上: ￥" + trainData.hardUpper.get(i));
			item.put("YingWoZhong", "硬卧中: ￥" + trainData.hardMiddle.get(i));
			item.put("YingWoXia", "硬卧下: ￥" + trainData.hardLower.get(i));
			item.put("RuanZuo", "软座: ￥" + trainData.softSeats.get(i));
			item.put("YingZuo", "硬座: ￥" + trainData.hardSeats.get(i));
			list.add(item);
		}
		
		trainAdapter = new TrainStationAdapter(this, list);
		trainListView.setAdapter(trainAdapter);
		// The click listener is attached after the adapter is set, and a new listener instance is
		// created on each successful load.
		trainListView.setOnItemClickListener(new StationItemClickListener2(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
