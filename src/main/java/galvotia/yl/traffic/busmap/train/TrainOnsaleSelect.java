/*
 * Searches for places related to the agency name given in the "onsaleName" extra and lists the
 * results. wechatShareParams binds an MKSearch to the application's map manager with a
 * PoiSearchListener, then runs PoiSearchRunnable on a new thread. When the code is 0,
 * onMapLoadStart shows the first resultCount entries of results as rows.
 */
package galvotia.yl.traffic.busmap.train;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.MKSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import galvotia.yl.traffic.busmap.MyApplication;
import galvotia.yl.traffic.busmap.QueryMapHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleMapActivity;
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.model.BusDetail;

public class TrainOnsaleSelect extends TitleMapActivity {

	private TextView titleView;
	private ListView listView;

	MKSearch searcher = null;

	String onsaleName;
	private MyApplication app;
	int resultCount;
	/**
	 * results starts empty and resultCount starts at zero, so the list has no rows until both are
	 * filled.
	 */
	List<BusDetail> results;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.select_point);
		showTitle("查询", false);

		mapLoader = new QueryMapHandler(this);

		onsaleName = getIntent().getStringExtra("onsaleName");
		Log.i("info","OnsaleName:"+onsaleName);
		titleView = (TextView) findViewById(R.id.line_text);
		titleView.setText("与  " + onsaleName + "  相关");
		listView = (ListView) findViewById(R.id.list);
		results = new ArrayList<BusDetail>();

		wechatShareParams();
	}

	private void wechatShareParams() {
		app = (MyApplication) this.getApplication();
		searcher = new MKSearch();
		// The searcher is initialised with its listener before the search thread starts.
		searcher.init(app.mapManager, new PoiSearchListener(this));
		PoiSearchRunnable poiSearchRunnable = new PoiSearchRunnable(this);
		Thread thread = new Thread(poiSearchRunnable);
		thread.start();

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

		ArrayList<Map<String, String>> listItem = new ArrayList<Map<String, String>>();
		// resultCount must not exceed results.size(), or get(i) throws. Each row shows a
		// BusDetail's direction as the name and its line name as the address.
		for (int i = 0; i < resultCount; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("textName", results.get(i).getDirection());
			map.put("textAddress", results.get(i).getLineName());
			listItem.add(map);
		}

		StripedSimpleAdapter adapter = new StripedSimpleAdapter(this, listItem,
				R.layout.select_point_list, new String[] { "textName",
						"textAddress" }, new int[] { R.id.textName,
						R.id.textAddress });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new StationItemClickListener(this));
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
