/*
 * Shows one transfer scheme in detail: onCreate reads the chosen scheme's order, id, start and end
 * names and start coordinates from the Intent, then looks up that scheme's coordinates, type
 * codes, direction texts and route steps in static tables held by BusTransferSchemes. The steps
 * become list rows (start, each step, end), with a parallel stepTypes array for
 * RouteDetailAdapter. They are also joined into stepsText, which onShareStart uses for the share
 * message. The scheme's points and station names are copied into public static lists, which
 * onDestroy clears. A popup menu view is inflated at creation and later sized, shown or dismissed
 * by buildWechatParams.
 */
package galvotia.yl.traffic.busmap.bus;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.adapter.RouteDetailAdapter;
import galvotia.yl.traffic.busmap.model.LineDetail2;
import galvotia.yl.traffic.busmap.model.RouteInfo;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.widget.MenuPopupAdapter;

/**
 * 换乘方案详情
 */
public class BusTransferScheme extends TitleActivity {

    private TextView schemeInfo;
    private ListView listView;

    private int order;
    private int schemeId;
    /**
     * One code per list row: -1 for the start row, -2 for the end row, and each step's type code
     * in between; its length is two more than the scheme's direction count.
     */
    public int[] stepTypes = null;
    private double startLon;
    private double startLat;
    String startName;
    String endName;
    /**
     * Filled from the Intent; inside the step loop of shareWechatMoments the name busLine refers
     * to a local RouteInfo that hides this field.
     */
    public String busLine = null;

    /**
     * Public static point lists rebuilt by shareWechatMoments and cleared and set to null in
     * onDestroy, so they are null before the first build and after this screen is destroyed.
     */
    public static List latitudes;
    public static List longitudes;
    public static List stationNames;

    private String textInfo;

    /**
     * Labels handed to MenuPopupAdapter for the popup menu list.
     */
    private String[] menuItems = {"分享该方案", "意见反馈", "纠错"};

    private ListView popupListView;

    private View popupView;
    private ImageView moreButton;
    PopupWindow popupWindow;

    /**
     * Step texts joined by commas with a final full stop; appended to in shareWechatMoments and
     * read in onShareStart.
     */
    private String stepsText = "";

