/*
 * Shows one bus stop's detail screen, with the lines serving the stop in a list and nearby
 * rental-bike stations either in a list or as map markers. Network calls such as shouldLoadMap,
 * refreshArrivalInfo, refreshBikeParkingCount and loadNearbyBikeStations fill the shared
 * stationInfo and bikeStations objects and post message codes to mapLoader. onMapLoadStart then
 * switches on mapLoader.lastWhat to rebuild list adapters, overlays and titles. The view setup in
 * onCreate must run before switchTab, because switchTab uses the views, map and popup that setup
 * creates. listMode and currentTab decide which views show and which data is fetched next.
 */
package galvotia.yl.traffic.busmap.bus;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.MyApplication;
import galvotia.yl.traffic.busmap.QueryMapHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleMapActivity;
import galvotia.yl.traffic.busmap.adapter.ColoredTextAdapter;
import galvotia.yl.traffic.busmap.adapter.InfoListAdapter;
import galvotia.yl.traffic.busmap.model.BikeStationData;
import galvotia.yl.traffic.busmap.model.LineListData;
import galvotia.yl.traffic.busmap.overlay.ItemListOverlay;
import galvotia.yl.traffic.busmap.overlay.StopOverlay;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.HttpUtil;
import galvotia.yl.traffic.busmap.widget.MenuPopupAdapter;

/**
 * Activity for a single stop. It is started with the stop's name, id, coordinates and an extra
 * info string as intent extras, and it reuses the map, title and share machinery of
 * TitleMapActivity.
 */
public class BusStation extends TitleMapActivity {
    private View selectStationView = null;
    MapView mapView = null;
    private TextView hintView = null;
    private TextView infoView = null;
    /**
     * Holds tabBus (0) or tabBike (1). It starts at the bus tab, so the first switchTab(tabBus)
     * call in onCreate skips updateTabStyle.
     */
    int currentTab = 0;
    private final int tabBus = 0, tabBike = 1;
    /**
     * Message codes posted to mapLoader and matched in onMapLoadStart. The failure paths also post
     * the literal codes -1, 1 and 2, which are not named here.
     */
    private final int msgStationLoaded = 100, msgBusArriveRequest = 101, msgBusUpdated = 102;
    private final int msgBikeLoaded = 110, msgBikeUpdateStart = 111, msgBikeUpdated = 112;
    private final int msgNoBusUpdate = 113, msgNoBikeUpdate = 114, msgLoadTimeout = 1000;
    /**
     * When true the map is shown and the list container is hidden. onInitViews flips it, and
     * switchTab reads it to choose the branch.
     */
    private boolean listMode = false;
    boolean busUpdating = false, bikeUpdating = false;
    private boolean busLoaded = false, bikeLoaded = false;
    private int refreshInterval = 15000, defaultZoom = 16;
    private Drawable busIcon, bikeIcon;
    private ArrayList bikeOverlayItems;

    private String extraInfo;
    String stationName;
    String stationId;
    double longitude, latitude;
    BikeStationData bikeStations;
    LineListData stationInfo;
    PopupOverlay mapPopup = null;
    private ItemListOverlay busOverlay;
    StopOverlay bikeOverlay = null;

    private RadioButton busQueryButton = null;
    private RadioButton bikeQueryButton = null;

    private RelativeLayout switchLayout;
    private RelativeLayout listContainer, busFlushLayout, bikeFlushLayout;
    private ListView listView,popupListView;
    private InfoListAdapter nearbyBikeAdapter;
    private ColoredTextAdapter lineAdapter;
    private Button busFlushButton, bikeFlushButton;
    private ImageView busFlushMoreButton, bikeFlushMoreButton;

    private String[] menuItems = new String[]{"设置到站提醒", "分享该站点", "意见反馈", "纠错"};
    PopupWindow morePopupWindow;
    private View popupView;
    private GeoPoint center;

    private boolean spareFlag = false;

    @Override
    public boolean needSharePopup() {
        return true;
    }

