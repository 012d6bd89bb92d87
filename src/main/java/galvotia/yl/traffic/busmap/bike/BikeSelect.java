/*
 * Resolves what the user typed into a list of bike stations to choose from. If the text is all
 * ASCII digits, shouldLoad fetches that station by id into a one-entry BikeStationDetail.
 * queryParkingCounts then adds its parking counts and posts the loader code, and on code 0
 * onLoadStart builds the list in shareWechatMoments. Any other text goes to a Baidu map POI search
 * in AppConfig.cityName, whose results reach PoiSearchListener. Both paths read bikeStation, which
 * onCreate sets from the Intent before loading starts.
 */
package galvotia.yl.traffic.busmap.bike;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKSearch;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.MyApplication;
import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.model.BikeStationDetail;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.HttpUtil;

public class BikeSelect extends TitleActivity {
	
    private ListView listView;
    private MyApplication app;
    //地址查询
    private MKSearch search = null;
    /**
     * Holds parallel lists with one entry per result; shareWechatMoments reads names and addresses
     * up to size, and onDestroy releases it.
     */
    BikeStationDetail station = null;
    private TextView lineText;
    private int stationId;
    String bikeStation;
    String belongPersonalBike;
    //由ID查询
    static boolean numericId = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_point);
        setTitleText("选择地点", false);
        
        loader = new QueryHandler(this);

        //初始化地图引擎
        app = (MyApplication) getApplication();
        // The map manager is created and initialised only when the application object has none
        // yet.
        if (app.mapManager == null) {
            app.mapManager = new BMapManager(getApplication());
            app.mapManager.init(new MyApplication.MapGeneralListener());
        }
        System.out.println("onCreate");
    	// Must run before lineText is set and before startLoading, because both read bikeStation.
    	buildWechatMomentsParams();
        lineText = (TextView)findViewById(R.id.line_text);
        lineText.setText("与 "+bikeStation+" 相关");
        //开始查询
        showCancelableProgress("查询地址");
		startLoading();
    }
    
    private void buildWechatMomentsParams() {
    		bikeStation = getIntent().getStringExtra("bikeStation");
    		Log.i("CSN", "1");
    	belongPersonalBike = getIntent().getStringExtra("BelongPersonalBike");
    	Log.i("CSN", "2");
	}
    
	@Override
	public boolean shouldLoad() {
    	//若所输内容为全数字，则为station查询
		boolean ret = false;
    	int j=0;
		// Counts ASCII digits. An empty string also counts as all digits, and parseInt("") then
		// throws. Digit strings too large for an int also throw NumberFormatException; both are
		// reported as no result.
		for (int i = 0; i < bikeStation.length(); i++) {
			if (bikeStation.charAt(i)>='0'&&bikeStation.charAt(i)<='9') {
				j++;
				Log.i("CSN", "j---------->"+j);
			}
		}
		// j equals the length only when every character is a digit; for example, 1024 takes the id
		// path, while 1024路 takes the search path.
		if (j==bikeStation.length()) {
			numericId = true;
			int stationID;
			try {
				stationID = Integer.parseInt(bikeStation);
			} catch (NumberFormatException e) {
				loader.sendEmptyMessage(1);
				return false;
			}
			Log.i("CSN", "stationID---------->"+stationID);
	    	// A null body is reported as code 1, no result.
	    	String res = HttpUtil.httpGetWithId("bike/station/","GetBikeStation", stationID);
	    	Log.i("CSN", "Data----------->"+res);
	    	if (res == null) {
	    		loader.sendEmptyMessage(1);
	    	} else {
	    		try {
	    			//解析JSON
	    			JSONObject JsonObj = new JSONObject(res);
	    			if (JsonObj==null||JsonObj.equals("")) {
	    				loader.sendEmptyMessage(1);
	    				return false;
					}
	    			// Only names, addresses, latitudes, longitudes, ids, counts and phones get an
	    			// entry here; tags and distances stay empty, and queryParkingCounts fills
	    			// parkingCounts.
	    			station = new BikeStationDetail();
	    			station.keyword = bikeStation;
	    			// A size of 1 makes shareWechatMoments build a single row.
	    			station.size = 1;
	    			//创建地址存储位置，并存入
	    			station.names = new ArrayList();
	    			station.addresses = new ArrayList();
	    			station.longitudes = new ArrayList();
	    			station.latitudes = new ArrayList();
	    			station.ids = new ArrayList();
	    			station.counts = new ArrayList();
	    			station.parkingCounts = new ArrayList();
	    			station.phones = new ArrayList();
	    			station.tags = new ArrayList();
	    			station.distances = new ArrayList();
	    			
	    			station.names.add(JsonObj.getString("Name"));
	    			station.addresses.add(JsonObj.getString("Address"));
	    			station.latitudes.add(Double.valueOf(JsonObj.getDouble("Latitude")));
	    			station.longitudes.add(Double.valueOf(JsonObj.getDouble("Longitude")));
	    			station.ids.add(Integer.valueOf(JsonObj.getInt("Id")));
	    			station.counts.add(Integer.valueOf(JsonObj.getInt("Count")));
	    			station.phones.add(JsonObj.getString("StationPhone"));
	    			// Kept for queryParkingCounts, which sends it as, for example, idlist=305.
	    			stationId = JsonObj.getInt("Id");
	    		} catch (JSONException e) {
	    			loader.sendEmptyMessage(2);
	    			return false;
	    		}
	    		// Its return value is ignored; it posts the loader code itself, so this path posts
	    		// no code of its own.
	    		queryParkingCounts();
	    		ret = true;
	    	}
		}else {
			numericId = false;
	    	//由用户输入获取查询对象station
	    	station = null;
			search = new MKSearch();
			// shouldLoad posts no loader code on this path; the search results go to
			// PoiSearchListener instead.
			search.init(app.mapManager, new PoiSearchListener(this));
			// poiSearchInCity：第一个参数为搜索所在城市
			// 第二个参数为搜索的关键字
			search.poiSearchInCity(AppConfig.cityName, bikeStation);
			ret = true;
		}
    	return ret;
		
	}
    
    /**
     * Works on stationId and station from the id path; it posts -1 when there is no response, 1
     * for an empty List and 2 when parsing throws.
     */
    public boolean queryParkingCounts() {
		boolean ret = false;
		//查询每个地点上的自行车数量
		MobclickAgent.onEvent(this, "getBikeParkingPlaceCount");
    	String res2 = HttpUtil.httpGetWithQuery("Bike/ParkingPlaceCount/","QueryBikeParkingPlaceCount", "idlist=" + stationId);
    	if (res2 == null) {
    		loader.sendEmptyMessage(-1);
    	} else {
    		try {
    			//解析JSON
    			JSONObject JsonObj2 = new JSONObject(res2);
    			//获得List数组
    			JSONArray jArray2 = JsonObj2.getJSONArray("List");
    			//获得List的元素个数
    			int num = jArray2.length();
    			Log.i("CSN", "num--->"+num);
    			if (num==0) {
    				//无车位数据
    				loader.sendEmptyMessage(1);
    				return false;
				}
    			for (int i = 0; i < num; i++) {
    				Log.i("CSN", "num2--->"+num);
    				JSONObject line2 = jArray2.getJSONObject(i);
    				int cunt = line2.getInt("Count");
						// One parking count is appended for each List element, in response order.
						station.parkingCounts.add(Integer.valueOf(cunt));
				}
    		} catch (Exception e) {
    			loader.sendEmptyMessage(2);
    			e.printStackTrace();
			}
    		loader.sendEmptyMessage(0);
    		ret = true;
		}
    	return ret;
	}
    
	@Override
	protected void onPause() {
		System.out.println("onPause");
		super.onPause();
	}
	@Override
	protected void onResume() {
		System.out.println("onResume");
		super.onResume();
	}
	
	@Override protected void onDestroy ()
	{
		System.out.println("onDestroy");
		// The station data is released before the reference is dropped.
		if (station != null) {
			station.release();
			station = null;
		}
		//释放检索对象
		search = null;
		super.onDestroy();
	}
	
	public void shareWechatMoments(){
		 // The list view is looked up again on every call.
		 listView = (ListView) findViewById(R.id.list);
		ArrayList list = new ArrayList();
		int size = station.size;
		// On the id path size is 1, so names and addresses are read at index 0 only.
		for (int i = 0; i < size; i++) {
			HashMap item = new HashMap();
			item.put("textName", station.names.get(i));
			item.put("textAddress", station.addresses.get(i));
			list.add(item);
		}
		//生成适配器的Item和动态数组对应的元素
        StripedSimpleAdapter listItemAdapter = new StripedSimpleAdapter(
        		BikeSelect.this,
        		list,	//数据源
        		R.layout.select_point_list,	//ListItem的XML实现
        		//动态数组与Item对应的子项        
        		new String[] {"textName","textAddress"}, 
        		//Item的XML文件里面的两个TextView ID
        		new int[] { R.id.textName,R.id.textAddress}
        );
        listView.setAdapter(listItemAdapter);
        // A tap on a row is handled by BikeSelectItemClickListener.
        listView.setOnItemClickListener(new BikeSelectItemClickListener(this));
	}

	@Override
	public void onLoadStart() {
		// Only a successful query, message 0, builds the list. super.onLoadStart is never
		// called here.
		if (loader.lastWhat == 0) {
			shareWechatMoments();
		}
	}
    
    
}
