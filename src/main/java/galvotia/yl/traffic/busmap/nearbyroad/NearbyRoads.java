/*
 * Lists the distinct road names returned by a name search, with the search term taken from the
 * searchName intent extra. onCreate wires a QueryHandler as loader and calls startLoading.
 * shouldLoad fetches and groups the matches and posts a result code. onLoadStart builds the list
 * through shareWechat only when loader.lastWhat is 0, and row taps go to NearbyRoadClickListener.
 */
package galvotia.yl.traffic.busmap.nearbyroad;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.model.RoadInfo;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.HttpUtil;

/**
 * 搜索道路的结果列表
 */
public class NearbyRoads extends TitleActivity {
	private ListView roadListView;
	private TextView lineText;
	private String searchName;
	private RoadInfo roadInfo;
	/**
	 * Distinct road names in first-seen order, one per list row, so a row position indexes this
	 * list.
	 */
	List roadNames =new ArrayList();
	/**
	 * Maps each road name to a list holding one entry per matching JSON row.
	 */
	HashMap roadsByName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_point);
		setTitleText("实时路况", true);
		loader=new QueryHandler(this);
		Intent intent = getIntent();
		searchName= intent.getStringExtra("searchName");
		lineText = (TextView) findViewById(R.id.line_text);
		lineText.setText("选择路段");
		startLoading();

	}

	public void shareWechat() {
		roadListView = (ListView) findViewById(R.id.list);
		ArrayList<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		// Each name becomes a row keyed textName, bound to R.id.textName in nearby_roads_list.
		for (int i = 0; i < roadNames.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("textName", roadNames.get(i));
			listItem.add(map);
		}

		StripedSimpleAdapter listAdapter = new StripedSimpleAdapter(this, listItem,
				R.layout.nearby_roads_list, new String[] { "textName"},
				new int[] { R.id.textName});

		roadListView.setAdapter(listAdapter);
		roadListView.setOnItemClickListener(new NearbyRoadClickListener(this));

	}
	/**
	 * Queries roads by name. Result codes sent to loader: -1 means no response, 1 means an
	 * empty list, 2 means a parse error, 0 means success.
	 */
	@Override
	public boolean shouldLoad() {
		Log.i("info", "searchName:"+searchName);

		// The name is URL-encoded so spaces and non-ASCII characters survive in the query string.
		String data = HttpUtil.httpGetWithQuery("road/","QueryRoad","name="+ AppUtils.urlEncode(searchName));
		Log.i("info", "data:"+data);
		if (data == null) {
			loader.sendEmptyMessage(-1);
			return false;
		}
		try {
			JSONObject json = new JSONObject(data);
			JSONArray list = json.getJSONArray("List");
			int number = list.length();
			AppLogger.getInstance().log("number:"+number);
			if (number == 0) {
				loader.sendEmptyMessage(1);
				return false;
			}

			roadInfo = new RoadInfo();
			roadInfo.ids=new ArrayList<String>();
			roadInfo.names=new ArrayList<String>();
			roadInfo.directNames=new ArrayList<String>();
			roadInfo.startNames=new ArrayList<String>();
			roadInfo.endNames=new ArrayList<String>();
			roadInfo.speeds=new ArrayList<String>();
			roadInfo.lengths=new ArrayList<String>();
			roadInfo.lons=new ArrayList<String>();
			roadInfo.lats=new ArrayList<String>();
			roadInfo.states=new ArrayList<String>();
			roadInfo.times=new ArrayList<String>();
			// Counts every JSON row, including repeated names, not the number of distinct names.
			roadInfo.count=number;
			roadsByName =new HashMap<String,List>();

			// 按路名分组，同名路段只在列表中出现一次
			for (int i = 0; i < number; i++) {
				JSONObject jsonObj = list.getJSONObject(i);
				roadInfo.names.add(jsonObj.getString("Name"));
				// Example: names A, B, A give roadNames [A, B], with roadsByName holding two
				// entries for A and one for B.
				if (roadsByName.containsKey(jsonObj.getString("Name")))
				{
					List rl=(List)roadsByName.get(jsonObj.getString("Name"));
					rl.add(roadInfo);
				}
				else
				{
					List rl=new ArrayList();
					rl.add(roadInfo);
					roadsByName.put(jsonObj.getString("Name"),rl);
					roadNames.add(jsonObj.getString("Name"));
				}
			}
		} catch (Exception e) {
			loader.sendEmptyMessage(2);
			return false;
		}

		loader.sendEmptyMessage(0);
		return true;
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
	protected void onDestroy() {
		super.onDestroy();
		// Cleared on destroy.
		if (roadInfo != null) {
			roadInfo.clear();
			roadInfo = null;
		}
	}
	@Override
	public void onLoadStart() {
		// 0 表示数据加载成功
		if (loader.lastWhat == 0) {
			shareWechat();
		}
	}

	
}
