/*
 * Shows one bike rental station passed in through Intent extras, either as a text detail panel or
 * as a single marker on a Baidu map, and under a second tab lists nearby stations as a list or as
 * map markers. loadNearbyStations fills the shared stations list and stationIds string, and
 * loadParkingCounts then writes available and returnable counts into those same StopInfo objects.
 * Results come back as messages on mapLoader, which onMapLoadStart dispatches by lastWhat: 0
 * builds the list and starts the update loop, msgUpdateLoop launches one count update, and
 * msgUpdateDone rewrites the list rows. Two flags decide what is visible: mode picks the tab and
 * listMode picks map versus text or list view, and switchMode must be rerun whenever either one
 * changes.
 */
package galvotia.yl.traffic.busmap.bike;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.MyApplication;
import galvotia.yl.traffic.busmap.QueryMapHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleMapActivity;
import galvotia.yl.traffic.busmap.adapter.InfoListAdapter;
import galvotia.yl.traffic.busmap.model.StopInfo;
import galvotia.yl.traffic.busmap.overlay.ItemListOverlay;
import galvotia.yl.traffic.busmap.overlay.StopOverlay;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.HttpUtil;
import galvotia.yl.traffic.busmap.widget.MenuPopupAdapter;

/**
 * 自行车——点车查询
 */
public class BikeStation extends TitleMapActivity implements View.OnClickListener {

    /** 地图界面 */
    private View popupView = null;
    private TextView headerView = null;
    private TextView footerView = null;
    MapView mapView = null;

    private int defaultZoom = 16;

    /** 页签模式 */
    private final int modeNearbyMap = 1;
    /**
     * Tab identifiers. Their constant initializers make both fields compile-time constants, which
     * is what lets setTabColors use them as switch case labels.
     */
    private final int modeNearbyList = 2;
    /** 消息：更新 */
    private final int msgUpdateLoop = 111;
    /**
     * Codes sent through mapLoader and read back in onMapLoadStart, which also handles code 0 from
     * loadNearbyStations; codes -1 and 1 from that method have no case there.
     */
    private final int msgUpdateDone = 112;
    private final int timeoutMillis = 1000;
    private int refreshIntervalMillis = 15000;

    /** 站点信息 */
    String stationName;
    /**
     * Details of the station on screen, copied from Intent extras in onCreate; the share text, the
     * detail panel and the single map marker are all built from them.
     */
    String address;
    private String serviceTime;
    private String phone;
    double longitude;
    double latitude;
    int stationId;
    private int totalCount;
    private int availableCount;
    private int distance;
    private int stationCount;
    /**
     * Marker icon for the single station, created on first use in shareWechat and reused after
     * that.
     */
    private Drawable pointDrawable;
    /**
     * Station position in microdegrees; shareWechat recenters the map on it each time the map view
     * is shown.
     */
    private GeoPoint centerPoint;
    private ItemListOverlay pointOverlay;
    /**
     * Current tab, either modeNearbyMap or modeNearbyList; the right title button re-applies it
     * after flipping listMode.
     */
    private int mode;
    private TextView infoText;
    private View sharePopupView2;
    private ListView sharePopupList;
    ImageView buttonImage;

    /** 列表 */
    private RadioButton nearbyTab;
    private RadioButton queryTab;
    private Button switchButton;
    private RelativeLayout listLayout;
    private InfoListAdapter adapter;
    private ListView stationList;
    private ScrollView listScroll;

    private RelativeLayout flushBar;
    private Button flushButton;
    /** 地图\列表切换标识 */
    private boolean listMode = false;
    /** 地图数据加载标识 */
    private boolean loaded = false;
    /**
     * True between startAutoRefresh and stopAutoRefresh; it is package-private, so the helper
     * classes built with this activity can read it.
     */
    boolean updating = false;

    private TextView infoText1 = null;
    private TextView infoText2 = null;
    private TextView infoText3 = null;
    private TextView infoText4 = null;
    private TextView infoText5 = null;
    private TextView infoText6 = null;
    private TextView infoText7 = null;
    private TextView infoText8 = null;
    private TextView infoText9 = null;

