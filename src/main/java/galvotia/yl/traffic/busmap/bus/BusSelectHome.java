/*
 * Lets the user pick a location for the place named by the "info" extra by pressing on a map
 * centred on the configured start point. The first press lazily builds the search and the marker
 * and popup views, which later presses reuse. Each press is then handled in two steps driven by
 * mapLoader messages. Message 100 turns the stored pixel position into coordinates, clears old
 * overlays, starts a reverse geocode and schedules message 101. Message 101 places a marker at
 * those coordinates and taps it. onDestroy cancels pending follow-up messages before the map view
 * is destroyed.
 */
package galvotia.yl.traffic.busmap.bus;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import galvotia.yl.traffic.busmap.MyApplication;
import galvotia.yl.traffic.busmap.QueryMapHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleMapActivity;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;

public class BusSelectHome extends TitleMapActivity {
    
    /**
     * Static, so one search object is shared by every instance of this activity; it stays null
     * until the first press creates it, and message 100 calls it right after.
     */
    public static MKSearch search = null;
    
    //地址查询
    EditText addressInput = null;
    private Button queryButton = null;
    
    private View selectPointView = null;
    private TextView titleView = null;
    TextView infoView = null;
    
    /**
     * False until the first press; wechatShareParams sets it true, so the search and popup UI are
     * built only once per activity instance.
     */
    private boolean popupShown;
    private PopupWindow popupWindow;
    private View popupView;
    
    /**
     * Screen pixel position of the press, which message 100 converts to map coordinates through
     * the map projection.
     */
    int pixelX;
    int pixelY;
    MapView mapView = null;
    
    private Drawable markerDrawable;
    private int markerWidth, markerHeight;
    
    
    /**
     * Set from the pressed point in message 100 and read back in message 101 to place the marker,
     * so 101 relies on a preceding 100.
     */
    double latitude, longitude;
    String info;
    
    //是否需要重新查询
    public static boolean reopenPending;
    
    String address;
    
    private TextView hintView;
    
    private final int tapDelay = 10;
    boolean flag;
    long timeoutMillis;
    int offsetX, offsetY;
    
    int longPressDelay = 800;

