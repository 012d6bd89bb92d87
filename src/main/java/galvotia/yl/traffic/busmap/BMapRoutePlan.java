/*
 * Shows a route between two points on a Baidu map, in one of four modes. onCreate reads the mode
 * and the start and end coordinates from the launching Intent. It then centres the map and binds
 * an MKSearch to RoutePlanSearchListener. onResume fires the search, through wechatShareParams,
 * and the listener receives the result asynchronously. The other lifecycle callbacks are passed on
 * to the MapView.
 */
package galvotia.yl.traffic.busmap;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;

public class BMapRoutePlan extends TitleMapActivity {
	
	private MyApplication app;
	private int routeType;
	private double startLon,startLat,endLon,endLat;
	Button driveButton = null;
	Button transitButton = null;
	Button walkButton = null;
	
	MapView mapView = null;
	MKSearch routeSearch = null;
	public static int zoomLevel = 19;
	/**
	 * Cleared by onMapLoadEnd.
	 */
	private boolean searching = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bmap_route);
		app = (MyApplication)this.getApplication();
		// MKSearch.init below needs the application's shared BMapManager, so one is created and
		// initialised here if no earlier screen has done it.
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(getApplication());
			app.mapManager.init(new MyApplication.MapGeneralListener());
		}
		
		Intent passedIntent = this.getIntent();
		// 导航数据
		routeType = passedIntent.getIntExtra("id", 1);
		switch(routeType){
			case 1:
				this.showTitle("驾车导航", false);
				break;
			case 2:
				this.showTitle("换乘导航", false);
				break;
			case 4:
				this.showTitle("步行导航", false);
				break;
			case 8:
				this.showTitle("地铁导航", false);
				break;
		}
		
		// A missing coordinate reads as -1, and the centring code below tests for that.
		startLon = passedIntent.getDoubleExtra("startLon", -1);
		startLat = passedIntent.getDoubleExtra("startLat",-1);
		endLon = passedIntent.getDoubleExtra("endLon",-1);
		endLat = passedIntent.getDoubleExtra("endLat",-1);
		System.out.println("startLon:"+startLon+" : "+startLat+" : "+endLon+" : "+endLat);
		// 计算地图中心
		double centerLon = 0.0, centerLat = 0.0;
		// A negative start coordinate means no start point, so the map centres on the end.
		// Otherwise it takes the midpoint: start (120.1, 30.2) and end (120.3, 30.4) give (120.2,
		// 30.3).
		if(startLon < 0 || startLat < 0){  //如果不存在起点，则为中心则为终点
			centerLon = endLon;
			centerLat = endLat;
		}else{
			centerLon = (startLon + endLon)/2;
			centerLat = (startLat + endLat)/2;
		}
		
		MyApplication apps = (MyApplication)this.getApplication();
		
		mapView = (MapView)this.findViewById(R.id.bmapView);
		mapView.setBuiltInZoomControls(true);

		// GeoPoint takes latitude first, in integer microdegrees, so 30.3 becomes 30300000; the
		// cast truncates.
		GeoPoint point = new GeoPoint((int)(centerLat * 1E6), (int)(centerLon * 1E6));
		
		mapView.getController().setCenter(point);  //设置地图中心
		mapView.getController().setZoom(mapView.getMaxZoomLevel());  //最大放大倍数
		
		routeSearch = new MKSearch();
		routeSearch.init(apps.mapManager, new RoutePlanSearchListener(this));  //传入一个异步监听器
		
		this.showCancelableMapProgress("正在获取数据");
	}
	
	private void wechatShareParams(){
		MKPlanNode startNode = new MKPlanNode();    //实例化一个节点
		MKPlanNode endNode = new MKPlanNode();
		AppLogger.getInstance().log("" + startLon + " " + startLat);
		AppLogger.getInstance().log("" + endLon + " " + endLat);
		// The same truncating microdegree conversion as the centre point, latitude first.
		startNode.pt = new GeoPoint((int)(startLat * 1E6), (int)(startLon * 1E6));	
		endNode.pt = new GeoPoint((int)(endLat * 1E6), (int)(endLon * 1E6));
		// Both ends use the configured city; the transit calls take only the start city.
		String startCity = AppConfig.cityName,endCity = AppConfig.cityName;
		//根据路线类型进行不同类型的导航  路线类型为 1:驾乘   8:地铁
		switch(routeType){
		case 1:
			routeSearch.drivingSearch(startCity, startNode,endCity, endNode);
			break;
		case 2:
			routeSearch.transitSearch(startCity, startNode, endNode);
			break;
		case 4:
			System.out.println("walk");
			routeSearch.walkingSearch(startCity, startNode,endCity, endNode);
			break;
		case 8:
			// Subway mode (8) runs the same transit search as mode 2; only the title differs.
			routeSearch.transitSearch(startCity, startNode, endNode);
			break;
		}
	}
	
	@Override
	public void onMapLoadEnd() {
		searching = false;
	}

	@Override
	protected void onPause() {
		stopService(new Intent("galvotia.yl.bashiditu.location").setPackage(getPackageName()));
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		// The search runs on every resume, after the map view resumes, so coming back to this
		// screen asks for the route again.
		this.wechatShareParams();  //请求地图数据
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// The search reference is dropped before the map view is destroyed.
		routeSearch = null;
		mapView.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}

}