    /**
     * 更多菜单列表
     */
    private String[] menuItems ={
            "设置还车提醒",
            "分享该站点",
            "意见反馈",
            "纠错",
    };
    /**
     * 更多按钮
     */
    private ImageView moreButton;
    /**
     * 更多菜单
     */
    PopupWindow sharePopup2;
    /**
     * 正在刷新标识
     */
    private boolean refreshing = false;

    PopupOverlay popupOverlay = null;
    /**
     * Raw list holding the markers from the last drawStationOverlays call; each call replaces it.
     */
    private ArrayList overlayItems = null;

    /**
     * Intent extras are read before any view is set up because the map setup and switchMode both
     * use the coordinates and counts; missing extras fall back to 32 total slots, 0 available, id
     * 0, distance 0 and the AppConfig address as position.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置加载布局
        setContentView(R.layout.bike_station);
        // 设置标题内容
        showTitle("自行车详情", true);

        // 加载服务类句柄
        mapLoader = new QueryMapHandler(this);

        // 获取Intent
        Intent intent = this.getIntent();
        stationName = intent.getStringExtra("StationName");
        stationId = intent.getIntExtra("Id", 0);
        totalCount = intent.getIntExtra("count", 32);
        availableCount = intent.getIntExtra("countAble", 0);
        phone = intent.getStringExtra("phone");
        address = intent.getStringExtra("Address");
        serviceTime = intent.getStringExtra("serviceTime");
        latitude = intent.getDoubleExtra("StationLat", AppConfig.addressLat);
        longitude = intent.getDoubleExtra("StationLon", AppConfig.addressLon);
        distance = intent.getIntExtra("distence", 0);

        //获取控件资源
        infoText = (TextView) findViewById(R.id.textInfo);
        infoText.setText(stationName);
        listScroll = (ScrollView) findViewById(R.id.scrollView);
        infoText1 = (TextView) findViewById(R.id.txt_info1);
        infoText2 = (TextView) findViewById(R.id.txt_info2);
        infoText3 = (TextView) findViewById(R.id.txt_info3);
        infoText4 = (TextView) findViewById(R.id.txt_info4);
        infoText5 = (TextView) findViewById(R.id.txt_info5);
        infoText6 = (TextView) findViewById(R.id.txt_info6);
        infoText7 = (TextView) findViewById(R.id.txt_info7);
        infoText8 = (TextView) findViewById(R.id.txt_info8);
        infoText9 = (TextView) findViewById(R.id.txt_info9);
        // 查询结果项
        stationList = (ListView) findViewById(R.id.list);
        stationList.setOnItemClickListener(new BikeStationItemClickListener(this));

        // 搜索标签
        nearbyTab = (RadioButton) findViewById(R.id.buttonQuery1);
        nearbyTab.setOnClickListener(this);
        queryTab = (RadioButton) findViewById(R.id.buttonQuery2);
        queryTab.setOnClickListener(this);
        // 右边按钮——切换列表
        switchButton = (Button) findViewById(R.id.buttonRight);
        switchButton.setOnClickListener(this);

        // 列表模式
        listLayout = (RelativeLayout) findViewById(R.id.relativeList);
        flushBar = (RelativeLayout) findViewById(R.id.bottom_bike_flush);
        flushButton = (Button) findViewById(R.id.flush_button_bike);
        flushButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.flush_more_button_bike);
        moreButton.setOnClickListener(this);
        // The menu view is inflated without a parent, so its size comes from the PopupWindow
        // created in initSharePopup2.
        sharePopupView2 = LayoutInflater.from(this).inflate(R.layout.menu_popupwindow2, null);
        sharePopupList = (ListView) sharePopupView2.findViewById(R.id.menu_pop_list);
        buttonImage = (ImageView) findViewById(R.id.button_image);

        //初始化更多菜单
        initSharePopup2();

        // 初始化地图
        wechatShareParams();

        // 默认切换到站点详情
        switchMode(modeNearbyMap);
    }


    @Override
    public boolean needSharePopup() {
        return true;
    }

    /**
     * 初始化地图及信息窗，地图以当前站点为中心并缩放至最大层级
     */
    public void wechatShareParams() {
        // 加载地图
        mapView = (MapView) findViewById(R.id.bmapView);
        mapView.setBuiltInZoomControls(true);
        // 设置地图默认中心及缩放等级
        centerPoint = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
        // GeoPoint takes integer microdegrees: a latitude of 31.23 becomes 31230000, and the cast
        // drops any digits past the sixth decimal.
        mapView.getController().setCenter(centerPoint);
        // Starts at the map's maximum zoom level; shareWechat applies the same level each time the
        // single-station map is shown.
        mapView.getController().setZoom(mapView.getMaxZoomLevel());
        // 移除地图的第二个子视图
        if (!MyApplication.debugEnabled) {
            // Unless MyApplication.debugEnabled is set, the map child at index 1 is removed; this
            // relies on the child order that MapView creates.
            mapView.removeViewAt(1);
        }

        // 初始化信息窗
        popupView = getLayoutInflater().inflate(R.layout.view_select_station, null);
        // One PopupOverlay and one popupView are created here and passed to every marker overlay
        // this class builds.
        PopupHideListener hideListener = new PopupHideListener(this);
        popupOverlay = new PopupOverlay(mapView, hideListener);
    }

