/*
 * Shows nearby bus stops, bike stations, parking lots, fuel stations or repair shops on a Baidu
 * map around the start location stored in AppConfig. onCreate reads that location, builds the map,
 * the shared popup view and the marker for the user's own position. Each category button sets the
 * static category, replaces items and starts a load: bike through a MyNearbyLoadThread, the rest
 * through startMapLoading. The loaders fill items from server JSON and send a code (0 success, 1
 * nothing found, 2 parse error) to mapLoader, and onMapLoadStart redraws the map from
 * mapLoader.lastWhat. Tapping a marker copies that item's fields into the detail fields below,
 * which the detail button then passes to the matching detail activity.
 */
package galvotia.yl.traffic.busmap.mynearby;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.EnterActivity;
import galvotia.yl.traffic.busmap.MyApplication;
import galvotia.yl.traffic.busmap.QueryMapHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleMapActivity;
import galvotia.yl.traffic.busmap.bike.BikeStation;
import galvotia.yl.traffic.busmap.bus.BusStation;
import galvotia.yl.traffic.busmap.model.BusDetail;
import galvotia.yl.traffic.busmap.main.FlipperLayout;
import galvotia.yl.traffic.busmap.overlay.ItemListOverlay;
import galvotia.yl.traffic.busmap.park.ParkStationDetail;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.HttpUtil;

public class MyNearby extends TitleMapActivity implements View.OnClickListener {

	/**
	 * Detail fields filled by NearbyOverlay.onTap for the tapped marker and read only when the
	 * detail button builds its Intent, so they always describe the last tapped item.
	 */
	private String phone;
	private String serviceTime;
	private int distance;
	private int count;
	private int countAvailable;
	private int state;
	private String price;
	/**
	 * Static, so the value is shared by every instance; onCreate sets it to true when AppConfig
	 * holds no positive coordinates and never resets it.
	 */
	public static boolean locationMissing = false;
	MapView mapView;
	
	private TextView busButton;
	private TextView bikeButton;
	private TextView parkingButton;
	private TextView oilButton;
	private TextView repairButton;
	
	private String stationCode;
	private int stationId;
	private String stationName;
	private String address;
	/**
	 * Map centre in integer microdegrees, computed once in wechatMomentsShareParams and reused by
	 * every shareWechat redraw.
	 */
	private GeoPoint center;
	private double latitude;
	private double longitude;
	private double stationLatitude;
	private double stationLongitude;
	private LinearLayout infoLayout;
	private TextView nameView;
	private TextView infoView;
	private TextView spareView1 = null;
	private TextView spareView2 = null;

	private Button detailButton;
	
	private View selectView;
	PopupOverlay popup;
	private Drawable categoryIcon;
	// 公交、公用自行车、停车场、加油站、汽车维修。默认是公交
	private static int category = 0; //分类
	
	/**
	 * BusDetail objects in server order; position i must match overlay item i, because onTap looks
	 * up items by the overlay index. It is null after clearItems, so every category button
	 * allocates a new list before loading.
	 */
	private List items;
	private Thread loadThread;
    /**
     * Comma-separated bike station ids, for example ids 3, 7 and 9 give "3,7,9"; built by
     * loadBikeStations and sent as idlist by loadBikeParkingCounts.
     */
    private String stationIds;
    private String info;
    /**
     * Length of the last parsed JSON array; shareWechatMoments draws exactly this many markers and
     * the bike count matching scans this many items.
     */
    private int itemCount;
    private NearbyOverlay stationOverlay;
    /**
     * Parking state labels indexed by the server's State value 1 to 4; index 0 is the fallback
     * that getTypeLabel returns for anything else.
     */
    private final String[] typeLabel={"[其他]","[泊位已基本停满]","[有极少量泊位可以停车]","[有部分泊位可以停车]","[还有较多泊位可以停车]"};
    private Drawable pointIcon;
    private ItemListOverlay personOverlay;
    private int zoomLevel = 15;
    
