/*
 * Lists the bus lines that pass a station whose id arrives in the StationId extra. onCreate reads
 * the id, finds the list view, shows a progress message and calls startLoading. shouldLoad fetches
 * the station's line list, parses each entry into parallel lists inside a LineListData, and posts
 * 0 on success, 1 when the list is empty, 2 on a parse error and -1 when nothing comes back. On
 * code 0, onLoadStart has buildWechatMomentsParams turn those lists into list rows and attach a
 * PersonalEnterStationItemClickListener.
 */
package galvotia.yl.traffic.busmap.personal;

import android.os.Bundle;
import android.view.View;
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
import galvotia.yl.traffic.busmap.model.LineListData;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.HttpUtil;

/**
 * 选择车站的乘车提示 操作1：查询经过该站点的车辆
 */

public class PersonalEnterBusStation extends TitleActivity {
	/**
	 * Defaults to 0 when the StationId extra is missing; it is also copied into the LineListData
	 * built by shouldLoad.
	 */
	private int 				stationId;
	private LineListData 			lineData;
	private ListView 			lineListView; 
	private StripedSimpleAdapter 	lineAdapter;
	/**
	 * Replaced on each successful load after the previous instance is cleared;
	 * buildWechatMomentsParams reads its rows.
	 */
	LineListData 					currentLineData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_enter_bus_station);// 绑定布局文件
		setTitleText("选择线路", false);
		shareWechat();
		shareWechatMoments();
		buildWechatParams();
		showCancelableProgress("查询经过该站点车辆中.");
		// loader is set before startLoading, because shouldLoad posts its result codes through it.
		loader = new QueryHandler(this);
		startLoading();
	}

	private void shareWechat() {
		stationId = getIntent().getIntExtra("StationId", 0);// 站点的id
	}

	private void shareWechatMoments() {
		lineListView = (ListView) findViewById(R.id.list);

	}

	private void buildWechatParams() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public boolean shouldLoad() {
		boolean ret = false;
		// Only the line list is requested; the query turns off station details and bus arrival
		// data.
		String url = "bus/station/" + stationId + "/";
		String key = "GetBusStation";
		String query = "station=false&linelist=true&busarrive=false";

		String results = HttpUtil.httpGetWithQuery(url, key, query);
		if (results == null) {
			this.loader.sendEmptyMessage(-1);
			ret = false;
		}else{
			try {
				JSONObject jInfo = new JSONObject(results);
				JSONArray lineArray = jInfo.getJSONArray("LineList");
				int numberOfLines = lineArray.length();
				AppLogger.getInstance().log("number:" + numberOfLines);
				if (numberOfLines != 0) {
					lineData = new LineListData();
					// Index i of lineIds, lineNames, directions, routeNames, ringFlags and
					// lineTypes describes the same line, because all are appended once per loop
					// pass.
					lineData.lineIds = new ArrayList<Integer>();
					lineData.lineNames = new ArrayList<String>();
					lineData.routeNames = new ArrayList<String>();
					lineData.directions = new ArrayList<Boolean>();
					lineData.ringFlags = new ArrayList<Boolean>();
					lineData.stationId = stationId;
					lineData.lineFlags = new ArrayList<Integer>();
					lineData.lineOrders = new ArrayList<Integer>();
					lineData.lineTypes = new ArrayList<String>();
					for (int i = 0; i < lineArray.length(); i++) {
						JSONObject lineInfo = lineArray.getJSONObject(i);
						lineData.lineIds.add(lineInfo.getInt("Id"));
						lineData.lineNames.add(lineInfo.getString("Name"));
						// Direct equal to 1 maps to true and any other value to false;
						// buildWechatMomentsParams later labels true as 上行 and false as 下行.
						if (lineInfo.getInt("Direct") == 1) {
							lineData.directions.add(true);
						} else {
							lineData.directions.add(false);
						}
						// Route text joins the start and end station names with a hyphen, so A and
						// B give A-B.
						lineData.routeNames.add(lineInfo.getString("StartStationName") + "-" 
								+ lineInfo.getString("EndStationName"));
						lineData.ringFlags.add(lineInfo.getBoolean("IsRing"));
						lineData.lineTypes.add(lineInfo.getString("LineType"));
					}
					if (this.currentLineData != null) {
						this.currentLineData.clear();
					}
					this.currentLineData = lineData;
					this.loader.sendEmptyMessage(0);
					ret = true;
				} else {
					this.loader.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				// Any JSON or missing-field error posts 2 and leaves ret false and currentLineData
				// unchanged.
				this.loader.sendEmptyMessage(2);
			}
		}
		return ret;
	}
	@Override
	public void onLoadStart(){
		switch (loader.lastWhat) {
			case 0:
				buildWechatMomentsParams();
				break;
			default:
				break;
		}
	}
	/**
	 * 组装经过某个车站查询后的线路信息 把所有的线路列出来，用户选择任意的线路，进入相应的界面显示
	 */
	private void buildWechatMomentsParams() {
		List<Map<String, String>> lineList = new ArrayList<Map<String, String>>();
		// Builds one map per line; only the textLine key is bound to the row layout, so DirectName
		// sits in the map but this adapter does not show it.
		for (int i = 0; i < currentLineData.lineIds.size(); i++) {
			Map<String, String> hbLine = new HashMap<String, String>();
			// Lines whose LineType is 夜间线路 get a (夜间车) tag after the name, so name 5 with route
			// A-B becomes 5(夜间车)（A-B）.
			if(((String)currentLineData.lineTypes.get(i)).equals("夜间线路"))
				hbLine.put("textLine", currentLineData.lineNames.get(i)+"(夜间车)"
						+"（" + currentLineData.routeNames.get(i) + "）");
			else
				hbLine.put("textLine", currentLineData.lineNames.get(i)
					+"（" + currentLineData.routeNames.get(i) + "）");
			if (currentLineData.directions.get(i) == true) {
				hbLine.put("DirectName", "上行");
			} else {
				hbLine.put("DirectName", "下行");
			}
			lineList.add(hbLine);
		}
		lineAdapter = new StripedSimpleAdapter(this, lineList,
				R.layout.select_point_list_one_text, new String[] { "textLine" },
				new int[] { R.id.textName } );// 里面的属性包装成了一个map
		lineListView.setAdapter(lineAdapter);
		lineListView.setOnItemClickListener(new PersonalEnterStationItemClickListener(this));
	}
	
}
