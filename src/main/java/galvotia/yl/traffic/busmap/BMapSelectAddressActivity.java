/*
 * Lets the user pick a start or end point by long-pressing the map. onCreate centres the map on
 * the last known position and installs a touch listener. onMapLoadStart reacts to mapLoader's last
 * message. Message 100 turns the touchX/touchY pixel into coordinates, lazily builds the
 * reverse-geocode search and popup, starts reverse geocoding and schedules message 101 after 800
 * ms. Message 101 then places a marker at lat/lon and taps it to open the confirm popup. The
 * static reverseSearch and the fields lon, lat and address are shared with the listener classes.
 */
package galvotia.yl.traffic.busmap;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import galvotia.yl.traffic.busmap.bus.BusView;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;

public class BMapSelectAddressActivity extends TitleMapActivity{
	
	private View popupView = null;  //弹出框
	private TextView titleView = null; //弹出框标题
	TextView infoView = null;
	private TextView hintView;
	private Drawable icon; //覆盖物图标
	private int iconWidth;
	private int iconHeight;
	
	private boolean overlayReady;
	
	MapView mapView = null;
	public static MKSearch reverseSearch = null;
	
	private String info;
	String address;
	
	double lon,lat;
	boolean isStart;
	int pendingMessage;
	int reverseDelay = 800;
	int lastTouch;
	long touchTime;
	boolean pressed;
	private final int popupDelay = 10;
	
	
	//长按打开页面返回的数据处理   通过handler进行异步处理
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bmap_select_address);
		this.showTitle("地图选址", false);
		
		// The handler must exist before the map is set up, because onMapLoadStart reads its
		// lastWhat.
		mapLoader = new QueryMapHandler(this);
		
		Intent passedIntent = this.getIntent();
		info = passedIntent.getStringExtra("info");
		
		hintView = (TextView) this.findViewById(R.id.hintInfo);
		hintView.setText("长按地图2秒选择地点为" + info);
		
		BusView.hasSavedEnd = false;
		BusView.shouldQueryBus = false;
		
		this.wechatMomentsShareParams();
	}
	
	/**
	 * Builds the static reverseSearch on the application's mapManager, which this screen does not
	 * create, so it must already be initialised.
	 */
	private void shareWechat(){
		MyApplication app = (MyApplication)this.getApplication();
		reverseSearch = new MKSearch();
		reverseSearch.init(app.mapManager, new SelectAddressSearchListener(this));	
	}
	
	PopupOverlay popupOverlay = null;
	/**
	 * Builds the popup view and marker icon once. overlayReady is set last, so the first long
	 * press runs this setup and later presses skip it.
	 */
	public void wechatShareParams(){
		popupView = getLayoutInflater().inflate(R.layout.view_select_point, null);
		titleView = (TextView)popupView.findViewById(R.id.textTitle);
		titleView.setText("选择该点为" + info);
		infoView = (TextView)popupView.findViewById(R.id.textInfo);
		popupView.setVisibility(View.GONE);
		popupView.setOnClickListener(new SelectAddressConfirmClickListener(this));
		
		//设置监听
		SelectAddressPopupClickListener popListener = new SelectAddressPopupClickListener(this);
		popupOverlay = new PopupOverlay(mapView, popListener);
		
		//初始化要显示的图标词
		isStart = info.equals("起点");
		int iconId = isStart ? R.drawable.icon_select_start : R.drawable.icon_select_end;
		icon = getResources().getDrawable(iconId);
		this.iconWidth = icon.getIntrinsicWidth();
		this.iconHeight = icon.getIntrinsicHeight();
		// Bounds at the intrinsic size make the overlay draw the icon unscaled.
		icon.setBounds(0, 0, iconWidth, iconHeight);
		
		overlayReady = true;
	}
	
	/**
	 * Centres on AppConfig.startLat/startLon, the last fix written by LocationService, at maximum
	 * zoom.
	 */
	public void wechatMomentsShareParams(){
		mapView = (MapView) this.findViewById(R.id.bmapView);
		mapView.setBuiltInZoomControls(true);

		// GeoPoint takes the latitude first.
		GeoPoint point = new GeoPoint((int) (AppConfig.startLat * 1E6),
				(int) (AppConfig.startLon * 1E6));

		mapView.getController().setCenter(point);
		mapView.getController().setZoom(mapView.getMaxZoomLevel());
		
		mapView.setOnTouchListener(new SelectAddressTouchListener(this));
	}
	
	int touchX,touchY;
	
	@Override
	public void onMapLoadStart() {
		switch(mapLoader.lastWhat){
		case 100:
			AppLogger.getInstance().log("长按事件");
			AppLogger.getInstance().log("x = " + touchX + "  y = " + touchY);
			// fromPixels maps the touched screen pixel to microdegrees, which are divided by 1e6:
			// 30250000 becomes 30.25.
			GeoPoint geo = mapView.getProjection().fromPixels(touchX, touchY);
			lon = (double)geo.getLongitudeE6() / 1e6;
			lat = (double)geo.getLatitudeE6() / 1e6;
			AppLogger.getInstance().log("lon = " + lon + " lat = " + lat);
			//逆地址解析
			if(!overlayReady){
				this.shareWechat();
				this.wechatShareParams();
			}
			// Removes the previous marker and its popup before a new point is chosen.
			mapView.getOverlays().clear();
			popupOverlay.hidePop();
			reverseSearch.reverseGeocode(geo);
			// Message 101 runs 800 ms later and reads lat/lon at that moment, so a newer long
			// press inside that window moves the marker it places.
			mapLoader.sendEmptyMessageDelayed(101, 800L);
			break;
		case 101:
			BusStopOverlay bsov =  new BusStopOverlay(icon, mapView, popupView, popupOverlay);
			bsov.addItem(new OverlayItem((new GeoPoint((int)(lat * 1e6), (int)(lon * 1e6))), "选择该点为" + info, ""));
			mapView.getOverlays().add(bsov);
			mapView.refresh();
			// Tapping item 0, the only item, opens the popup for the new marker.
			bsov.onTap(0);
			break;
		}
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Pending delayed messages are dropped so that none touches the map view after it is
		// destroyed.
		mapLoader.removeMessages(101);
		mapLoader.removeMessages(102);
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
