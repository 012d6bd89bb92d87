/*
 * Searches the configured city for points of interest matching the "keyWord" extra and lists each
 * result's name and address. Tapping a row opens ParkSearchList with that point's coordinates plus
 * a fixed 5000 radius and a count of 20. onCreate binds the views, creates the handler,
 * initialises the search and its row-click listener, and only then starts the search. Search
 * results replace poiList and are posted to the handler as message 1, or message 2 when the result
 * is null. The handler rebuilds the adapter from poiList for messages 0 and 1. The search object
 * is static and is nulled in onDestroy.
 */
package galvotia.yl.traffic.busmap.park;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;

import galvotia.yl.traffic.busmap.MyApplication;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;

/**
 * 停车位关键字搜索结果列表
 *
 */
public class ParkKeyWordList extends TitleActivity {
	private MyApplication app = null;
	private Handler handler = null;
	private ListView listView = null;
	TextView topMessageView = null;
	/**
	 * Starts out empty so that building rows before any result yields an empty list. A successful
	 * search replaces it as a whole.
	 */
	ArrayList<MKPoiInfo> poiList = new ArrayList<MKPoiInfo>();
	private StripedSimpleAdapter adapter = null;
	/**
	 * Static, so it is one search object shared by every instance of this screen. onDestroy drops
	 * it.
	 */
	private static MKSearch poiSearch = null;
	String keyWord = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) this.getApplication();
		setContentView(R.layout.drive_select_start);
		this.setTitleText("停车位查询", false);
		keyWord = this.getIntent().getStringExtra("keyWord");
		// The order matters: the views must be found before shareWechat attaches the click
		// listener, and poiSearch must be initialised there before startSearch uses it.
		this.shareWechatMoments();
		buildWechatMomentsParams();
		shareWechat();
		startSearch();
	}
	/**
	 * ListView条目点击监听器
	 *
	 */
	class KeywordItemClickListener implements
			OnItemClickListener {
		private TitleActivity activity = null;
		public KeywordItemClickListener(TitleActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onItemClick(AdapterView<?> arg0,
				View arg1, int arg2, long arg3) {
			// The tapped position indexes poiList, which matches the row order produced by
			// buildWechatParams.
			MKPoiInfo poi = (MKPoiInfo) poiList.get(arg2);
			GeoPoint geo = poi.pt;
			Intent it = new Intent();
			it.setClass(activity, ParkSearchList.class);
			it.putExtra("name", poi.name);
			// Converts E6 integers to degrees, so 121473700 becomes 121.4737, the form
			// ParkSearchList reads back with getDoubleExtra.
			it.putExtra("longitude", geo.getLongitudeE6()/1e6);
            it.putExtra("latitude", geo.getLatitudeE6()/1e6);
            // These are the same values ParkSearchList falls back to when the distance and count
            // extras are missing.
            it.putExtra("distance", 5000);
            it.putExtra("count", 20);
            activity.startActivity(it);
		}
	}

	/**
	 * 搜索监听器
	 *
	 */
	class PoiSearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo arg0, int arg1) {}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int error) {
			AppLogger.getInstance().log("接收到搜索结果");
			// A null result only posts message 2, which the handler ignores, so the list stays as
			// it was.
			if(result != null) {
				ArrayList list= result.getAllPoi();
				// If getAllPoi returns null, the previous poiList is kept and message 1 still
				// redisplays it.
				if(list != null) {
					poiList = list;
				}
				
				AppLogger.getInstance().log("++++++++++++++ size is: " + poiList.size());
				// The list is not touched here. The update goes through the handler, which
				// rebuilds the adapter from poiList.
				handler.sendEmptyMessage(1);
				
			}else{
				handler.sendEmptyMessage(2);
			}
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {}
		
	}
	private void shareWechat() {
		poiSearch = new MKSearch();
		// Binds the search to the application's map manager and this listener. This has to happen
		// before poiSearchInCity is called.
		poiSearch.init(app.mapManager, new PoiSearchListener());
		OnItemClickListener onItemClicked = new galvotia.yl.traffic.busmap.park.KeywordItemClickListener(this);
		listView.setOnItemClickListener(onItemClicked);
	}
	private void shareWechatMoments(){
		listView = (ListView) findViewById(R.id.dirve_choose_start_list);
		topMessageView = (TextView) findViewById(R.id.dirve_choose_start_topMessage);
	}
	/**
	 * 显示结果
	 */
	void showResults(ArrayList list) {
		// The keys "name" and "textInfo" must match those written by buildWechatParams. They fill
		// the textName and textLineName views in the same order.
		adapter = new StripedSimpleAdapter(this, list,
				R.layout.bus_search_stations_list, new String[] { "name","textInfo" },
				new int[] { R.id.textName, R.id.textLineName });
		listView.setAdapter(adapter);
	
	}
	/**
	 * Builds one row map per POI, holding its name and address, so an empty poiList gives an empty
	 * adapter.
	 */
	final ArrayList buildWechatParams() {
		ArrayList list = new ArrayList();
		int size = poiList.size();
		for(int i = 0; i < size; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", ((MKPoiInfo)poiList.get(i)).name);
			map.put("textInfo", ((MKPoiInfo)poiList.get(i)).address);
			list.add(map);
		}
		return list;
		
	}
	class ParkKeywordHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Messages 0 and 1 both rebuild the list from the current poiList, and message 2 does
			// nothing.
			switch(msg.what) {
			case 0:
				showResults(buildWechatParams());
				break;
			case 1:
				showResults(buildWechatParams());
				break;
			case 2://没有搜到
				break;
			}
			
			
		}
	}
	private void buildWechatMomentsParams() {
		handler = new galvotia.yl.traffic.busmap.park.ParkKeywordHandler(this);
		// Message 0 is posted before the search starts, so the list is first shown from the
		// still-empty poiList.
		handler.sendEmptyMessage(0);
	}
	/**
	 * 启动搜索
	 */
	private void startSearch() {
		// Searches in AppConfig.cityName, not a city taken from the intent.
		poiSearch.poiSearchInCity(AppConfig.cityName, keyWord);
		AppLogger.getInstance().log("搜索请求已发出！");
	}
	@Override
	protected void onResume() {
		super.onResume();
	}	

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Clears the stored POIs and drops the static search reference before the activity is torn
		// down.
		if(poiList != null) {
			poiList.clear();
		}
		poiSearch = null;
		super.onDestroy();
	}
}