    /**
     * Applies a tab and the listMode flag together: listMode true shows mapView, and false shows
     * the text panel (map tab) or the list (nearby tab). On the nearby tab, a call made while
     * adapter is still null shows a progress dialog and starts a loader; later calls reuse the
     * loaded data. Any other mode value leaves the screen unchanged.
     */
    public void switchMode(int mode) {
        if (mode == modeNearbyMap) {
            this.mode = modeNearbyMap;
            setTabColors(mode);

            if (listMode) {
                // shareWechat clears every map overlay before adding the station marker, so any
                // nearby-station markers vanish here.
                shareWechat();
                flushBar.setVisibility(View.GONE);
                listScroll.setVisibility(View.GONE);
                listLayout.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);
            }
            else {
                // Only the detail panel is filled, from Intent values, so this branch works before
                // any nearby data has arrived.
                shareWechatMoments();
                mapView.setVisibility(View.GONE);
                listLayout.setVisibility(View.GONE);
                listScroll.setVisibility(View.VISIBLE);
            }
        }
        if (mode == modeNearbyList) {
            this.mode = modeNearbyList;
            setTabColors(mode);

            // 地图
            if (listMode) {
                shareWechat();
                // adapter is created only by refreshStationList, so null means the nearby query
                // has not completed yet; once it is set, stations is non-null and can be drawn.
                if (adapter == null) {
                    showCancelableMapProgress("查询周边自行车");
                    // 列表没加载，显示进度条，且开启线程
                    StationRefreshThread thread = new StationRefreshThread(this);
                    thread.start();
                }
                else {
                    // 列表已加载，刷新显示
                    drawStationOverlays();
                }
                // setTabColors just made flushBar visible; the nearby map view hides it again, so
                // manual refresh is offered only in the list view.
                flushBar.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);
                listScroll.setVisibility(View.GONE);
                listLayout.setVisibility(View.GONE);
            }
            else {
                if (adapter == null) {
                    // 列表没加载，显示进度条，且开启线程
                    stationList.setAdapter(null);
                    // The list is emptied first so that no stale rows show under the progress
                    // dialog.
                    showCancelableMapProgress("查询周边自行车");

                    StationReloadThread thread = new StationReloadThread(this);
                    thread.start();
                }
                else {
                    // 列表已加载，刷新操作
                    stationList.setAdapter(adapter);
                }

                mapView.setVisibility(View.GONE);
                listScroll.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Highlights the chosen tab and shows the flush bar only for the nearby tab; switchMode may
     * hide the bar again afterwards.
     */
    private void setTabColors(int mode) {
        switch (mode) {
            case modeNearbyMap:
                nearbyTab.setTextColor(getResources().getColor(R.color.bus_select_blue));
                queryTab.setTextColor(getResources().getColor(R.color.bus_nomal_grey));
                flushBar.setVisibility(View.GONE);
                break;
            case modeNearbyList:
                queryTab.setTextColor(getResources().getColor(R.color.bus_select_blue));
                nearbyTab.setTextColor(getResources().getColor(R.color.bus_nomal_grey));
                flushBar.setVisibility(View.VISIBLE);
                break;
            default:
        }
    }

    /**
     * Dispatches on the last code mapLoader handled. Code 0 means nearby stations were parsed: the
     * list is built, loaded is set, the current tab is re-applied when listMode is on (adapter is
     * now non-null, so the nearby map draws markers instead of querying again), and the update
     * loop starts.
     */
    @Override
    public void onMapLoadStart() {
        if (mapLoader != null) {
            switch (mapLoader.lastWhat) {
                case 0:
                    refreshStationList();
                    loaded = true;

                    // 地图显示时，当前模式重新加载
                    if (listMode) {
                        switchMode(mode);

                    }
                    startAutoRefresh();
                    break;
                case msgUpdateLoop:
                    // Each loop message starts one update worker; within this class, a loop
                    // message is sent only by startAutoRefresh.
                    wechatMomentsShareParams();
                    break;
                case msgUpdateDone:
                    refreshStationList();
                    Log.i("CSN", "更新自行车点车位信息成功");
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonQuery1:
                switchMode(modeNearbyMap);
                break;
            case R.id.buttonQuery2:
                switchMode(modeNearbyList);
                break;
            case R.id.buttonRight:
                // Flips listMode, then re-applies the current tab so visibility follows the new
                // flag.
                listMode = !listMode? true : false;
                if (listMode) {
                    switchButton.setBackgroundResource(R.drawable.button_list);
                } else {
                    switchButton.setBackgroundResource(R.drawable.view_title_earth);
                }
                switchMode(mode);
                break;
            case R.id.flush_more_button_bike:
                sharePopup2.showAsDropDown(moreButton,0,0);
                break;
            case R.id.flush_button_bike:
                // stations is null until a nearby query succeeds and again after onDestroy, so
                // before then the button does nothing.
                if (stations == null) {
                    break;
                }
                // refreshing makes refreshStationList write 获取中... on every row for this one pass,
                // and is then cleared, so the placeholder stays until the next update result
                // rewrites the rows.
                refreshing = true;
                refreshStationList();
                AppUtils.showToast(this, "正在更新车位信息");
                // Loop messages already queued are not removed here; another one is sent at once.
                startAutoRefresh();
                break;
            case R.id.traffic_status_index_share_pop_sms:
                shareByOtherApp();
                break;
            case R.id.traffic_status_index_share_pop_sina:
                shareToSina();
                break;
            case R.id.traffic_status_index_share_pop_tencent_friend:
                shareToWechatMoments();
                break;
            case R.id.traffic_status_index_share_pop_tencent:
                shareToWechat();
                break;
            case R.id.traffic_status_index_share_pop_tengxun:
                shareToTencentWeibo();
                break;
        }
    }


    @Override
    protected void onShareChannelChosen(int id) {
        // Returnable count is total minus available: 32 slots with 10 available gives 可还22. The
        // download link from string resources ends the text.
        shareText =
                "位于["+address+"]的自行车租赁点["+ stationName+"]目前可借"+availableCount+"辆，可还"+(totalCount-availableCount)+
                "辆，服务时间："+serviceTime+"，电话："+phone+"."+ getResources().getString(R.string.download_url);

    }



    /**
     * Called for each msgUpdateLoop message, and each call creates and starts a new worker.
     */
    public void wechatMomentsShareParams() {
        new StationUpdateThread(this).start();
    }



    private void startAutoRefresh() {
        updating = true;
        // Sent with no delay, so the first update runs as soon as the handler processes it;
        // stopAutoRefresh removes only loop messages still queued, not a worker already running.
        mapLoader.sendEmptyMessage(msgUpdateLoop);
        Log.i("CSN", "开启更新（无延迟）");
    }

    private void stopAutoRefresh() {
        updating = false;
        mapLoader.removeMessages(msgUpdateLoop);
        AppLogger.getInstance().log("关闭自行车租赁点信息更新");
    }

    /**
     * Resets the map to the station's own position and maximum zoom, removes every overlay, and
     * shows one marker titled with the station name and address. The icon's bounds are set to its
     * intrinsic size because a Drawable with empty bounds draws nothing.
     */
    public void shareWechat(){
        mapView.getController().setCenter(centerPoint);
        mapView.getController().setZoom(mapView.getMaxZoomLevel());
        mapView.getOverlays().clear();
        if (pointDrawable == null) {
            pointDrawable = getResources().getDrawable(R.drawable.icon_map_point);
            pointDrawable.setBounds(0, 0, pointDrawable.getIntrinsicWidth(), pointDrawable.getIntrinsicHeight());
        }

        pointOverlay = new ItemListOverlay(pointDrawable, mapView, popupView, popupOverlay);
        OverlayItem pointItem = new OverlayItem(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)), stationName, address);
        pointOverlay.addItem(pointItem);
        mapView.getOverlays().add(pointOverlay);
    }
    /**
     * Fills the detail panel from the Intent values only; returnable is total minus available, so
     * 24 slots with 18 available reads 可借18辆，可还6辆.
     */
    public void shareWechatMoments(){
        infoText1.setText("查询："+stationName+"  自行车点");
        infoText2.setText("车位：可借"+availableCount+"辆，可还"+(totalCount-availableCount)+"辆");
        infoText3.setText("地址："+address);
        infoText4.setText("距离："+distance+"米");
        infoText5.setText("名称："+stationName);
        infoText6.setText("服务点电话："+phone);
        infoText7.setText("服务时间："+serviceTime);
        infoText8.setText("编号："+stationId);
        infoText9.setText("温馨提示：自行车可借可还数量数据延迟5分钟左右，仅供参考！");
    }
    /**
     * 周边自行车站点列表
     */
    List<StopInfo> stations;
    /**
     * Comma-separated ids of the stations kept in stations, in list order; loadParkingCounts sends
     * it as the idlist value.
     */
    private String stationIds;
    /**
     * 根据当前站点经纬度获取周围的自行车站点
     */
    public boolean loadNearbyStations() {
        // Waits on an HTTP GET for stations within distance 1000 of the current coordinates, then
        // rebuilds stations and stationIds from the StationList array. It returns true only after
        // a parsed reply; a null reply sends -1, and an empty array sends 1 and returns false.
        boolean result = false;
        MobclickAgent.onEvent(this, "bikeNearByStation");

        // 查询周围自行车租赁站
        String params = "longitude="+longitude+"&latitude="+latitude+"&distance=1000";
        String data = HttpUtil.httpGetWithQuery("bike/station/nearby/", "FindNearbyBikeStation", params);
        Log.i("CSN","data===================>"+data);
        if (data == null) {
            mapLoader.sendEmptyMessage(-1);
        }
        else {
            // json解析
            try {
                JSONObject root = new JSONObject(data);
                JSONArray array = root.getJSONArray("StationList");
                stationCount = array.length();

                // 没有找到，返回提示信息
                if (stationCount == 0) {
                    mapLoader.sendEmptyMessage(1);
                    return result;
                }
                //站点列表
                stations = new ArrayList<>();
                int stationid = 0;
                stationIds = "";
                //数组里的站点的id集合格式:1,2,3,4...
                for (int i = 0; i < stationCount; i++) {
                    // StopInfo fields carry bike data: stopName holds Address, address holds Name,
                    // stopId the total slot count, status the station id, radius the distance, and
                    // later sortOrder the available count and photoUrl the row text. Latitude is
                    // stored through setLongitude and longitude through setLatitude;
                    // drawStationOverlays reads them in the same swapped order.
                    StopInfo si = new StopInfo();
                    //开始解析
                    JSONObject obj = array.getJSONObject(i);
                    si.setStopName(obj.getString("Address"));
                    si.setStopCode(obj.getString("AreaName"));
                    si.setAddress(obj.getString("Name"));
                    si.setStopId(obj.getInt("Count"));
                    si.setFavorite(obj.getBoolean("IsAllDay"));
                    si.setLongitude(obj.getDouble("Latitude"));
                    si.setLatitude(obj.getDouble("Longitude"));
                    si.setDistrict(obj.getString("ServiceTime"));
                    si.setDescription(obj.getString("StationPhone"));
                    si.setOpen(obj.getBoolean("PersonDuty"));
                    si.setStatus(obj.getInt("Id"));
                    si.setRadius(obj.getInt("Distance"));
                    //先判断如果当前站点名和直接传过来的站点名相同就不添加到列表中
                    if (si.getAddress().equals(stationName)){
                        Log.i("CSN","i------------>"+i);
                    }
                    else {
                        stationid = obj.getInt("Id");
                        // The first id goes in without a comma, so ids 5, 9 and 12 give 5,9,12.
                        stationIds = stationIds + (stationIds.length() == 0? stationid:","+stationid);
                        stations.add(si);
                    }
                }
            }
            catch (JSONException ex) {
                ex.printStackTrace();
                mapLoader.sendEmptyMessage(-1);
                return result;
            }

            // Message 0 is sent only when the reply was parsed; a JSONException is reported with
            // message -1 like a failed request.
            mapLoader.sendEmptyMessage(0);
            result = true;
        }
        return result;
    }

