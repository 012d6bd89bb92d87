/*
 * Lets the user pick a trip's end point by searching places in the configured city that match the
 * "end" extra, and lists the results. The start name and coordinates from the intent are kept in
 * package-visible fields for the item click listener. shouldLoad starts an asynchronous map search
 * and returns at once; results are handed to a listener built with this activity. onLoadStart
 * builds the list from searchResults when loader.lastWhat is 0.
 */
package galvotia.yl.traffic.busmap.bus;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.MKSearch;

import java.util.ArrayList;
import java.util.HashMap;

import galvotia.yl.traffic.busmap.MyApplication;
import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.model.PoiData;

public class BusSelectEnd extends TitleActivity {

	private MKSearch searchService = null;
	String startName;
	String endName;
	double startLon;
	double startLat;
	private TextView titleView2;
	private ListView resultListView;
	PoiData searchResults = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_point);
		setTitleText("选择终点", false);
		loader = new QueryHandler(this);
		Intent intent = this.getIntent();
		startName = intent.getStringExtra("startName");
		endName = intent.getStringExtra("end");
		// Coordinates fall back to -1 when the extra is missing.
		startLon = intent.getDoubleExtra("startLon", -1);
		startLat = intent.getDoubleExtra("startLat", -1);
		titleView2 = (TextView) findViewById(R.id.line_text);
		titleView2.setText("  与 " + endName + " 相关");

		this.showCancelableProgress("查询地址");
		startLoading();

	}

	@Override
	public boolean shouldLoad() {
		// Earlier results are dropped so a new search never shows stale rows. A new search service
		// is created for each load and initialised with the application's map manager.
		searchResults = null;

		MyApplication app = (MyApplication) this.getApplication();
		searchService = new MKSearch();
		// MKSearch的listener将搜索结果呈现到poiList中
		searchService.init(app.mapManager, new PoiSearchListener3(this));
		// 设置在此城市中搜索查询的内容
		searchService.poiSearchInCity(AppConfig.cityName, endName.toString());
		// Returns true right after the request is sent. Success or failure of the search is
		// reported later through the listener.
		return true;
	}

	@Override
	protected void onDestroy() {
		if (searchResults != null) {
			searchResults.clear();
			searchResults = null;
		}
		searchService = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void shareWechat() {
		resultListView = (ListView) findViewById(R.id.list);
		// 生成动态数组，并且转载数据
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
		// Type 0 entries show their address. Any other type shows the same addresses field
		// labelled as the lines that pass through, so each row pairs the name with that text.
		for (int i = 0; i < searchResults.count; i++) {
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("textName", searchResults.names.get(i));
			String nameString;
			int type = searchResults.types.get(i);
			if (type == 0) {
				nameString = "地址:" + searchResults.addresses.get(i);
			} else {
				nameString = "途径线路:" + searchResults.addresses.get(i);
			}
			map.put("textInfo", nameString);

			mylist.add(map);
		}
		// 生成适配器的Item和动态数组对应的元素
		StripedSimpleAdapter listItemAdapter = new StripedSimpleAdapter(this,
				mylist,// 数据源
				R.layout.bus_search_stations_list, // ListItem的XML实现
				// 动态数组与列表项对应的子View
				new String[] { "textName", "textInfo" }, new int[] {
						R.id.textName, R.id.textLineName });
		resultListView.setAdapter(listItemAdapter);
		resultListView.setOnItemClickListener(new EndItemClickListener(this));
	}

	@Override
	public void onLoadStart() {
		if (loader.lastWhat == 0) {
			shareWechat();
		}
	}

}