    ImageView buttonImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.bus_transfer_scheme);
        super.onCreate(savedInstanceState);

        loader = new QueryHandler(this);
        Intent startIntent = getIntent();
        // Missing order or id extras fall back to -1, which fails the check below and closes the
        // screen with a toast.
        order = startIntent.getIntExtra("order", -1);
        schemeId = startIntent.getIntExtra("id", -1);

        startName = startIntent.getStringExtra("startName");
        startLon = startIntent.getDoubleExtra("startLon", -1.0);
        startLat = startIntent.getDoubleExtra("startLat", -1.00);
        endName = startIntent.getStringExtra("endName");
        busLine = startIntent.getStringExtra("busLine");
        // Must run before buildWechatParams is used, since it inflates popupView and finds
        // popupListView, which the popup relies on.
        shareWechat();
        // Read before shareWechatMoments, which puts this text into the scheme_info view.
        textInfo = startIntent.getStringExtra("textInfo");
        if (order >= 0 && schemeId >= 0) {
            shareWechatMoments();
        } else {
            AppUtils.showToast(this, "获取方案详情失败");
            finishActivity();
        }

    }

    @Override
    public boolean shouldShowSharePopup() {
        return true;
    }

    public void shareWechat() {
        // Wires the title-bar more button to TransferSchemeClickListener and inflates the popup
        // content without a parent; the PopupWindow itself is created later.
        moreButton = (ImageView) findViewById(R.id.flush_more_button);
        moreButton.setOnClickListener(new TransferSchemeClickListener(this));
        popupView = LayoutInflater.from(this).inflate(R.layout.menu_popupwindow2, null);
        popupListView = (ListView) popupView.findViewById(R.id.menu_pop_list);
        buttonImage = (ImageView) findViewById(R.id.button_image);
    }

    public void shareWechatMoments() {
        // schemeId is zero-based, so id 0 is titled 方案1.
        setTitleText("方案" + (schemeId + 1), true);
        schemeInfo = (TextView) findViewById(R.id.scheme_info);
        schemeInfo.setText(textInfo);
        listView = (ListView) findViewById(R.id.list);

        List<Double> schemeLongitude = null;
        List<Double> schemeLatitude = null;
        List<Integer> schemeType = null;
        List<String> schemeDirection = null;

        // The exchanged flag picks between the first query's tables and those built after the
        // route was switched; order 1 to 3 picks the table set, and schemeId the entry within it.
        if (!BusTransferSchemes.exchanged) { // 初次查询的值
            switch (order) {
                case 1:
                    schemeLongitude = BusTransferSchemes.order1Longitudes.get(schemeId);
                    schemeLatitude = BusTransferSchemes.order1Latitudes.get(schemeId);
                    schemeType = BusTransferSchemes.order1Types.get(schemeId);
                    schemeDirection = BusTransferSchemes.order1Directions.get(schemeId);
                    break;
                case 2:
                    schemeLongitude = BusTransferSchemes.order2Longitudes.get(schemeId);
                    schemeLatitude = BusTransferSchemes.order2Latitudes.get(schemeId);
                    schemeType = BusTransferSchemes.order2Types.get(schemeId);
                    schemeDirection = BusTransferSchemes.order2Directions.get(schemeId);
                    break;
                case 3:
                    schemeLongitude = BusTransferSchemes.order3Longitudes.get(schemeId);
                    schemeLatitude = BusTransferSchemes.order3Latitudes.get(schemeId);
                    schemeType = BusTransferSchemes.order3Types.get(schemeId);
                    schemeDirection = BusTransferSchemes.order3Directions.get(schemeId);
                    break;
            }
        } else { // 切换路线之后的值
            switch (order) {
                case 1:
                    schemeLongitude = BusTransferSchemes.exchangedOrder1Longitudes.get(schemeId);
                    schemeLatitude = BusTransferSchemes.exchangedOrder1Latitudes.get(schemeId);
                    schemeType = BusTransferSchemes.exchangedOrder1Types.get(schemeId);
                    schemeDirection = BusTransferSchemes.exchangedOrder1Directions.get(schemeId);
                    break;
                case 2:
                    schemeLongitude = BusTransferSchemes.exchangedOrder2Longitudes.get(schemeId);
                    schemeLatitude = BusTransferSchemes.exchangedOrder2Latitudes.get(schemeId);
                    schemeType = BusTransferSchemes.exchangedOrder2Types.get(schemeId);
                    schemeDirection = BusTransferSchemes.exchangedOrder2Directions.get(schemeId);
                    break;
                case 3:
                    schemeLongitude = BusTransferSchemes.exchangedOrder3Longitudes.get(schemeId);
                    schemeLatitude = BusTransferSchemes.exchangedOrder3Latitudes.get(schemeId);
                    schemeType = BusTransferSchemes.exchangedOrder3Types.get(schemeId);
                    schemeDirection = BusTransferSchemes.exchangedOrder3Directions.get(schemeId);
                    break;
            }
        }

        List<Map<String, Object>> historyList = new ArrayList<Map<String, Object>>();
        HashMap<String, Object> startMap = new HashMap<String, Object>();

        // size comes from the direction list, not from routeStep, so the loop below fills the
        // right stepTypes slots only when both lists have the same length.
        int size = schemeDirection.size();
        this.stepTypes = new int[size + 2];

        startMap.put("imageScheme", R.drawable.icon_transfer_start);
        startMap.put("textInfo", startName);
        historyList.add(startMap);
        stepTypes[0] = -1;
        // Route steps are looked up by schemeId alone, regardless of order or the exchanged flag.
        List<RouteInfo> routeStep = BusTransferSchemes.routeSteps.get(schemeId);
        int s = routeStep.size();
        String sText = "";
        for (int i = 0; i < s; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            RouteInfo busLine = routeStep.get(i);
            String splitText = ",";
            // Every step but the last is described by its type code from getEndHour: 1 (bus) and 3
            // (subway) show line name and stop count; 2, 4 and 0 are walking texts, and only 0
            // gets the walk icon.
            if (i != s - 1) {
                switch (routeStep.get(i).getEndHour()) {
                    case 1: {
                        map.put("imageScheme", R.drawable.icon_transfer_bus);
                        this.stepTypes[i + 1] = 1;
                        LineDetail2 o = routeStep.get(i).getOrigin();

                        sText = "乘坐"+ o.getLineName() + "经过" + o.getStationCount() +
                                "站,到达" + busLine.getDirection();
                        break;
                    }
                    case 3: {
                        map.put("imageScheme", R.drawable.icon_transfer_subway);
                        this.stepTypes[i + 1] = 3;
                        LineDetail2 o = busLine.getOrigin();
                        sText = "乘坐" + o.getLineName() + "经过" + o.getStationCount() +
                                "站,到达" + busLine.getDirection();
                        break;
                    }
                    case 4: {
                        map.put("imageScheme", 0);
                        this.stepTypes[i + 1] = 4;
                        // The routeId value is printed as the metre count; e.g. name A, routeId
                        // 300 and direction X give A步行300米，到达X.
                        sText = busLine.getRouteName() + "步行" + busLine.getRouteId() + "米，到达" + busLine.getDirection();
                        break;
                    }
                    case 2: {
                        map.put("imageScheme", 0);
                        this.stepTypes[i + 1] = 2;
                        sText = busLine.getRouteName() + "步行" + busLine.getRouteId() + "米，到达" + busLine.getDirection();
                        break;
                    }
                    case 0: {
                        map.put("imageScheme", R.drawable.icon_transfer_walk);
                        this.stepTypes[i + 1] = 0;
                        sText = busLine.getRouteName() + "步行" + busLine.getRouteId() + "米，到达" + busLine.getDirection();
                        break;
                    }
                }
            } else {
                // The last step is always written as a walk of routeId metres with no destination,
                // stored in slot size, and it closes stepsText with a full stop instead of a
                // comma.
                map.put("imageScheme", 0);
                this.stepTypes[size] = 0;
                sText = busLine.getRouteName() + "步行" + busLine.getRouteId() + "米";
                splitText = ".";
            }
            map.put("textInfo", sText);
            // With three steps s1, s2 and s3 the result is s1,s2,s3.
            stepsText = stepsText + sText + splitText;
            historyList.add(map);
        }
        HashMap<String, Object> endMap = new HashMap<String, Object>();
        endMap.put("imageScheme", R.drawable.icon_transfer_end);
        endMap.put("textInfo", endName);
        stepTypes[size + 1] = -2;

        historyList.add(endMap);
        // Rows and stepTypes line up index for index: row 0 is the start, rows 1 to s are the
        // steps, and the last row is the end.
        RouteDetailAdapter adapter = new RouteDetailAdapter(this, historyList,
                R.layout.bus_transfer_scheme_list, new String[]{
                "imageScheme", "textInfo"}, new int[]{
                R.id.imageScheme, R.id.textInfo}, this, this.stepTypes, routeStep);
        listView.setAdapter(adapter);
        longitudes = new ArrayList<Double>();
        latitudes = new ArrayList<Double>();
		stationNames = new ArrayList<String>();

		// The start coordinates come first, so each coordinate list ends up one entry longer than
		// the scheme's longitude list.
		longitudes.add(startLon);
		latitudes.add(startLat);
        int lonSize = schemeLongitude.size();
        for (int i = 0; i < lonSize; i++) {
            // Only the first direction gets the 起点 prefix, and the 终点 entry appended afterwards
            // gives stationNames lonSize + 1 entries. Reading schemeDirection at the same index
            // needs it to be at least as long as the longitude list.
            if (i == 0) {
				stationNames.add("起点:"+schemeDirection.get(i));
            } else {
				stationNames.add(schemeDirection.get(i));
            }

            longitudes.add(schemeLongitude.get(i));
            latitudes.add(schemeLatitude.get(i));
            AppLogger.getInstance().log(schemeDirection.get(i));
        }
		stationNames.add("终点:"+endName);

		// The item listener receives the scheme's list of type codes.
		listView.setOnItemClickListener(new TransferSchemeItemClickListener(this, schemeType));
    }

    /**
     * Each call resets the menu adapter and item listener, and toggles the popup: it is shown
     * below moreButton when hidden and dismissed when showing.
     */
    void buildWechatParams() {
        MenuPopupAdapter menuPopupAdapter = new MenuPopupAdapter(this, menuItems);
        popupListView.setAdapter(menuPopupAdapter);

        // Created only on the first call and reused afterwards; it is half the screen width, uses
        // -2 (WRAP_CONTENT) as height, and is focusable.
        if (popupWindow == null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            popupWindow = new PopupWindow(popupView, width / 2, -2, true);

            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.ModePopupAnimation);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(moreButton, 0, 0);
        }
        popupListView.setOnItemClickListener(new TransferSchemeMenuItemClickListener(this));
    }

    @Override
    protected void onShareStart(int id) {
        // E.g. start A, end B and stepsText s1,s2. give [A]-[B]:s1,s2. followed by the
        // download_url string.
        shareText = "[" + startName + "]-[" + endName + "]:" + stepsText + getResources().getString(R.string.download_url);
    }

    @Override
    protected void onDestroy() {
        // The lists are static, so clearing them empties them for any code still holding the same
        // references, not just this screen.
        if (longitudes != null) {
            longitudes.clear();
            longitudes = null;
        }
        if (latitudes != null) {
            latitudes.clear();
            latitudes = null;
        }
		if (stationNames != null) {
			stationNames.clear();
			stationNames = null;
		}
        super.onDestroy();
    }

}