    /**
     * Looks up and wires the list, tab buttons, refresh buttons and switch controls, and inflates
     * the "more" popup view. It must run before initPopupMenu, which needs popupView and
     * popupListView.
     */
    public void wechatShareParams() {
        listContainer = (RelativeLayout) findViewById(R.id.relativeList);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new BusStationItemClickListener(this));
        busQueryButton = (RadioButton) findViewById(R.id.buttonQuery1);
        busQueryButton.setOnClickListener(this);
        bikeQueryButton = (RadioButton) findViewById(R.id.buttonQuery2);
        bikeQueryButton.setOnClickListener(this);
        busFlushLayout = (RelativeLayout) findViewById(R.id.bus_flush_buttom_station_layout);
        busFlushButton = (Button) findViewById(R.id.flush_button);
        busFlushMoreButton = (ImageView) findViewById(R.id.flush_more_button);
        busFlushButton.setOnClickListener(this);
        busFlushMoreButton.setOnClickListener(this);
        bikeFlushLayout = (RelativeLayout) findViewById(R.id.bus_flush_buttom_bike_layout);
        bikeFlushButton = (Button) findViewById(R.id.flush_button_bike);
        bikeFlushMoreButton = (ImageView) findViewById(R.id.flush_more_button_bike);
        bikeFlushButton.setOnClickListener(this);
        bikeFlushMoreButton.setOnClickListener(this);
        popupView = LayoutInflater.from(this).inflate(
                R.layout.menu_popupwindow2, null);
        popupListView = (ListView) popupView.findViewById(R.id.menu_pop_list);
        switchImage = (ImageView) findViewById(R.id.button_image);
        switchLayout = (RelativeLayout) findViewById(R.id.button_layout);
    }

    /**
     * Centres the map on the stop at maximum zoom and creates the shared popup overlay and marker
     * popup view. mapView, center, selectStationView and mapPopup must all exist before switchTab
     * or refreshBusOverlay run.
     */
    public void wechatMomentsShareParams() {
        mapView = (MapView) findViewById(R.id.bmapView);
        mapView.setBuiltInZoomControls(true);
        // Converts degrees into the integer millionths of a degree that GeoPoint takes,
        // truncating. For example, latitude 31.23456789 becomes 31234567.
        center = new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
        mapView.getController().setCenter(center);
        mapView.getController().setZoom(mapView.getMaxZoomLevel());
        if (!MyApplication.debugEnabled) {
            // Outside debug builds this removes the map's child view at index 1.
            mapView.removeViewAt(1);
        }
        selectStationView = getLayoutInflater().inflate(R.layout.view_select_station, null);
        StationPopupClickListener stationPopClickListener = new StationPopupClickListener(this);
        mapPopup = new PopupOverlay(mapView, stationPopClickListener);
    }

    /**
     * Attaches the menu adapter each time it runs, but creates the PopupWindow only once. It
     * dismisses the window if it is showing and then re-attaches the item listener.
     */
    private void initPopupMenu() {
        MenuPopupAdapter menuAdapter = new MenuPopupAdapter(this, menuItems);
        popupListView.setAdapter(menuAdapter);
        if (morePopupWindow == null) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The popup is half the screen width, so a 1080-pixel-wide display gives 540 pixels.
            int popWidth = dm.widthPixels / 2;
            // 设置PopupWindow，最后一个参数表示是否可以获得焦点
            morePopupWindow = new PopupWindow(popupView, popWidth, LayoutParams.WRAP_CONTENT, true);
            // 设置允许在外点击消失
            morePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 设置动画
            morePopupWindow.setAnimationStyle(R.style.ModePopupAnimation);
        }
        if (morePopupWindow.isShowing()) {
            morePopupWindow.dismiss();
        }
        popupListView.setOnItemClickListener(new StationMenuItemClickListener(this));
    }

    /**
     * Builds the share text from the stop name, lineSummary and the download URL, whatever the
     * channel. stationInfo must already be loaded, or this dereferences null.
     */
    @Override
    protected void onShareChannelChosen(int channel) {
        shareText =  "["+ stationInfo.stationName + "]途经车辆:" + lineSummary + getResources().getString(R.string.download_url);
    }

    /**
     * Counts the night-line and express-bus entries that one parse pass routes into a side list.
     * The merge loop reads it, and the code resets it to zero after each pass so the next parse
     * starts from zero.
     */
    private int nightLineCount;
    /**
     * Names of all lines at the stop, each followed by a period, for example "1路.2路.". It is used
     * in the share text and in the bus marker's snippet.
     */
    String lineSummary = "";

    /**
     * Fills the bike list. On the first call it builds an adapter with one placeholder row per
     * station and attaches it. On later calls it rewrites each row's info text in place, so the
     * adapter must already hold at least stationCount rows in station order.
     */
    public void shareWechat() {
        if (nearbyBikeAdapter == null) {
            List<  HashMap<String, Object>> list = new ArrayList<  HashMap<String, Object>>();
            for (int i = 0; i < bikeStations.stationCount; i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("textName", bikeStations.stationNames.get(i));
                map.put("textInfo", "获取中...");
                list.add(map);
            }
            nearbyBikeAdapter = new InfoListAdapter(this, list, R.layout.station_bike_nearby_list,
                    new String[]{"textName", "textInfo", "buttonRight"},new int[]{R.id.textName, R.id.textInfo, R.id.buttonRight});
            // Wires a route-planning click handler to each row's right-hand button.
            nearbyBikeAdapter.setItemClickListener("buttonRight", new RoutePlanClickListener(this));
            listView.setAdapter(nearbyBikeAdapter);
        } else {
            List<  HashMap<String, Object>> list = nearbyBikeAdapter.getItems();
            for (int i = 0; i < bikeStations.stationCount; i++) {
                int availableCount = bikeStations.availableCounts.get(i);
                // Shows the placeholder while the count is unknown (-1) or a manual refresh is
                // pending. Otherwise the free docks are the total minus the available bikes. For
                // example, 20 docks with 8 bikes at 350 m gives "可借8辆,可还12辆,距离350米".
                String info = (availableCount < 0 || bikeInfoPending) ? "获取中" :
                        ("可借" + availableCount + "辆,可还" +
                                (bikeStations.counts.get(i) - availableCount) + "辆,距离" + bikeStations.distances.get(i) + "米");
                HashMap<String, Object> map = list.get(i);
                map.put("textInfo", info);
            }
            nearbyBikeAdapter.notifyDataSetChanged();
            // Clearing the flag here means a manual refresh shows the placeholder once. The next
            // call, after new counts arrive, shows real numbers.
            bikeInfoPending = false;
        }
    }

    /**
     * Rebuilds the bus-line list from stationInfo only while the bus tab is current, creating a
     * new adapter on every call. Each row shows the line name with its start and end stops, plus
     * the nearest bus's station name and distance when one is known.
     */
    public void shareWechatMoments() {
        if (currentTab == tabBus) {
            List<  HashMap<String, Object>> list = new ArrayList<  HashMap<String, Object>>();
            for (int i = 0; i < stationInfo.lineIds.size(); i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // Night lines get an extra "(夜间车)" tag before the route.
                if (stationInfo.lineTypes.get(i).equals("夜间线路")) {
                    map.put("textLine", stationInfo.lineNames.get(i) + "(夜间车)" + "（" + stationInfo.lineRoutes.get(i) + "）");
                } else {
                    map.put("textLine", stationInfo.lineNames.get(i) + "（" + stationInfo.lineRoutes.get(i) + "）");
                }
                // A distance of -1 means the server listed no bus for that line. Zero also falls
                // through to "无到站信息", because the test is strictly greater than zero.
                if (stationInfo.nearestDistances.get(i) > 0) {
                    map.put("textInfo", "最近到站 " + stationInfo.nearestDistances.get(i) + " 米,"
                            + "刚经过" + stationInfo.nearestBusNames.get(i));
                } else {
                    map.put("textInfo", "无到站信息");
                }
                list.add(map);
            }
            lineAdapter = new ColoredTextAdapter(this, list, R.layout.bus_station_lines_list,
                    new String[]{"textLine", "textInfo"}, new int[]{R.id.textLine, R.id.textInfo});
            listView.setAdapter(lineAdapter);
            lineAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean shouldLoadMap() {
        String serverTime = HttpUtil.httpGetWithQuery("bus/station/" + stationId + "/",
                    "GetBusStation", "station=true&linelist=true&busarrive=true");
        if (serverTime == null) {
            mapLoader.sendEmptyMessage(-1);
            return false;
        } else try {
            JSONObject object = new JSONObject(serverTime);
            JSONArray jsonArray = object.getJSONArray("LineList");
            int length = jsonArray.length();
            AppLogger.getInstance().log("number:" + length);
            if (length == 0) {
                mapLoader.sendEmptyMessage(1);
                return false;
            }
            JSONObject station = object.getJSONObject("Station");

            // Every parallel list is created fresh, so a reload replaces the earlier data instead
            // of adding to it. Index i in each list describes the same line.
            stationInfo = new LineListData();
            stationInfo.lineIds = new ArrayList<Integer>();
            stationInfo.lineNames = new ArrayList<String>();
            stationInfo.lineRoutes = new ArrayList<String>();
            stationInfo.directions = new ArrayList<Boolean>();
            stationInfo.rings = new ArrayList<Boolean>();
            stationInfo.stationName = station.getString("Name");
            stationInfo.stationId = Integer.parseInt(stationId);
            stationInfo.nearestBusNames = new ArrayList<String>();
            stationInfo.nearestDistances = new ArrayList<Integer>();
            stationInfo.lineTypes = new ArrayList<String>();
            stationInfo.lineCount = length;
            // Reset before parsing, because parseBusLine appends each line's name to it.
            lineSummary = "";
            // A temporary container collects night and express lines so they can be appended after
            // the regular ones.
            LineListData info = new LineListData();
            info.lineIds = new ArrayList<Integer>();
            info.lineNames = new ArrayList<String>();
            info.lineRoutes = new ArrayList<String>();
            info.directions = new ArrayList<Boolean>();
            info.rings = new ArrayList<Boolean>();
            info.stationName = stationInfo.stationName;
            info.stationId = Integer.parseInt(stationId);
            info.nearestBusNames = new ArrayList<String>();
            info.nearestDistances = new ArrayList<Integer>();
            info.lineTypes = new ArrayList<String>();
            // 夜间线路与快速公交排在普通线路之后
            for (int i = 0; i < length; i++) {
                JSONObject lineObject = jsonArray.getJSONObject(i);
                // Routing example: for lines A (regular), N (夜间线路) and B (regular), A and B go
                // straight into stationInfo and N goes into info with nightLineCount set to 1. The
                // merge loop then appends N, giving the order A, B, N.
                if(lineObject.getString("LineType").equals("夜间线路") || lineObject.getString("LineType").equals("快速公交"))
                parseBusLine(info, lineObject, 1);
                else
                    parseBusLine(stationInfo, lineObject, 0);

            }
            // Copies the side-list entries in arrival order onto the end of every parallel list.
            // nightLineCount equals the number of entries parseBusLine added to info, as long as
            // each parse completed.
            for (int i = 0; i < nightLineCount; i++) {
                stationInfo.lineIds.add(info.lineIds.get(i));
                stationInfo.lineNames.add(info.lineNames.get(i));
                stationInfo.directions.add(info.directions.get(i));
                stationInfo.lineRoutes.add(info.lineRoutes.get(i));
                stationInfo.rings.add(info.rings.get(i));
                stationInfo.lineTypes.add(info.lineTypes.get(i));
                stationInfo.nearestBusNames.add(info.nearestBusNames.get(i));
                stationInfo.nearestDistances.add(info.nearestDistances.get(i));
            }
            info.release();
            // Resetting the counter here keeps the next parse (including refreshArrivalInfo) from
            // counting on top of this one.
            nightLineCount = 0;

            AppLogger.getInstance().log("number--:" + stationInfo.lineIds.size());

        } catch (Exception e) {
            mapLoader.sendEmptyMessage(2);
            return false;
        }
        mapLoader.sendEmptyMessage(msgStationLoaded);
        return true;
    }

    /**
     * Appends one line's fields to every parallel list of the given container. A flag of 1 also
     * bumps nightLineCount. Direct == 1 maps to true, and the route is "start-end".
     */
    private void parseBusLine(LineListData info, JSONObject lineObject, int flag) {
        try {
            if (flag == 1)
                nightLineCount++;
            info.lineIds.add(lineObject.getInt("Id"));
            info.lineNames.add(lineObject.getString("Name"));
            lineSummary += lineObject.getString("Name") + ".";
            if (lineObject.getInt("Direct") == 1) {
                info.directions.add(true);
            } else {
                info.directions.add(false);
            }
            info.lineRoutes.add(lineObject.getString("StartStationName") + "-"
                    + lineObject.getString("EndStationName"));
            info.rings.add(lineObject.getBoolean("IsRing"));
            info.lineTypes.add(lineObject.getString("LineType"));
            // A null or empty bus-location list records an empty name and a distance of -1. Only
            // the first listed bus is kept.
            if (lineObject.isNull("BusLocationList")) {
                info.nearestBusNames.add("");
                info.nearestDistances.add(-1);
            } else {
                JSONArray posArray = lineObject.getJSONArray("BusLocationList");
                if (posArray.length() == 0) {
                    info.nearestBusNames.add("");
                    info.nearestDistances.add(-1);
                } else {
                    JSONObject posObject = posArray.getJSONObject(0);
                    info.nearestBusNames.add(posObject.getString("StationName"));
                    info.nearestDistances.add(posObject.getInt("Distance"));
                }
            }

        } catch (Exception ex) {
            // A parse failure posts code 2. Lists already appended for this line keep their
            // entries.
            mapLoader.sendEmptyMessage(2);
        }
    }

    /**
     * Parses only the arrival part of one line (nearest bus name and distance) into the given
     * container, using the same -1 and empty-name convention and the same nightLineCount counting
     * as parseBusLine. refreshArrivalInfo relies on the server returning lines in the same order
     * so the merged rows line up with stationInfo.
     */
    private void parseArrivalInfo(LineListData info, JSONObject lineObject, int flag) {
        try {
            if (flag == 1)
                nightLineCount++;
            if (lineObject.isNull("BusLocationList")) {
                info.nearestBusNames.add("");
                info.nearestDistances.add(-1);
            } else {
                JSONArray posArray = lineObject.getJSONArray("BusLocationList");
                if (posArray.length() == 0) {
                    info.nearestBusNames.add("");
                    info.nearestDistances.add(-1);
                } else {
                    JSONObject posObject = posArray.getJSONObject(0);
                    info.nearestBusNames.add(posObject.getString("StationName"));
                    info.nearestDistances.add(posObject.getInt("Distance"));
                }
            }
        } catch (Exception ex) {
            mapLoader.sendEmptyMessage(2);
        }
    }

    ImageView switchImage;

    /**
     * Highlights the chosen tab's label in blue, greys the other, and shows only that tab's
     * refresh bar.
     */
    private void updateTabStyle(int tab) {
        switch (tab) {
            case tabBus:
                busQueryButton.setTextColor(getResources().getColor(R.color.bus_select_blue));
                bikeQueryButton.setTextColor(getResources().getColor(R.color.bus_nomal_grey));
                busFlushLayout.setVisibility(View.VISIBLE);
                bikeFlushLayout.setVisibility(View.GONE);
                break;
            case tabBike:
                bikeQueryButton.setTextColor(getResources().getColor(R.color.bus_select_blue));
                busQueryButton.setTextColor(getResources().getColor(R.color.bus_nomal_grey));
                busFlushLayout.setVisibility(View.GONE);
                bikeFlushLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Applies the tab and the current mode. In map mode it redraws the stop marker and, on the
     * bike tab, the bike markers. In list mode it shows the matching adapter. When the needed data
     * is missing it clears the list, shows a cancelable progress message and starts a load.
     */
    public void switchTab(int tab) {
        if (tab != currentTab) {
            currentTab = tab;
            updateTabStyle(tab);
        }
        if (listMode) {
            selectStationView.setVisibility(View.GONE);
            mapView.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
            // Both refresh bars are hidden in map mode, which overrides what updateTabStyle just
            // set.
            busFlushLayout.setVisibility(View.GONE);
            bikeFlushLayout.setVisibility(View.GONE);
            // The bus overlay always goes first, because refreshBusOverlay clears every overlay.
            // refreshBikeOverlay only adds to the map.
            refreshBusOverlay();
            if (tab == tabBike) {
                // A null adapter means no bike data has been shown yet, so a StationLoadThread is
                // started instead of drawing markers.
                if (nearbyBikeAdapter == null) {
                    listView.setAdapter(null);
                    showCancelableMapProgress("查询周边自行车");
                    new StationLoadThread(this).start();
                } else {
                    refreshBikeOverlay();
                }
            }
        } else {
            mapView.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            if (tab == tabBus) {
                busFlushLayout.setVisibility(View.VISIBLE);
                bikeFlushLayout.setVisibility(View.GONE);
                // A null lineAdapter means the stop details have not been shown yet, so
                // startMapLoading is triggered.
                if (lineAdapter == null) {
                    listView.setAdapter(null);
                    showCancelableMapProgress("查询站点详情");
                    startMapLoading();
                } else {
                    listView.setAdapter(lineAdapter);
                }
            } else {
                busFlushLayout.setVisibility(View.GONE);
                bikeFlushLayout.setVisibility(View.VISIBLE);
                if (nearbyBikeAdapter == null) {
                    listView.setAdapter(null);
                    showCancelableMapProgress("查询周边自行车");
                    // List mode starts a StationReloadThread for bike data, while map mode uses
                    // StationLoadThread.
                    new StationReloadThread(this).start();
                } else {
                    listView.setAdapter(nearbyBikeAdapter);
                }
            }
        }
    }

    /**
     * Re-centres on the stop at maximum zoom, removes all overlays, and adds one marker for the
     * stop whose snippet lists the passing lines. The icon is loaded once and its bounds set to
     * its intrinsic size so it can be drawn.
     */
    public void refreshBusOverlay() {
        mapView.getController().setCenter(center);
        mapView.getController().setZoom(mapView.getMaxZoomLevel());
        mapView.getOverlays().clear();
        if (busIcon == null) {
            busIcon = getResources().getDrawable(R.drawable.icon_map_point_bus);
            busIcon.setBounds(0, 0, busIcon.getIntrinsicWidth(), busIcon.getIntrinsicHeight());
        }
        busOverlay = new ItemListOverlay(busIcon, mapView, selectStationView, mapPopup);
        OverlayItem item = new OverlayItem(new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6)), stationName, "途经车辆:" + lineSummary);
        busOverlay.addItem(item);
        mapView.getOverlays().add(busOverlay);
        mapView.refresh();
    }

    /**
     * Adds one marker per bike station on top of whatever overlays are present, with the address
     * as the snippet. It also keeps a copy of the overlay's items in bikeOverlayItems.
     * bikeStations must be loaded before this is called.
     */
    public void refreshBikeOverlay() {
        if (bikeIcon == null) {
            bikeIcon = getResources().getDrawable(R.drawable.icon_map_point_bike);
            bikeIcon.setBounds(0, 0, bikeIcon.getIntrinsicWidth(), bikeIcon.getIntrinsicHeight());
        }
        bikeOverlay = new StopOverlay(bikeIcon, mapView, selectStationView, mapPopup);
        for (int i = 0; i < bikeStations.stationCount; i++) {
            // Bike coordinates go through the same degree-to-microdegree conversion as the stop.
            OverlayItem item = new OverlayItem(new GeoPoint((int) (bikeStations.latitudes.get(i) * 1e6),
                    (int) (bikeStations.longitudes.get(i) * 1e6)), bikeStations.stationNames.get(i), "地址：" + bikeStations.addresses.get(i));
            bikeOverlay.addItem(item);
        }
        bikeOverlayItems = new ArrayList();
        bikeOverlayItems.addAll(bikeOverlay.getAllItem());
        mapView.getOverlays().add(bikeOverlay);
        mapView.refresh();
    }

    @Override
    public void onMapLoadStart() {
        if (mapLoader != null) {
            switch (mapLoader.lastWhat) {
                case msgStationLoaded:
                    // The title switches from the generic placeholder to the stop name once the
                    // data arrives.
                    showTitle(stationInfo.stationName,true);
                    shareWechatMoments();
                    busLoaded = true;
                    break;
                case msgBusArriveRequest:
                    MobclickAgent.onEvent(this, "getBusArriverInfo", "busStation");
                    loadBusArrive();
                    break;
                case msgBusUpdated:
                    shareWechatMoments();
                    AppLogger.getInstance().log("更新到站信息成功");
                    stopBusUpdating();
                    break;
                case msgBikeLoaded:
                    shareWechat();
                    bikeLoaded = true;
                    // In map mode switchTab is re-run so the newly loaded bike stations are drawn.
                    // After that, an immediate parking-count update starts.
                    if (listMode) switchTab(currentTab);
                    startBikeUpdating();
                    break;
                case msgBikeUpdateStart:
                    loadBikeParking();
                    break;
                case msgBikeUpdated:
                    shareWechat();
                    AppLogger.getInstance().log("更新自行车点车位信息成功");
                    stopBikeUpdating();
                    break;
                case msgNoBusUpdate:
                    AppUtils.showToast(this, "无更新信息");
                    break;
                case msgNoBikeUpdate:
                    AppUtils.showToast(this, "无更新信息");
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flush_button_bike:
                if (bikeStations == null) break;
                AppUtils.showToast(this, "正在更新车位信息");
                // Marks the counts as pending and redraws, so the rows show the placeholder until
                // the update finishes.
                bikeInfoPending = true;
                shareWechat();
                startBikeUpdating();
                break;
            case R.id.flush_more_button_bike:
                // Both "more" buttons open the same popup window, anchored under the tapped
                // button.
                morePopupWindow.showAsDropDown(bikeFlushMoreButton, 0, 0);
                break;
            case R.id.buttonQuery1:
                switchTab(tabBus);
                break;
            case R.id.buttonQuery2:
                switchTab(tabBike);
                break;
            case R.id.flush_button:
                AppUtils.showToast(this, "正在更新到站信息");
                startBusUpdating();
                break;
            case R.id.flush_more_button:
                morePopupWindow.showAsDropDown(busFlushMoreButton, 0, 0);
                break;
            case R.id.traffic_status_index_share_pop_sina:
                shareToSina();
                break;
            case R.id.traffic_status_index_share_pop_tencent:
                shareToWechat();
                break;
            case R.id.traffic_status_index_share_pop_tencent_friend:
                shareToWechatMoments();
                break;
            case R.id.traffic_status_index_share_pop_sms:
                shareByOtherApp();
                break;
            case R.id.traffic_status_index_share_pop_tengxun:
                shareToTencentWeibo();
                break;
            default:
        }
    }

    @Override
    public void onInitViews() {
        listMode = !listMode;
        rightButton.setBackgroundResource(listMode ? R.drawable.button_list :
                R.drawable.view_title_earth);
        switchLayout.setVisibility((listMode ? View.GONE : View.VISIBLE));
        switchTab(currentTab);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_station);
        mapLoader = new QueryMapHandler(this);
        Intent intent = getIntent();
        stationName = intent.getStringExtra("name");
        stationId = intent.getStringExtra("id");
        longitude = intent.getDoubleExtra("lon", AppConfig.startLon);
        latitude = intent.getDoubleExtra("lat", AppConfig.startLat);
        extraInfo = intent.getStringExtra("info");
        showTitle("站点详情",true);
        wechatShareParams();
        initPopupMenu();
        wechatMomentsShareParams();
        switchTab(tabBus);
    }

    @Override
    protected void onResume() {
        // The MapView is resumed and paused along with the activity, as the Baidu MapView
        // requires.
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops both data sets and destroys the map after the superclass has finished its own
        // teardown.
        super.onDestroy();
        if (stationInfo != null) {
            stationInfo.release();
            stationInfo = null;
        }
        if (bikeStations != null) {
            bikeStations.release();
            bikeStations = null;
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
     * Re-reads arrival data for the stop's lines and rewrites only stationInfo's nearest-bus
     * lists. It uses the same regular-then-night ordering as shouldLoadMap, so indices match the
     * existing line rows. It returns false when there is no response, the list is empty or parsing
     * throws.
     */
    public boolean refreshArrivalInfo() {
        String serverTime = HttpUtil.httpGetWithQuery("bus/station/" + stationId + "/",
                "GetBusStation", "&linelist=true&busarrive=true");
        if (serverTime == null) {
            return false;
        } else try {
            JSONObject object = new JSONObject(serverTime);
            JSONArray jsonArray = object.getJSONArray("LineList");
            int length = jsonArray.length();
            if (length == 0) {
                return false;
            }
            // The two lists are cleared before reparsing, because parseArrivalInfo appends to them
            // instead of setting by index.
            stationInfo.nearestDistances.clear();
            stationInfo.nearestBusNames.clear();
            LineListData info = new LineListData();
            info.nearestBusNames = new ArrayList<String>();
            info.nearestDistances = new ArrayList<Integer>();
            for (int i = 0; i < length; i++) {
                JSONObject lineObject = jsonArray.getJSONObject(i);
                if(lineObject.getString("LineType").equals("夜间线路") || lineObject.getString("LineType").equals("快速公交"))
                    parseArrivalInfo(info, lineObject, 1);
                else
                    parseArrivalInfo(stationInfo, lineObject, 0);
            }
            // The same merge as in shouldLoadMap, limited to the two arrival lists, followed by
            // the counter reset.
            for (int i = 0; i < nightLineCount; i++) {
                stationInfo.nearestBusNames.add(info.nearestBusNames.get(i));
                stationInfo.nearestDistances.add(info.nearestDistances.get(i));
            }
            info.release();
            nightLineCount = 0;
        } catch (Exception ex) {
            if (mapLoader != null) {
                mapLoader.sendEmptyMessage(2);
            }
            return false;
        }

        return true;
    }

    /**
     * Asks for the current count for every known bike station in one request, using the
     * comma-joined id list. The result is written into availableCounts by matching station ids. It
     * returns false when there are no stations yet, no response, an empty list or a parse error.
     */
    public boolean refreshBikeParkingCount() {
        if (bikeStations == null) {
            return false;
        } else {
            MobclickAgent.onEvent(this, "getBikeParkingPlaceCount");
            String serverTime = HttpUtil.httpGetWithQuery("Bike/ParkingPlaceCount/",
                    "QueryBikeParkingPlaceCount", "idlist=" + bikeStations.idList);
            if (serverTime == null) {
                return false;
            } else try {
                JSONObject object = new JSONObject(serverTime);
                JSONArray jsonArray = object.getJSONArray("List");
                int length = jsonArray.length();
                if (length == 0) {
                    return false;
                }
                // Two arrays at the same index pair each returned count with its station id.
                int[] counts = new int[length];
                int[] stationIds = new int[length];
                for (int i = 0; i < length; i++) {
                    JSONObject lineObject = jsonArray.getJSONObject(i);
                    counts[i] = lineObject.getInt("Count");
                    stationIds[i] = lineObject.getInt("Stationid");
                }
                int n = bikeStations.stationCount;
                // Each known station is matched against the reply by id, which is a nested scan of
                // stations times reply entries. A station missing from the reply is reset to -1,
                // so its row shows the placeholder.
                for (int i = 0; i < n; i++) {
                    int stationId = bikeStations.stationIds.get(i);
                    boolean found = false;
                    for (int j = 0; j < length; j++) {
                        if (stationId == stationIds[j]) {
                            bikeStations.availableCounts.set(i, counts[j]);
                            found = true;
                            break;
                        }
                    }
                    if (!found)
                        bikeStations.availableCounts.set(i, -1);
                }
            } catch (Exception ex) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the parking-count query off the UI thread via a StationCheckThread.
     */
    public void loadBikeParking() {
        new StationCheckThread(this).start();
    }

    /**
     * Runs the arrival query off the UI thread via a LineUpdateThread.
     */
    public void loadBusArrive() {
        new LineUpdateThread(this).start();
    }

    /**
     * Sets the flag and posts msgBusArriveRequest with no delay, so onMapLoadStart starts the
     * arrival thread.
     */
    private void startBusUpdating() {
        busUpdating = true;
        mapLoader.sendEmptyMessage(msgBusArriveRequest);
        AppLogger.getInstance().log("开启车辆信息更新（无延迟）");
    }

    /**
     * Clears the flag and removes any msgBusArriveRequest still queued, so no further arrival
     * thread is started from it.
     */
    private void stopBusUpdating() {
        busUpdating = false;
        mapLoader.removeMessages(msgBusArriveRequest);
        AppLogger.getInstance().log("关闭车辆信息更新");
    }

    /**
     * Posts msgBikeUpdateStart with no delay, which leads onMapLoadStart to loadBikeParking.
     */
    private void startBikeUpdating() {
        bikeUpdating = true;
        mapLoader.sendEmptyMessage(msgBikeUpdateStart);
        AppLogger.getInstance().log("开启自行车租赁点信息更新（无延迟）");
    }

    /**
     * Removes queued msgBikeUpdateStart messages so no further parking-count thread is started
     * from them.
     */
    private void stopBikeUpdating() {
        bikeUpdating = false;
        mapLoader.removeMessages(msgBikeUpdateStart);
        AppLogger.getInstance().log("关闭自行车租赁点信息更新");
    }

    /**
     * Set by the bike refresh button and cleared by shareWechat once the placeholder rows have
     * been shown.
     */
    private boolean bikeInfoPending = false;

    /**
     * Finds bike stations within 1000 of the stop's coordinates and builds a fresh bikeStations
     * with parallel lists indexed by station. All counts start at -1 until refreshBikeParkingCount
     * fills them. It posts -1, 1 or 2 on failure and msgBikeLoaded on success.
     */
    public boolean loadNearbyBikeStations() {
        boolean success = false;
        MobclickAgent.onEvent(this,"getBikeNearByStation", "busStation");
        String serverTime = HttpUtil.httpGetWithQuery("bike/station/nearby/",
                "FindNearbyBikeStation", "longitude=" + longitude + "&latitude=" + latitude
                        + "&distance=1000");
        if (serverTime == null) {
            mapLoader.sendEmptyMessage(-1);
            return success;
        } else try {
            AppLogger.getInstance().log(serverTime);
            JSONObject object = new JSONObject(serverTime);
            JSONArray jsonArray = object.getJSONArray("StationList");
            int length = jsonArray.length();
            if (length == 0) {
                mapLoader.sendEmptyMessage(1);
                return false;
            }
            bikeStations = new BikeStationData();
            bikeStations.stationIds = new ArrayList<Integer>();
            bikeStations.stationNames = new ArrayList<String>();
            bikeStations.longitudes = new ArrayList<Double>();
            bikeStations.latitudes = new ArrayList<Double>();
            bikeStations.counts = new ArrayList<Integer>();
            bikeStations.distances = new ArrayList<Integer>();
            bikeStations.addresses = new ArrayList<String>();
            bikeStations.serviceTimes = new ArrayList<String>();
            bikeStations.availableCounts = new ArrayList<Integer>();
            bikeStations.stationCount = length;
            bikeStations.phones = new ArrayList<String>();
            bikeStations.idList = "";
            for (int i = 0; i < length; i++) {
                JSONObject stationObj = jsonArray.getJSONObject(i);
                int id = stationObj.getInt("Id");
                // Builds the comma-separated id list without a leading comma. For ids 12, 15 and
                // 31 it becomes "12,15,31".
                bikeStations.idList += (i == 0) ? id : ("," + id);
                bikeStations.stationIds.add(id);
                bikeStations.stationNames.add(stationObj.getString("Name"));
                bikeStations.longitudes.add(stationObj.getDouble("Longitude"));
                bikeStations.latitudes.add(stationObj.getDouble("Latitude"));
                bikeStations.counts.add(stationObj.getInt("Count"));
                bikeStations.distances.add(stationObj.getInt("Distance"));
                bikeStations.addresses.add(stationObj.getString("Address"));
                bikeStations.serviceTimes.add(stationObj.getString("ServiceTime"));
                bikeStations.phones.add(stationObj.getString("StationPhone"));
                // -1 marks an unknown count, which shareWechat shows as "获取中".
                bikeStations.availableCounts.add(-1);
            }
            success = true;
        } catch (Exception e) {
            mapLoader.sendEmptyMessage(2);
            return false;
        }
        mapLoader.sendEmptyMessage(msgBikeLoaded);
        return success;
    }
}
