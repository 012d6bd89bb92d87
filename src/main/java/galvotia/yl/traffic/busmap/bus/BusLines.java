/*
 * Searches bus lines by the name passed in the "searchName" extra and lists the matches.
 * shouldLoad fetches the matches, flattens each line into one entry per direction inside lineList,
 * and posts a result code to loader. onLoadStart builds the list only when that code is 0. Taps on
 * list rows go to a listener that receives this activity.
 */
package galvotia.yl.traffic.busmap.bus;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.HttpUtil;
import galvotia.yl.traffic.busmap.model.BusLineList;

public class BusLines extends TitleActivity {

	BusLineList lineList;
	private String searchName;

	private TextView searchHintView;
	private ListView resultListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.line_select_point);
		super.onCreate(savedInstanceState);
		setTitleText("选择线路", false);
		loader = new QueryHandler(this);
		Intent intent = this.getIntent();
		searchName = intent.getStringExtra("searchName");
		searchHintView = (TextView) this.findViewById(R.id.line_text);
		// Shows the search term right away, before the results arrive.
		searchHintView.setText("  与 " + searchName + " 相关");

		this.showCancelableProgress("查询线路");
		startLoading();
	}

	public void shareWechat() {
		resultListView = (ListView) findViewById(R.id.list);
		// 生成动态数组，并且转载数据
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
		// Each row reads "name （start-end）" and shows the terminals of that entry's direction. A
		// row's position is the index into every lineList list.
		for (int i = 0; i < lineList.count; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			String nameString = new StringBuilder(lineList.names.get(i))
					.append(" （").append(lineList.terminals.get(i)).append("）")
					.toString();
			map.put("textInfo", nameString);
			mylist.add(map);
		}
		// 生成适配器的Item和动态数组对应的元素
		StripedSimpleAdapter listItemAdapter = new StripedSimpleAdapter(this,
				mylist,// 数据源
				R.layout.bus_lines_list, // ListItem的XML实现
				// 动态数组与列表项对应的子View
				new String[] { "textInfo" }, new int[] { R.id.textInfo });
		resultListView.setAdapter(listItemAdapter);
		resultListView.setOnItemClickListener(new LineItemClickListener(this));
	}

	@Override
	public boolean shouldLoad() {
		MobclickAgent.onEvent(this, "getBusLineInfo", "direct");

		boolean success = false;
		String result = null;

		// The name is URL-encoded, because it is passed as a query value and may contain Chinese
		// characters.
		result = HttpUtil.httpGetWithQuery("bus/line/", "QueryBusLine",
				"name=" + AppUtils.urlEncode(searchName));

		if (result == null) { // 网络请求失败
			loader.sendEmptyMessage(-1);
			return success;
		}
		try {
			AppLogger.getInstance().info(result);
			JSONObject json = new JSONObject(result);
			JSONArray directionList = json.getJSONArray("LineList");
			int length = directionList.length();
			if (length == 0) {
				// 没查询到数据; 有可能网络正常, 但是根据key查询无对应数据
				loader.sendEmptyMessage(1);
				return success;
			}

			this.lineList = new BusLineList();
			lineList.ids = new ArrayList<Integer>();
			lineList.startStationIds = new ArrayList<Integer>();
			lineList.endStationIds = new ArrayList<Integer>();
			lineList.names = new ArrayList<String>();
			lineList.terminals = new ArrayList<String>();
			lineList.upFlags = new ArrayList<Boolean>();
			lineList.ringFlags = new ArrayList<Boolean>();
			lineList.keyword = searchName;
			lineList.count = 0;
			// Every line adds an up entry. A non-ring line also adds a down entry with the same id
			// and name but its down terminals and station ids. Example: results [ring line A,
			// normal line B] give 3 entries: A up, B up, B down.
			for (int i = 0; i < length; ++i) {
				JSONObject line = directionList.getJSONObject(i);
				lineList.ids.add(line.getInt("Id"));
				lineList.names.add(line.getString("Name"));
				lineList.startStationIds.add(line.getInt("UpStartStationId"));
				lineList.endStationIds.add(line.getInt("UpEndStationId"));
				lineList.terminals.add(new StringBuilder(line
						.getString("UpStartStationName")).append("-")
						.append(line.getString("UpEndStationName")).toString());
				lineList.upFlags.add(true);
				if (line.getBoolean("IsRing")) {
					lineList.ringFlags.add(true);
				} else {
					lineList.ids.add(line.getInt("Id"));
					lineList.names.add(line.getString("Name"));
					lineList.startStationIds.add(line.getInt("DownStartStationId"));
					lineList.endStationIds.add(line.getInt("DownEndStationId"));
					lineList.terminals.add(new StringBuilder(line
							.getString("DownStartStationName")).append("-")
							.append(line.getString("DownEndStationName"))
							.toString());
					lineList.upFlags.add(false);
					lineList.ringFlags.add(false);
					lineList.ringFlags.add(false);
				}
			}
			// count comes from ids, which holds exactly one element per entry added above.
			lineList.count = lineList.ids.size();
			AppLogger.getInstance().info("lines.searchNumber" + lineList.count);
		} catch (Exception e) {
			loader.sendEmptyMessage(2);
			return success;
		}

		success = true;
		loader.sendEmptyMessage(0);
		return success;
	}

	@Override
	protected void onDestroy() {
		// The inherited teardown runs first, and the line data is released afterwards.
		super.onDestroy();
		if (lineList != null) {
			this.lineList.clear();
			lineList = null;
		}
	}

	@Override
	public void onLoadStart() {
		if (loader.lastWhat == 0) {
			shareWechat();
		}
	}

}