    PopupOverlay popupOverlay = null;;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_select_home);
        
        showTitle("地图选址", false);
        
        this.mapLoader = new QueryMapHandler(this);

        // Name of the place being chosen, used in the hint text, the popup title and the marker
        // title.
        info = getIntent().getStringExtra("info");
        
        hintView = (TextView)findViewById(R.id.hintInfo);
        hintView.setText("长按地图2秒选择" + info + "的位置");
        
        reopenPending = false;
        addressInput = (EditText)findViewById(R.id.editAddress);
        queryButton = (Button)findViewById(R.id.buttonQueryAddress);
        queryButton.setOnClickListener(new HomeSearchClickListener(this));
        
        wechatMomentsShareParams();
    }
    
    /**
     * 创建地址搜索
     */
    private void shareWechat(){
        MyApplication app = (MyApplication) this.getApplication();
        search = new MKSearch();
        // The listener given here receives the results of the reverse geocodes started in message
        // 100.
        search.init(app.mapManager, new AddressSearchListener(this));
    }
    
    //准备popup占用的UI
    public void wechatShareParams(){
        selectPointView = getLayoutInflater().inflate(R.layout.view_select_point, null);
        titleView = (TextView) selectPointView.findViewById(R.id.textTitle);
        titleView.setText("选择该点为" + info);
        infoView = (TextView) selectPointView.findViewById(R.id.textInfo);
        
        //构造用于Overlay绘制的标注Drawable
        markerDrawable = getResources().getDrawable(R.drawable.icon_select_end);
        markerWidth = markerDrawable.getIntrinsicWidth();
        markerHeight = markerDrawable.getIntrinsicHeight();
        // Bounds are set to the intrinsic size because a Drawable with empty bounds draws nothing.
        markerDrawable.setBounds(0, 0, markerWidth, markerHeight);
        
        //准备popup占用的UI
        popupView = new View(BusSelectHome.this);
        popupView.setLayoutParams(new ViewGroup.LayoutParams(markerWidth, markerHeight));
        popupView.setBackgroundResource(R.drawable.icon_select_end);
        // The popup window and its view take the marker's size, with the marker image as
        // background.
        popupWindow = new PopupWindow(popupView, markerWidth, markerHeight);
        popupWindow.setAnimationStyle(R.style.popupwindow_select_point); 
        popupShown = true;

        //设置弹出层的点击监听器
        HomePopupClickListener listener = new HomePopupClickListener(this);
        // mapView must already be set by wechatMomentsShareParams, which onCreate calls before the
        // touch listener is installed.
        popupOverlay = new PopupOverlay(mapView, listener);

    }
    
    @Override
    public void onMapLoadStart(){
        //检查上次发出的消息
        switch (mapLoader.lastWhat) {
            case 100:
                AppLogger.getInstance().log("长按事件");
                AppLogger.getInstance().log("x = " + pixelX + "  y = " + pixelY);
                
                GeoPoint gptest = mapView.getProjection().fromPixels(pixelX, pixelY);
                // The projection gives integer microdegrees, so dividing by 1e6 yields degrees,
                // e.g. 39904200 becomes 39.9042.
                longitude = ((double) gptest.getLongitudeE6()) / 1e6;
                latitude = ((double) gptest.getLatitudeE6()) / 1e6;
                
                AppLogger.getInstance().log("lon = " + longitude + " lat = " + latitude);
                
                if (!popupShown) {
                    // Lazy setup has to run before the hidePop and reverseGeocode calls below,
                    // which need popupOverlay and search to exist.
                    shareWechat();                  
                    wechatShareParams();
                }
                
                // Removes the marker of an earlier press so that only one selected point stays on
                // the map.
                mapView.getOverlays().clear();
                popupOverlay.hidePop();
                
                search.reverseGeocode(gptest);
                
                //延时后放置所选点的标注
                mapLoader.sendEmptyMessageDelayed(101, 800);
                break;
            case 101:
                    StationOverlay overlay = new StationOverlay(markerDrawable, mapView, selectPointView, popupOverlay);
                    
                    // Converts degrees back to the integer microdegrees GeoPoint takes; the int
                    // cast drops any fraction.
                    GeoPoint point = new GeoPoint((int)(latitude * 1e6), (int)(longitude * 1e6));
                    OverlayItem item = new OverlayItem(point, "选择该点为" + info, "");
                    overlay.addItem(item);
                    
                    mapView.getOverlays().add(overlay);
                    // Simulates a tap on the only item in the new overlay, at index 0.
                    overlay.onTap(0);
                
                mapLoader.sendEmptyMessageDelayed(102, 100);
                break;
        }
    }
    
    public void wechatMomentsShareParams(){
        mapView = (MapView)findViewById(R.id.bmapView);
        mapView.setBuiltInZoomControls(true);
        // Scales the configured start coordinates by 1E6 for GeoPoint; the map opens there at its
        // maximum zoom level.
        GeoPoint center = new GeoPoint((int)(AppConfig.startLat * 1E6), (int)(AppConfig.startLon * 1E6));
        mapView.getController().setCenter(center);
        mapView.getController().setZoom(mapView.getMaxZoomLevel());
        mapView.setOnTouchListener(new HomeTouchListener(this));
    }
    
    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        mapView.onResume();
        
        //处理返回后的重新查询
        if (reopenPending) {
            finishOnce();
        }
        
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        // Cancels the delayed follow-up messages so message 101 cannot add an overlay to the map
        // view destroyed on the next line.
        mapLoader.removeMessages(101);
        mapLoader.removeMessages(102);
        mapView.destroy();
        super.onDestroy();
    }
}