    /**
     * 根据获取到的站点获取可借自行车数量
     * @return 是否获取到车位数据
     */
    public boolean loadParkingCounts() {
        // Requests counts for every id in stationIds and writes each returned Count into the
        // StopInfo whose status equals its Stationid, scanning the whole list for each returned
        // entry; entries with no match are ignored. It returns true whenever List is non-empty,
        // even if nothing matched. A null reply, an empty array or any exception, including a
        // missing key or a null stations, gives false, and rows updated before an exception keep
        // their new values.
        boolean result = false;
        MobclickAgent.onEvent(this, "getBikeParkingPlaceCount");

        Log.i("CSN","strid---->"+stationIds);
        // 查询周围自行车租赁站停车情况
        String params = "idlist="+stationIds;
        String data = HttpUtil.httpGetWithQuery("Bike/ParkingPlaceCount/", "QueryBikeParkingPlaceCount", params);
        Log.i("CSN","data:count-------->"+data);
        if (data == null) {
            result = false;
        }
        else {
            // json解析
            try {
                JSONObject root = new JSONObject(data);
                JSONArray array = root.getJSONArray("List");
                int num = array.length();
                Log.i("CSN","num--->"+num);
                // 没有找到，返回提示信息
                if (num == 0) {
                    result = false;
                }
                else {
                    for (int j = 0; j < num; j++) {
                        Log.i("CSN", "num2--->"+num);
                        //遍历
                        JSONObject jobj = array.getJSONObject(j);
                        //获取站点的可借自行车号码和ID号码
                        int Count = jobj.getInt("Count");
                        int  Stationid = jobj.getInt("Stationid");
                        for (int k = 0; k < stations.size(); k++) {
                            //站点的id相同
                            if (Stationid == stations.get(k).getStatus()){
                                stations.get(k).setSortOrder(Count);
                                // 总车位数
                                int num2 = stations.get(k).getStopId();
                                //可还
                                int back = num2-Count;
                                // Returnable is total slots minus Count: 20 slots with Count 7 at
                                // distance 350 gives 可借7辆,可还13辆,距离350米.
                                stations.get(k).setPhotoUrl("可借"+Count+"辆,可还"+back+"辆,距离"+stations.get(k).getRadius()+"米");
                            }
                        }
                    }
                    result= true;
                }
            }
            catch (Exception ex) {
            }
        }
        return  result;
    }
    private Drawable bikeDrawable=null;
    private StopOverlay bikeOverlay;
    /**
     * 在地图上绘制自行车站点
     */
    public void drawStationOverlays() {

        // Loaded once and bounded to its intrinsic size, as in shareWechat.
        if (bikeDrawable == null) {
            bikeDrawable = getResources().getDrawable(R.drawable.icon_map_point_bike);
            bikeDrawable.setBounds(0, 0, bikeDrawable.getIntrinsicWidth(), bikeDrawable.getIntrinsicHeight());
        }

        // Each call builds a new overlay holding every station and adds it without removing
        // earlier ones; switchMode clears the map through shareWechat before calling this.
        // stations must be non-null.
        bikeOverlay = new StopOverlay(bikeDrawable, mapView, popupView, popupOverlay);
        for (int i = 0; i < stations.size(); i++) {

            // GeoPoint takes latitude first, and getLongitude holds the latitude because of the
            // swapped setters in loadNearbyStations. The marker title is the station's Name, and
            // the snippet is its Address.
            OverlayItem item = new OverlayItem(new GeoPoint((int) (stations.get(i).getLongitude() * 1E6), (int) (stations.get(i).getLatitude() * 1E6)), stations.get(i).getAddress(),"地址："+stations.get(i).getStopName());
            bikeOverlay.addItem(item);
        }

        // 保存所有标识
        overlayItems = new ArrayList();
        overlayItems.addAll(bikeOverlay.getAllItem());

        // 添加所有标识
        mapView.getOverlays().add(bikeOverlay);

        // Redraws the map so the overlay just added becomes visible.
        mapView.refresh();
    }
    /**
     * 刷新自行车点列表
     */
    public void refreshStationList() {
        // 绘制列表
        List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        // The first call builds the rows and the adapter from stations; later calls only rewrite
        // the Info text of existing rows by index, so row i stays tied to stations.get(i).
        // stations must be non-null.
        HashMap<String, String> map;
        if (adapter == null) {
            // 首次加载
            for (int i = 0; i < stations.size(); i++) {
                map = new HashMap<String, String>();
                map.put("name", stations.get(i).getAddress());
                // photoUrl stays null until loadParkingCounts matches the station, so rows without
                // counts show 获取中....
                if (stations.get(i).getPhotoUrl() == null || refreshing) {
                    map.put("Info", "获取中...");
                }
                else {
                    map.put("Info", stations.get(i).getPhotoUrl());
                }

                Log.i("CSN", "info--->"+stations.get(i).getPhotoUrl());


                data.add(map);
            }
            refreshing = false;
            // The buttonRight key is never put into the row maps; the route listener below is
            // registered under that same key.
            adapter = new InfoListAdapter(this, data, R.layout.bike_nearby_list, new String[] { "name", "Info","buttonRight"},
                    new int[] { R.id.textName, R.id.textInfo ,R.id.buttonRight});
            adapter.setItemClickListener("buttonRight", new RoutePlanClickListener2(this));
            stationList.setAdapter(adapter);
        }
        else {
            // 刷新
            int sort = 0;
            int total = 0;
            String info = "";
            List<HashMap<String, String>> items = adapter.getItems();
            for (int i = 0; i < stations.size(); i++) {
                sort = stations.get(i).getSortOrder();
                total = stations.get(i).getStopId();
                // Counts are shown only when available does not exceed total and no manual refresh
                // is pending: 20 slots with 25 available gives -5, so the row shows the
                // placeholder.
                if ((total - sort) >= 0 && !refreshing) {
                    // 车位数据有效
                    info = "可借"+sort+"辆,可还"+(total-sort)+"辆,距离"+stations.get(i).getRadius()+"米";
                }
                else {
                    // 车位数据无效或正在刷新
                    info = "获取中...";
                }

                // items has one row per station because the first branch built both from the same
                // list.
                items.get(i).put("Info", info);
            }
            adapter.notifyDataSetChanged();
            refreshing = false;
        }
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops the update loop when the activity leaves the foreground; onResume does not restart
        // it, so updates resume only after a new load result or the flush button.
        stopAutoRefresh();
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleared and set to null so that the flush button, which checks for null, does nothing
        // afterwards.
        if (stations != null) {
            stations.clear();
            stations = null;
        }

        mapView.destroy();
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
    /**
     * 初始化更多菜单列表
     */
    private void initSharePopup2(){
        // Binds the four menu strings to the popup list and creates the popup once, half the
        // screen width wide and focusable, so it takes touch and key focus while open; item clicks
        // go to a listener holding this activity.
        MenuPopupAdapter adapter = new MenuPopupAdapter(this,menuItems);
        sharePopupList.setAdapter(adapter);

        if(sharePopup2 == null){
            DisplayMetrics metric = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels;
            sharePopup2 =  new PopupWindow(sharePopupView2, width/2, ViewGroup.LayoutParams.WRAP_CONTENT,true);
            // A background drawable is set because PopupWindow needs one on older Android versions
            // to close on an outside touch or the back key.
            sharePopup2.setBackgroundDrawable(new BitmapDrawable());
            sharePopup2.setAnimationStyle(R.style.ModePopupAnimation);
        }
        // Closes the popup if it is still open when the menu is initialised again.
        if(sharePopup2.isShowing()){
            sharePopup2.dismiss();
        }
        sharePopupList.setOnItemClickListener(new MoreMenuItemClickListener(this));
    }
}
