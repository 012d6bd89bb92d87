/*
 * Tracks the device position with the Baidu LocationClient, asking for a fix every 5 s in bd09ll
 * coordinates. Each fix with positive latitude and longitude updates AppConfig.startLon/startLat
 * and lastUpdateTime, then broadcasts updateLocation. While the static locating flag is on and
 * geoSearch exists, the same point is also reverse-geocoded through LocationSearchListener.
 * geoSearch is built only in onCreate, and only if enableGeocode was called before the service was
 * created.
 */
package galvotia.yl.traffic.busmap;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;

public class LocationService extends Service {

	/**
	 * Static, so the client outlives a single service instance; each onStart replaces it.
	 */
	public static LocationClient locationClient;  //定位 Client
	public static MKSearch geoSearch = null;  //反地址解析
	LocationData locationData = null;  //位置数据

	public LocationReceiver locationReceiver = new LocationReceiver();

	boolean hasLocation = false;
	/**
	 * Toggled by enableGeocode/disableGeocode, and read both in onCreate and on every fix.
	 */
	private static boolean locating = false;  //是否正在地址解析
	boolean firstFix = true;

	@Override
	public IBinder onBind(Intent arg0) {
		AppLogger.getInstance().log("LocationService -> onBind");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppLogger.getInstance().log("LocationService -> onCreate");
		// Enabling geocoding after creation builds no geoSearch, so fixes skip reverse geocoding
		// while geoSearch is null.
		if(locating){
			this.initGeoSearch();  //如果地址解析还在进行，则将其进行解析
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		AppLogger.getInstance().log("LocationService -> onStart");
		// Each start creates a new client and replaces the static one; the earlier client is
		// stopped first.
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationReceiver);
			locationClient.stop();
		}
		locationClient = new LocationClient(this); // 初始化定位服务  
	    locationData = new LocationData();
		
		locationClient.registerLocationListener(locationReceiver);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll is Baidu's latitude/longitude system, which matches the map's GeoPoints. The scan
		// span asks for a fix every 5000 ms.
		option.setCoorType("bd09ll");
		option.setScanSpan(5000); //设置定位请求间隔	
		locationClient.setLocOption(option);
		locationClient.start();
		// Asks for a fix now rather than waiting for the first scan interval.
		locationClient.requestLocation();
		
		// Each onStart launches another thread named thread-1.
		new Thread(new NoopRunnable(this), "thread-1").start();
	}
	
	public static void enableGeocode(){
		locating = true;
	}
	public static void disableGeocode(){
		locating = false;
	}

	private void initGeoSearch(){
		AppLogger.getInstance().log("initAddress");
		MyApplication app = (MyApplication) this.getApplication();
		geoSearch = new MKSearch();
		geoSearch.init(app.mapManager, new LocationSearchListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLogger.getInstance().log("LocationService -> onDestroy");
		// Clears the static flag so that a later service instance does not start reverse geocoding
		// on creation.
		LocationService.disableGeocode();
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationReceiver);
			locationClient.stop();
		}
	}

	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			AppLogger.getInstance().log("onReceiveLocation  create");
			if (location != null) {
				locationData.latitude = location.getLatitude();
				locationData.longitude = location.getLongitude();
				locationData.accuracy = location.getRadius();
				locationData.direction = location.getDerect();
				// Only a fix with both values positive is published, so a 0,0 fix is dropped,
				// along with any western or southern position.
				if(locationData.longitude > 0 && locationData.latitude > 0){
					AppConfig.lastUpdateTime = System.currentTimeMillis();
					
					AppConfig.startLon = location.getLongitude();
					AppConfig.startLat = location.getLatitude();
					AppLogger.getInstance().log("更新当前位置成功！" + AppConfig.startLon + " | " + AppConfig.startLat);
					LocationService.this.sendBroadcast(new Intent("galvotia.yl.updateLocation"));
					// Runs after the broadcast, converting the stored position to truncated
					// microdegrees, latitude first.
					if(locating && geoSearch!=null){  //发送完成广播后才解析当前位置
						geoSearch.reverseGeocode(new GeoPoint((int)(AppConfig.startLat * 1e6), (int)(AppConfig.startLon * 1e6)));  //开始反地址解析
					}
				}
				firstFix = false;
			
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			// POI results are only logged; nothing is stored.
			if (poiLocation != null) {

				double longtitude = poiLocation.getLongitude();
				double latitude = poiLocation.getLatitude();
				String address = poiLocation.getAddrStr();
				AppLogger.getInstance().log("" + longtitude + "  " + latitude + "    " + address);
			}
		}
	}

}