    /**
     * Snapshot of the markers currently shown, rebuilt on each shareWechatMoments call.
     */
    private ArrayList  itemsCopy = null;
    
    
    
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mynearby);
		showTitle("我的周边",false);
		
		mapLoader = new QueryMapHandler(this);
		
		busButton = (TextView) findViewById(R.id.busStation);
		bikeButton = (TextView) findViewById(R.id.bikeStation);
		parkingButton = (TextView) findViewById(R.id.parkingStation);
		oilButton = (TextView) findViewById(R.id.oilStation);
		repairButton = (TextView) findViewById(R.id.repairStation);
		busButton.setOnClickListener(this);
		bikeButton.setOnClickListener(this);
		parkingButton.setOnClickListener(this);
		oilButton.setOnClickListener(this);
		repairButton.setOnClickListener(this);
		
		//Get view
		mapView = (MapView) findViewById(R.id.bmapView);
		infoLayout=(LinearLayout) findViewById(R.id.linearLayout);
		nameView=(TextView) findViewById(R.id.txv_info_name);
		infoView=(TextView) findViewById(R.id.txv_info);
		detailButton=(Button) findViewById(R.id.detail_info_jump);
		detailButton.setOnClickListener(this);

		//Get location fix. use latitude and longitude
		//otherwise mark the location as missing
		if((AppConfig.startLon > 0) && (AppConfig.startLat > 0)){
			wechatShareParams();
		}else{
			locationMissing = true;
		}
		
		//Map instance
		MyApplication app = (MyApplication) this.getApplication();
		// The map manager lives on the application object, so it is created and initialised once
		// and reused by later activities.
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(this);
			app.mapManager.init(new MyApplication.MapGeneralListener());
		}
		
		// Must run before shareWechat, which needs the mapView, selectView and popup created here.
		wechatMomentsShareParams();
		
		shareWechat();
	}

	public   void  wechatShareParams(){

		latitude = AppConfig.startLat;
		longitude = AppConfig.startLon;
	
		Log.i("CSN","lat---->"+latitude);
	}
	
	public   void  wechatMomentsShareParams(){
		
		mapView = (MapView) findViewById(R.id.bmapView);

		mapView.setBuiltInZoomControls(true);

		// GeoPoint takes integer microdegrees; for example latitude 39.912345 becomes 39912345,
		// and the int cast truncates any further digits.
		center = new GeoPoint((int) (latitude * 1E6),(int) (longitude * 1E6));
		mapView.getController().setCenter(center);
		mapView.getController().setZoom(mapView.getMaxZoomLevel());

		
		// removeViewAt(1) removes whatever child sits at index 1 of the map view, so this depends
		// on the map view's child order.
		if(MyApplication.debugEnabled==false){
			//去除百度地图的潜水艇标志
			mapView.removeViewAt(1); 
		}
		
		// Popup window
		selectView = getLayoutInflater().inflate(R.layout.view_select_station, null);
		MyNearbyPopupListener popUpListener = new  MyNearbyPopupListener(this);
		popup =new PopupOverlay(mapView, popUpListener);
		
		
	}
	
	/**
	 * Recentres the map, removes every overlay and redraws only the user's own marker; the marker
	 * icon is loaded and sized once and then cached in pointIcon.
	 */
	public   void  shareWechat(){
        
        mapView.getController().setCenter(center);
        mapView.getController().setZoom(mapView.getMaxZoomLevel());
        
        // Clearing here drops the previous category's markers, so switching categories never
        // stacks overlays.
        mapView.getOverlays().clear();
        
        if(pointIcon==null){
            //Add point, we  use the self-defined layer and object   
            pointIcon = this.getResources().getDrawable(R.drawable.icon_map_point_people);  
            
        	//设置覆盖物的范围
            pointIcon.setBounds(0,0, pointIcon.getIntrinsicWidth(),pointIcon.getIntrinsicHeight());
        }

        personOverlay = new ItemListOverlay(pointIcon,mapView,selectView,popup);
        OverlayItem p = new OverlayItem(new GeoPoint((int) (latitude * 1E6),(int) (longitude * 1E6)),"","");
        personOverlay.addItem(p);

        mapView.getOverlays().add(personOverlay);
        
       
	}
	
	/**
	 * Draws one marker per loaded item with the icon of the current category; any category outside
	 * 0 to 4 keeps the icon from the previous call.
	 */
	public void shareWechatMoments(){
		switch(category){
		case 0:
			categoryIcon=this.getResources().getDrawable(R.drawable.icon_map_point_bus);
			break;
		case 1:
			categoryIcon=this.getResources().getDrawable(R.drawable.icon_map_point_bike);
			break;
		case 2:
			categoryIcon=this.getResources().getDrawable(R.drawable.icon_map_point_park);
			break;
		case 3:
			categoryIcon=this.getResources().getDrawable(R.drawable.icon_map_point_oil);
			break;
		case 4:
			categoryIcon=this.getResources().getDrawable(R.drawable.icon_map_point_repair);
			break;
		}
		
		//设置覆盖物的范围
		categoryIcon.setBounds(0,0, categoryIcon.getIntrinsicWidth(),categoryIcon.getIntrinsicHeight());
	
		stationOverlay = new NearbyOverlay(categoryIcon,mapView,selectView,popup);
		
		// Markers are added in items order so a tap index maps straight back to items; the title
		// is the station name and the snippet is lineName.
		for (int i=0;i<itemCount;i++){
			OverlayItem st = new OverlayItem(new GeoPoint((int) (((BusDetail)items.get(i)).getLatitude() * 1E6),(int) (((BusDetail)items.get(i)).getLongitude() * 1E6)), 				((BusDetail)items.get(i)).getDirection(), ((BusDetail)items.get(i)).getLineName());
	        stationOverlay.addItem(st);    
		}
	
		itemsCopy = new ArrayList();
		itemsCopy.addAll(stationOverlay.getAllItem()); 
		
		mapView.getOverlays().add(stationOverlay);
		mapView.refresh();
	}
	
	@Override
	public   boolean  shouldLoadMap(){
		String data=null;
		switch(category){
		case 0:
			// Bus uses a 500 m radius; the other categories use 5000 m, and fuel and repair differ
			// only in their typelist value.
			data = HttpUtil.httpGetWithQuery("bus/station/nearby/", "FindNearbyBusStation", "longitude="+ longitude+"&latitude="+latitude+"&distance=500");
			break;
		case 2:
			data = HttpUtil.httpGetWithQuery("parking/nearby/", "FindNearbyParkingInfo", "longitude="+ longitude +"&latitude="+ latitude +"&distance=5000&count=10");
			break;
		case 3:
			data = HttpUtil.httpGetWithQuery("service/nearby/", "FindNearbyService", "longitude="+ longitude +"&latitude="+ latitude +"&distance=5000&typelist=12");
			break;
		case 4:
			data = HttpUtil.httpGetWithQuery("service/nearby/", "FindNearbyService", "longitude="+ longitude +"&latitude="+ latitude +"&distance=5000&typelist=14");
			break;
		}
		Log.i("CSN","data----------->"+data);
		
		//解析返回的JSON数据
		if (data == null){
			mapLoader.sendEmptyMessage(1);
			return false;
		}else{
			try{
				JSONObject json = new JSONObject(data);
				JSONArray jsonArray = null;
				switch(category){
				case 0:
					jsonArray = json.getJSONArray("StationList");
					break;
				case 2:
					jsonArray = json.getJSONArray("List");
					break;
				case 3:
					jsonArray = json.getJSONArray("ServiceList");
					break;
				case 4:
					jsonArray = json.getJSONArray("ServiceList");
					break;
				}
				itemCount = jsonArray.length();
				if (itemCount==0){
					mapLoader.sendEmptyMessage(1);
					return false;
				}else{
					for(int i = 0; i <itemCount; i++){
						Log.i("CSN","stationNum--->"+itemCount);
						JSONObject obj = jsonArray.getJSONObject(i);
						BusDetail bd = new BusDetail();
						bd.setLatitude(obj.getDouble("Latitude"));
						bd.setLongitude(obj.getDouble("Longitude"));
						// BusDetail is used as a generic record: Name goes to direction for every
						// category, and the other setters hold category-specific values.
						bd.setDirection(obj.getString("Name"));
						
						//补充字段
						switch (category) {
	                      case 0:
							// For bus stops, the Id kept in busName later becomes the id extra for
							// BusStation, the Rename field goes into email, and Distance goes into
							// frequency.
							bd.setBusName(obj.getString("Id"));
							bd.setEmail(obj.getString("Rename"));
							bd.setFrequency(obj.getInt("Distance"));
						
							// Line names are joined with a full-width comma, for example lines "1"
							// and "5" give "1，5"; this string is both the marker snippet and the
							// info text.
							JSONArray busList = obj.getJSONArray("List");
							int size = busList.length();
							String BusName = "";
							for(int j=0;j<size;j++){
								String name = busList.getJSONObject(j).getString("Name");
								BusName = BusName + (j==0 ? name : "，"+name);
							}
							bd.setLineName(BusName);
							bd.setRemark(BusName);
							break;
	                      case 2:
	                        // For parking, Address becomes the address, Id goes into stationCount,
	                        // State goes into index for getTypeLabel, and Type goes into tel,
	                        // which is passed on as price.
	                        bd.setLineName(obj.getString("Address"));
	                        bd.setStationCount(obj.getInt("Id"));
	                        bd.setIndex(obj.getInt("State"));
	                        bd.setTel(obj.getString("Type"));
	                        bd.setFrequency(obj.getInt("Distance"));
	                        break;
	                      case 3:
	                        bd.setLineName(obj.getString("Details"));
	                        break;
	                      case 4:
	                        bd.setLineName(obj.getString("Details"));
	                        break;
						}
						// Needs a non-null items list, which onClick provides before any load
						// starts.
						items.add(bd);
					}
				}
				
			}catch(JSONException e){
				mapLoader.sendEmptyMessage(2);
				return false;
			}
			
			mapLoader.sendEmptyMessage(0);
			
			return true;
		}
		
	}
	
	
	/**
	 * Loads up to 10 bike stations within 1000 m, then calls loadBikeParkingCounts to add live
	 * counts. It returns true once that call has run, whatever the call's own result.
	 */
	public   boolean  loadBikeStations(){
		MobclickAgent.onEvent(this, "getBikeNearByStation", "myNearBy");
		boolean isSuccess = false;
		//请求自行车站点数据
		String data = HttpUtil.httpGetWithQuery("bike/station/nearby/", "FindNearbyBikeStation", "longitude="+ longitude+"&latitude="+latitude+"&distance=1000&count=10");
		Log.i("CSN","data----------->"+data);
		
		//解析返回的JSON数据
		if (data == null){
			mapLoader.sendEmptyMessage(1);
		}else{
			try{
				JSONObject json = new JSONObject(data);
				JSONArray jsonArray = json.getJSONArray("StationList");
				itemCount = jsonArray.length();
				if (itemCount==0){
					mapLoader.sendEmptyMessage(1);
					return isSuccess;
				}else{
					stationIds = "";
					for(int i = 0; i <itemCount; i++){
						Log.i("CSN","stationNum--->"+itemCount);
						JSONObject obj = jsonArray.getJSONObject(i);
						BusDetail bd = new BusDetail();
						bd.setLatitude(obj.getDouble("Latitude"));
						bd.setLongitude(obj.getDouble("Longitude"));
						bd.setDirection(obj.getString("Name"));
						bd.setLineName(obj.getString("Address"));
						bd.setAreaName(obj.getString("AreaName"));
						// Count is kept in ticketPrice and later serves as the total from which
						// the live count is subtracted.
						bd.setTicketPrice(obj.getInt("Count"));
						bd.setFavorite(obj.getBoolean("IsAllDay"));
						bd.setRouteDesc(obj.getString("ServiceTime"));
						bd.setPhotoUrl(obj.getString("StationPhone"));
						bd.setOpen(obj.getBoolean("PersonDuty"));
						bd.setStationCount(obj.getInt("Id"));
						bd.setFrequency(obj.getInt("Distance"));
						// The remark stays empty until loadBikeParkingCounts finds this station in
						// its response.
						bd.setRemark("");
					    
						int id = obj.getInt("Id");
						stationIds= stationIds+(i==0 ? id : ","+id);
						items.add(bd);
					}
				}
			}catch(JSONException e){
				mapLoader.sendEmptyMessage(2);
				return isSuccess;
			}
			loadBikeParkingCounts();
			isSuccess=true;
		}
		return isSuccess;
	}
	
	/**
	 * 读取自行车各站点空闲车个数信息
	 */
	public   boolean  loadBikeParkingCounts(){
		MobclickAgent.onEvent(this, "getBikeParkingPlaceCount");
		boolean isSuccess = false;
		//请求自行车站点车位数据
		String data = HttpUtil.httpGetWithQuery("Bike/ParkingPlaceCount/", "QueryBikeParkingPlaceCount", "idlist="+stationIds);
		if (data == null) {
			// A missing response sends -1 here, not 1, so onMapLoadStart matches no case and
			// leaves the map as it is.
			mapLoader.sendEmptyMessage(-1);
		} else {
			try {
				JSONObject json = new JSONObject(data);
				JSONArray list = json.getJSONArray("List");
				JSONObject obj;
				int count;
				int id;
				int size = list.length();
				if (size == 0) {
					mapLoader.sendEmptyMessage(1);
					return isSuccess;
				}
				for (int i = 0; i < size; i++) {
					obj = list.getJSONObject(i);
					count = obj.getInt("Count");
					id = obj.getInt("Stationid");
					// Scans every item for each response entry; stations missing from the response
					// keep their empty remark.
					for (int j = 0; j < itemCount; j++) {
						if (id == ((BusDetail)items.get(j)).getStationCount()) {
							((BusDetail)items.get(j)).setTransferCount(count);
							int availableCount = ((BusDetail)items.get(j)).getTicketPrice()- count;
							((BusDetail)items.get(j)).setRemark("可借 "+count+" 辆,可还 "+availableCount+" 辆,距离"+((BusDetail)items.get(j)).getFrequency()+"米");
						}
					}
				}
			} catch (Exception e) {
				// After this catch, execution still falls through to send 0 and return true, so
				// the handler gets code 2 followed by 0.
				mapLoader.sendEmptyMessage(2);
				e.printStackTrace();
			}
			mapLoader.sendEmptyMessage(0);
			isSuccess = true;
		}
		return isSuccess;
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.busStation:
			MobclickAgent.onEvent(this, "CountBusStation");
			clearItems();
			// category must be set before loading starts, because the loaders read it to choose
			// URLs and JSON keys.
			category=0;
			infoLayout.setVisibility(View.GONE);
			items = new ArrayList();
			selectView.setVisibility(View.GONE);
			busButton.setTextColor(Color.parseColor("#0592e8"));
			bikeButton.setTextColor(Color.parseColor("#000000"));
			parkingButton.setTextColor(Color.parseColor("#000000"));
			oilButton.setTextColor(Color.parseColor("#000000"));
			repairButton.setTextColor(Color.parseColor("#000000"));
			showCancelableMapProgress("");
			MobclickAgent.onEvent(this, "getBusNearByStation", "myNearBy");
			startMapLoading();
			break;
		case R.id.bikeStation:
			MobclickAgent.onEvent(this, "CountBikeStation");
			clearItems();
			infoLayout.setVisibility(View.GONE);
			items = new ArrayList();
			category=1;
			selectView.setVisibility(View.GONE);
			busButton.setTextColor(Color.parseColor("#000000"));
			bikeButton.setTextColor(Color.parseColor("#0592e8"));
			parkingButton.setTextColor(Color.parseColor("#000000"));
			oilButton.setTextColor(Color.parseColor("#000000"));
			repairButton.setTextColor(Color.parseColor("#000000"));
			showCancelableMapProgress("");
			startLoadThread();
			break;
		case R.id.parkingStation:
			MobclickAgent.onEvent(this, "CountParkPlace");
			MobclickAgent.onEvent(this, "getParkPlace");
			clearItems();
			infoLayout.setVisibility(View.GONE);
			category=2;
			selectView.setVisibility(View.GONE);
			items = new ArrayList();
			busButton.setTextColor(Color.parseColor("#000000"));
			bikeButton.setTextColor(Color.parseColor("#000000"));
			parkingButton.setTextColor(Color.parseColor("#0592e8"));
			oilButton.setTextColor(Color.parseColor("#000000"));
			repairButton.setTextColor(Color.parseColor("#000000"));
			showCancelableMapProgress("");
			startMapLoading();
			break;
		case R.id.oilStation:
			MobclickAgent.onEvent(this, "CountOilStation");
			clearItems();
			infoLayout.setVisibility(View.GONE);
			category=3;
			selectView.setVisibility(View.GONE);
			items = new ArrayList();
			busButton.setTextColor(Color.parseColor("#000000"));
			bikeButton.setTextColor(Color.parseColor("#000000"));
			parkingButton.setTextColor(Color.parseColor("#000000"));
			oilButton.setTextColor(Color.parseColor("#0592e8"));
			repairButton.setTextColor(Color.parseColor("#000000"));
			showCancelableMapProgress("");
			startMapLoading();
			break;
		case R.id.repairStation:
			MobclickAgent.onEvent(this, "CountCarRepair");
			clearItems();
			infoLayout.setVisibility(View.GONE);
			category=4;
			selectView.setVisibility(View.GONE);
			items = new ArrayList();
			busButton.setTextColor(Color.parseColor("#000000"));
			bikeButton.setTextColor(Color.parseColor("#000000"));
			parkingButton.setTextColor(Color.parseColor("#000000"));
			oilButton.setTextColor(Color.parseColor("#000000"));
			repairButton.setTextColor(Color.parseColor("#0592e8"));
			showCancelableMapProgress("");
			startMapLoading();
			break;
		case R.id.detail_info_jump:
			switch(category){
			case 0:
				MobclickAgent.onEvent(this, "getBusStationInfo", "nearby");
				// Extras come from the fields captured by the last onTap; if nothing was tapped
				// since launch they hold their defaults.
				Intent i = new Intent(MyNearby.this,BusStation.class);
				i.putExtra("name", stationName);
				i.putExtra("lon",stationLongitude);
				i.putExtra("lat",stationLatitude);
				i.putExtra("id", stationCode);
				i.putExtra("info", info);
				startActivity(i);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 1:
				MobclickAgent.onEvent(this, "getBikeStation", "myNearBy");
				Intent j = new Intent(MyNearby.this,BikeStation.class);
				j.putExtra("StationName", stationName);
				j.putExtra("StationLat", stationLatitude);
				j.putExtra("StationLon", stationLongitude);
				j.putExtra("Id", stationId);
				j.putExtra("count", count);
				j.putExtra("countAble", countAvailable);
				j.putExtra("Address", address);
				j.putExtra("phone", phone);
				j.putExtra("serviceTime", serviceTime);
				j.putExtra("distence", distance);
				startActivity(j);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 2:
				MobclickAgent.onEvent(this, "parkDirection", "myNearBy");
				Intent k = new Intent(MyNearby.this,ParkStationDetail.class);
				k.putExtra("name", stationName);
				k.putExtra("lon",stationLongitude);
				k.putExtra("lat",stationLatitude);
				k.putExtra("address", address);
				k.putExtra("state", state);
				k.putExtra("price", price);
				startActivity(k);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			}
			break;
		}
	}

	public   void  startLoadThread(){
		// A new thread is created and started on every bike button press.
		loadThread = new MyNearbyLoadThread(this);
		loadThread.start();
	}
	
	@Override
	public void onMapLoadStart() {
		// Code 0 redraws the user's marker and the category markers; codes 1 and 2 redraw only the
		// user's marker, which also clears the old markers; any other code leaves the map
		// untouched.
		switch(mapLoader.lastWhat){
		case 0:
			shareWechat();
			shareWechatMoments();
			break;
		case 1:
			shareWechat();
			break;
		case 2:
			shareWechat();
			break;
		}
	}
	
	protected void onResume() {
		// Lifecycle calls are forwarded to the map view, which has its own resume, pause, destroy
		// and state handling.
		mapView.onResume();
		super.onResume();
	}

	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
		mapView.destroy();
		// Releases the loaded items once the map view has been destroyed.
		clearItems();
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Empties the list and then drops the reference, so any code holding the old list sees it
	 * empty.
	 */
	public   void  clearItems(){
        if(items !=null){
            items.clear();
            items=null;
        }
	}
	
	
	/**
	 * Category markers: a tap shows a bitmap popup above the marker and fills the bottom info
	 * panel from items.
	 */
	class NearbyOverlay extends ItemizedOverlay { 
		
		private List cachedItems = new ArrayList();
    	private MapView map;
    	private TextView titleText;
    	private TextView snippetText;
    	private View popupView;
    	private PopupOverlay popup;
    	
		
	    public NearbyOverlay(Drawable defaultMarker,MapView map,View v,PopupOverlay pop) { 
	        super(defaultMarker,map);
	        this.map = map;
	        this.popupView = v;
	        this.popup = pop;
	    } 	
		

		@Override
	    protected boolean onTap(int index) {
	        OverlayItem item = getItem(index);
	        
	        //bind popup view
	        titleText=(TextView) popupView.findViewById(R.id.textTitle);
	        snippetText=(TextView) popupView.findViewById(R.id.textInfo);
	        
	        String title=item.getTitle();
	        String snippet=item.getSnippet();
	        // An empty or missing title is shown as "未知".
	        if(title==null || title.equals("")){
	        	title="未知";
	        }
	        titleText.setText(title);
	        snippetText.setText(snippet);	        

	        //将标注按图片展示在popView上
	        Bitmap[] bytmps = new Bitmap[1];
	        // The popup shows a bitmap snapshot of popupView, so the texts must be set before the
	        // capture; text changes made later do not change the popup already shown.
	        bytmps[0] = AppUtils.captureView(popupView);
	        map.getController().animateTo(item.getPoint());
	        // The popup is placed at the item's point with a vertical offset of 47.
	        popup.showPopup(bytmps, item.getPoint(), 47);

	        
	        //分类别进行具体数据显示
	        TextPaint tp=nameView.getPaint();
	        // Categories 0 to 2 fill the info panel and store the fields used by the detail
	        // button; categories 3 and 4 only reset the popup texts and make popupView visible.
	        switch(category){
	        case 0:	//公交
	        	infoLayout.setVisibility(View.VISIBLE);
                infoView.setText(((BusDetail)items.get(index)).getRemark());// 公交值的线路名称																																						        	
                nameView.setText("名称："+((BusDetail)items.get(index)).getDirection());
                tp.setFakeBoldText(true);
                detailButton.setText("公交车详情");
                stationName=((BusDetail)items.get(index)).getDirection();
                stationLatitude=((BusDetail)items.get(index)).getLatitude();
                stationLongitude=((BusDetail)items.get(index)).getLongitude();
                stationCode = ((BusDetail)items.get(index)).getBusName();//站点编号
                info=((BusDetail)items.get(index)).getRemark();
	        	break;
	      case 1:	//自行车
	        	infoLayout.setVisibility(View.VISIBLE);
                infoView.setText("车位："+((BusDetail)items.get(index)).getRemark());
                nameView.setText("名称："+((BusDetail)items.get(index)).getDirection());
                tp.setFakeBoldText(true);
                detailButton.setText("自行车站点详情");
                stationName=((BusDetail)items.get(index)).getDirection();
                address=((BusDetail)items.get(index)).getLineName();
                info=((BusDetail)items.get(index)).getRemark();
                phone=((BusDetail)items.get(index)).getPhotoUrl();
                serviceTime=((BusDetail)items.get(index)).getRouteDesc();
                stationLatitude=((BusDetail)items.get(index)).getLatitude();
                stationLongitude=((BusDetail)items.get(index)).getLongitude();
                stationId=((BusDetail)items.get(index)).getStationCount();
                distance=((BusDetail)items.get(index)).getFrequency();
                count=((BusDetail)items.get(index)).getTicketPrice();
                countAvailable=((BusDetail)items.get(index)).getTransferCount();
	        	break;
	      case 2:	//停车场
	        	infoLayout.setVisibility(View.VISIBLE);
	        	// State 3, for example, shows "[空闲状态][有部分泊位可以停车]".
	        	infoView.setText("[空闲状态]"+getTypeLabel(((BusDetail)items.get(index)).getIndex()));
                nameView.setText("名称："+((BusDetail)items.get(index)).getDirection());
                tp.setFakeBoldText(true);
                detailButton.setText("停车场详情");
                stationName=((BusDetail)items.get(index)).getDirection();
                stationLatitude=((BusDetail)items.get(index)).getLatitude();
                stationLongitude=((BusDetail)items.get(index)).getLongitude();
                address=((BusDetail)items.get(index)).getLineName();
                state=((BusDetail)items.get(index)).getIndex();
                price=((BusDetail)items.get(index)).getTel();
	        	break;
	      case 3:	//加油站
	        	titleText.setText(title);
	        	snippetText.setText(snippet);
	        	popupView.setVisibility(View.VISIBLE);
	        	break;
	      case 4:	//汽车维修
	        	titleText.setText(title);
	        	snippetText.setText(snippet);
	        	popupView.setVisibility(View.VISIBLE);
	        	break;
	        }
	        
	        return true;
	    }
		
		@Override
        public boolean onTap(GeoPoint pt,MapView mapView){
            if(popup != null){
                popup.hidePop();
            }
            return false;
        }
	}
	
	/**
	 * Maps the parking state to its label; 3 gives "[有部分泊位可以停车]", while 0, negative values or
	 * anything above 4 give "[其他]".
	 */
	private String getTypeLabel(int index)
    {
      if(index<1||index>4)
        return typeLabel[0];
      return typeLabel[index];
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean liRet=false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	Intent intent = new Intent();
        	intent.setClass(this,EnterActivity.class);
        	this.startActivity(intent);
        	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        	FlipperLayout flipper=FlipperLayout.getInstance(this);
        	if(flipper.getParent() instanceof ViewGroup){
        		ViewGroup vg=(ViewGroup) flipper.getParent();
        		vg.removeView(flipper);
        	}            	
        	finish();
            liRet=true;         
        }   
        return liRet;
    }
}
