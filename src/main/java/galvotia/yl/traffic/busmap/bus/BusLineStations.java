/*
 * Shows one direction of a bus line: it downloads the line's stations and timetable, draws them as
 * a vertical chain of station rows with gap markers between them, and marks the gaps where buses
 * currently are. Loading uses the inherited startLoading/shouldLoad cycle. shouldLoad fills
 * lineDetail and posts a result code to loader, and onLoadStart reads loader.lastWhat to decide
 * whether to build the header and station list, start an update thread or paint bus positions.
 * loadBusArrive stores the station ids of buses in arriveInfo, and buildWechatMomentsParams
 * matches them against lineDetail. Auto refresh is stopped in onPause and onDestroy, and onCreate
 * skips loading while the arrival guide preference is unset.
 */
package galvotia.yl.traffic.busmap.bus;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.HttpUtil;
import galvotia.yl.traffic.busmap.model.BusLineDetail;
import galvotia.yl.traffic.busmap.model.ResultHolder;
import galvotia.yl.traffic.busmap.widget.MenuPopupAdapter;

public class BusLineStations extends TitleActivity {

	/**
	 * Direction code used in the request paths: 1 for up and 2 for down, set once in onCreate from
	 * upDirection.
	 */
	int direction = 0;
	BusLineDetail lineDetail;
	ResultHolder arriveInfo;
	String lineId;
	String lineName;

	private LinearLayout exchangeLayout;
	/**
	 * 线路方向标识; {@code true}:上行; {@code false}:下行
	 */
	private boolean directionFlag;
	/**
	 * Taken from the "isUp" extra, which defaults to true. It picks the JSON list ("UpList" or
	 * "DownList"), the terminal names and the timetable fields used for display and sharing.
	 */
	boolean upDirection;
	/** 记录最后一站得id,用于查询车辆到站信息 */
	private int lastStationId;

	private TextView lineNameView;
	private TextView startTimeView;
	private TextView endTimeView;
	private TextView priceView;
	private String priceText;
	/**
	 * The three station arrays are parallel, sized to lineDetail.stationCount and filled by
	 * shareWechatMomentsParams' builder, shareWechatMoments. The gap views at index i sit between
	 * station i and station i+1.
	 */
	private View[] stationItemViews;
	private TextView[] stationNameViews;
	private View[] stationEmptyViews;
	LinearLayout stationContainer;
	private LayoutInflater inflater2;
	private Button flushButton;

	ImageView buttonImage;
	private ImageView flushMoreButton;
	PopupWindow popupWindow;
	private ListView popupList;
	private View popupView;
	private String[] popupItems = { "设置到站提醒", "分享该线路", "意见反馈", "纠错" };
	/**
	 * Set only after the station list has been built. onShareStart returns early until it is true,
	 * so no share text is built from a half-filled lineDetail.
	 */
	private boolean lineLoaded;
	float touchY;
	float touchX;

	private int refreshInterval = 15000; // 15秒
	/**
	 * Cleared by stopAutoRefresh, and set when startAutoRefresh posts the first update message.
	 */
	boolean updating;
	boolean hasPendingUpdate;
	/**
	 * Message codes sent through loader and dispatched in onLoadStart. They sit apart from the
	 * load result codes -1, 0 and 1 so the switch can tell them apart.
	 */
	private final int updateMsgWhat = 101;
	private final int arriveMsgWhat = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before calling super.onCreate, so the inherited setup can already find
		// views in it.
		setContentView(R.layout.bus_line_stations);
		super.onCreate(savedInstanceState);
		setTitleText("线路详情", false);
		loader = new QueryHandler(this);
		Intent intent = this.getIntent();
		lineId = intent.getStringExtra("id");
		lineName = intent.getStringExtra("name");
		upDirection = intent.getBooleanExtra("isUp", true);

		// Example: "isUp" false gives direction 2, so the line request path becomes
		// "bus/line/<id>/2/".
		if (upDirection) {
			direction = 1;
		} else {
			direction = 2;
		}

		directionFlag = upDirection;

		// Binds the refresh, more-menu and direction-switch controls and prepares the popup view.
		// It must run before any popup is shown.
		this.shareWechat();

		// On first use, the guide image is shown and the network load is not started here.
		if (checkArriveGuide()) {
			this.showCancelableProgress("查询线路详情");
			startLoading();
		}
	}

	@Override
	public boolean shouldShowSharePopup() {
		return true;
	}

	/**
	 * Returns true when the "bus_arrive" flag in the "sp_guide" preferences is already set.
	 * Otherwise it shows the first guide image, gives it a touch listener that holds this
	 * activity, and returns false. The shared AppConfig.preferences object is created lazily on
	 * the first call.
	 */
	private boolean checkArriveGuide() {
		if (AppConfig.preferences == null)
			AppConfig.preferences = getSharedPreferences("sp_guide", MODE_PRIVATE);
		boolean arrived = AppConfig.preferences.getBoolean("bus_arrive", false);
		if (!arrived) { // 显示第1张引导图
			final ImageView guideImage = (ImageView) findViewById(R.id.IvBgBusArrive1);
			guideImage.setVisibility(View.VISIBLE);
			guideImage.setOnTouchListener(new StationsTouchListener(this, guideImage));
			return false;
		}
		return true;
	}

	/** 显示到站提醒第2张引导图 */
	final void showArriveGuideTwo() {
		// Second guide image. Its touch listener also receives this activity.
		final ImageView guideImage = (ImageView) findViewById(R.id.IvBgBusArrive2);
		guideImage.setVisibility(View.VISIBLE);
		guideImage.setOnTouchListener(new ArriveTipTouchListener(this, guideImage));
	}

	public void shareWechat() {

		buttonImage = (ImageView) findViewById(R.id.button_image);
		flushButton = (Button) findViewById(R.id.flush_button);
		flushButton.setOnClickListener(new RefreshClickListener(this));

		flushMoreButton = (ImageView) findViewById(R.id.flush_more_button);
		flushMoreButton.setOnClickListener(new ReloadClickListener(this));

		// Inflated once with no parent. showPopupMenu later wraps this same view in the
		// PopupWindow.
		popupView = LayoutInflater.from(this).inflate(R.layout.menu_popupwindow2, null);
		popupList = (ListView) popupView.findViewById(R.id.menu_pop_list);

		exchangeLayout = (LinearLayout) findViewById(R.id.busline_exchange);
		exchangeLayout.setOnClickListener(new DirectionClickListener(this));
	}

	/** 生成线路站点列表 */
	public void shareWechatMoments(){
		// Builds one station row and one gap view per station and adds them to stationContainer in
		// the order station, gap, station, and so on. Example: 3 stations add station0, gap0,
		// station1, gap1, station2, so 5 children. The gap made for the last station is kept in
		// the array but never added. Precondition: stationContainer is already assigned, as
		// onLoadStart does just before calling this.
		final int size = lineDetail.stationCount;
		inflater2 = getLayoutInflater();
		stationItemViews = new View[size];
		stationNameViews = new TextView[size];
		stationEmptyViews = new View[size];
		for (int i = 0; i < size; ++i) {
			int resId = R.layout.bus_line_stations_list;
			View view = inflater2.inflate(resId, null);

			resId = R.layout.bus_line_stations_list2;
			View viewImage = inflater2.inflate(resId, null);

			stationItemViews[i] = view.findViewById(R.id.lineStation);
			stationEmptyViews[i] = viewImage.findViewById(R.id.lineStation_empty);

			// The first and last rows get start and end drawables so the chain has visible ends.
			// All gaps start as empty circles.
			if (i == 0) {// 最前面一个
				stationItemViews[i].setBackgroundResource(R.drawable.line_station_start);
				stationEmptyViews[i].setBackgroundResource(R.drawable.line_station_empty);
			} else if (i == size - 1) {// 最后面一个
				stationItemViews[i].setBackgroundResource(R.drawable.line_station_end);
				stationEmptyViews[i].setBackgroundResource(R.drawable.line_station_empty);
			} else {// 中间一个
				stationItemViews[i].setBackgroundResource(R.drawable.line_station_middle);
				stationEmptyViews[i].setBackgroundResource(R.drawable.line_station_empty);
			}

			stationNameViews[i] = (TextView) view.findViewById(R.id.textStationName);
			String stationName = lineDetail.stationNames.get(i);
			stationNameViews[i].setText(stationName);
			// The tag holds the station's index, so the shared click listener can tell which
			// station was tapped.
			stationNameViews[i].setTag(Integer.valueOf(i));
			stationNameViews[i].setOnClickListener(new StationClickListener(this));
			stationContainer.addView(view);

			if (i < size - 1) {

				stationContainer.addView(viewImage);
			}
			stationContainer.invalidate();
		}
	}
	
	/** 将站点间的车辆标记全部清除 */
	public void buildWechatParams(){
		// Only stationCount - 1 gaps are reset, matching the gaps that were added between
		// stations.
		int size = lineDetail.stationCount - 1;
		for (int i = 0; i < size; i++) {
				if(stationEmptyViews != null){
					stationEmptyViews[i].setBackgroundResource(R.drawable.line_station_empty);//灰色圆圈
				}
		}
	}
	
	/** 按车辆位置标记站点, 然后停止自动刷新 */
	public void buildWechatMomentsParams() {
		// Gap i is marked with a bus when any id in arriveInfo.items equals the id of station i,
		// so a bus at a station is drawn in the gap after it. Example: station ids [5, 8, 9] and
		// items [8] mark gap 1 and clear gap 0. The last station's id is never checked.
		// Precondition: arriveInfo has been set by loadBusArrive.
		boolean hasCar = false;
		if (lineDetail != null) {
			int max_i = lineDetail.stationCount - 1;
			int loop_c = 0;
			for (int i = 0; i < max_i; ++i) {
				int stationId = lineDetail.stationIds.get(i);
				for (int j = 0; j < arriveInfo.count; ++j) {
					if (arriveInfo.items.get(j) == stationId) {
						hasCar = true;
						break;
					}
				}
				if (hasCar) {// 有车到站
					loop_c = i;
					stationEmptyViews[loop_c].setBackgroundResource(R.drawable.line_station_has_bus);
					// Resets the flag after a match, so the next station starts its search as "no
					// bus".
					hasCar = !hasCar;
				} else {
					stationEmptyViews[i].setBackgroundResource(R.drawable.line_station_empty);
				}
			}
		}

		// Refresh is stopped whether or not any bus matched, including when lineDetail is null.
		stopAutoRefresh();
	}

	final void showPopupMenu() {

		MenuPopupAdapter mAdapter = new MenuPopupAdapter(this, popupItems);
		popupList.setAdapter(mAdapter);
		// The window is created once, at half the screen width, and reused. Later calls only
		// toggle it between shown and dismissed. The adapter is rebuilt on every call.
		if (popupWindow == null) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int winW = dm.widthPixels;

			popupWindow = new PopupWindow(popupView, winW / 2, LayoutParams.WRAP_CONTENT, true);

			// A background drawable lets the focusable popup close when the user touches outside
			// it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.ModePopupAnimation);
		}

		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(flushMoreButton, 0, 0);
		}
		popupList.setOnItemClickListener(new MoreMenuItemListener(this));
	}

	@Override
	public boolean shouldLoad() {
		// Fetches "bus/line/<lineId>/<direction>/" and builds lineDetail from the station list for
		// the current direction. It posts -1 when the request returns null and 1 when the list is
		// empty. On any parsing error, including a lineId that is not numeric, it returns false
		// without posting a message. On success it posts 0, which onLoadStart turns into the
		// visible list.
		MobclickAgent.onEvent(this, "getBusArriverInfo", "busLineStation");

		boolean success = false;
		String result = null;

		result = HttpUtil.httpGetWithQuery("bus/line/" + lineId + "/" + direction + "/", "GetBusLine", "&linedetails=true");

		if (result == null) { // 网络请求失败
			loader.sendEmptyMessage(-1);
			return success;
		}
		try {
			JSONObject json = new JSONObject(result);
			JSONArray directionList;
			if (upDirection) directionList = json.getJSONArray("UpList");
			else directionList = json.getJSONArray("DownList");
			int length = directionList.length();
			if (length == 0) {
				// 没查询到数据; 有可能网络正常, 但是根据key查询无对应数据
				loader.sendEmptyMessage(1);
				return success;
			}

			this.lineDetail = new BusLineDetail();
			lineDetail.lineId = Integer.parseInt(lineId);
			lineDetail.isUp = upDirection;
			lineDetail.stationNames = new ArrayList<String>();
			lineDetail.stationIds = new ArrayList<Integer>();
			lineDetail.longitudes = new ArrayList<Double>();
			lineDetail.latitudes = new ArrayList<Double>();

			// stationCount equals the length of the JSON list, so it also sizes the view arrays
			// and the request loop in buildWechatMomentsParams.
			lineDetail.stationCount = length;
			for (int i = 0; i < length; ++i) {
				JSONObject station = directionList.getJSONObject(i);
				// 获取站点信息
				lineDetail.stationIds.add(station.getInt("StationId"));
				lineDetail.stationNames.add(station.getString("StationName"));
				lineDetail.longitudes.add(station.getDouble("Longitude"));
				lineDetail.latitudes.add(station.getDouble("Latitude"));

				// The last station's id is kept for the arrival query path in loadBusArrive.
				if (i == length - 1) lastStationId = station.getInt("StationId");
			}

			// 获取线路基础信息
			JSONObject line = json.getJSONObject("Line");
			lineDetail.isRing = line.getBoolean("IsRing");
			lineDetail.name = line.getString("Name");
			if (upDirection) lineDetail.terminals = new StringBuilder(line.getString("UpStartStationName")).append("-")
					.append(line.getString("UpEndStationName")).toString();
			else lineDetail.terminals = new StringBuilder(line.getString("DownStartStationName")).append("-")
					.append(line.getString("DownEndStationName")).toString();
			lineDetail.lineType = line.getString("LineType");
			lineDetail.upStartTime = line.getString("LineUpStartTime");
			lineDetail.upEndTime = line.getString("LineUpEndTime");
			// A ring line has no separate down timetable, so the up times are reused for the down
			// direction.
			if (lineDetail.isRing) {// 环线
				lineDetail.downStartTime = lineDetail.upStartTime;
				lineDetail.downEndTime = lineDetail.upEndTime;
			} else {
				lineDetail.downStartTime = line.getString("LineDownStartTime");
				lineDetail.downEndTime = line.getString("LineDownEndTime");
			}

			lineDetail.price = line.getDouble("Price");
			lineDetail.seasonPrice = line.getDouble("SeasonPrice");
			lineDetail.icCard = line.getString("IcCard");

		} catch (Exception e) {
			e.printStackTrace();
			return success;
		}

		success = true;
		loader.sendEmptyMessage(0);
		return success;
	}

	public boolean loadBusArrive() {
		// Requests up to 30 bus locations for this line and direction, keyed by the last station
		// id. A null reply or one shorter than 10 characters counts as no data. An empty
		// "BusLocationList" also returns false and leaves any earlier arriveInfo in place. Only a
		// fully parsed reply replaces arriveInfo and returns true. This method posts no loader
		// message itself.
		MobclickAgent.onEvent(this, "getBusArriverInfo", "getLineInfo");

		boolean success = false;
		String result = null;

		result = HttpUtil.httpGetWithQuery("bus/arrive/" + lineId + "/" + direction + "/" + lastStationId + "/", "GetBusArrive",
				"count=30");
		if (result == null || result.length() < 10) {
			// 没查询到数据; 有可能网络正常, 但是根据key查询无对应数据
			return success;
		}

		try {
			JSONObject json = new JSONObject(result);
			JSONArray directionList = json.getJSONArray("BusLocationList");
			int length = directionList.length();
			if (length == 0) {
				AppLogger.getInstance().info("无车辆信息");
				return success;
			}
			ResultHolder holder = new ResultHolder();
			holder.count = length;
			holder.items = new ArrayList<Integer>();
			for (int i = 0; i < length; ++i) {
				JSONObject station = directionList.getJSONObject(i);
				holder.items.add(station.getInt("StationId"));
			}
			arriveInfo = holder;
		} catch (JSONException e) {
			AppLogger.getInstance().error(e.toString());
			return success;
		}
		success = true;
		return success;
	}

	public void startUpdateThread() {
		// Any exception from creating or starting the refresh thread is swallowed, so a failed
		// start leaves refresh silently inactive.
		try {
			Thread thread = new RefreshThread(this);
			thread.start();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		// Refresh is stopped before the data is cleared, so no pending update message is handled
		// after lineDetail and arriveInfo have been released.
		stopAutoRefresh();
		if (lineDetail != null) {
			this.lineDetail.clear();
			lineDetail = null;
		}

		if (arriveInfo != null) {
			arriveInfo.clear();
			arriveInfo = null;
		}

		super.onDestroy();

	}

	@Override
	protected void onPause() {
		stopAutoRefresh();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Reloads only when the station list was built once (stationContainer is assigned only in
		// onLoadStart) and no line detail is held. Removing the old views first keeps rows from
		// being duplicated. On the first resume after onCreate, stationContainer is still null, so
		// no second load starts.
		if (lineDetail == null && stationContainer != null) {
			stationContainer.removeAllViews();
			stationContainer.invalidate();
			showCancelableProgress("查询线路详情");
			startLoading();
		}
		super.onResume();
	}

	@Override
	public void onLoadStart() {
		// lastWhat 0 (line loaded) fills the header, builds the station list and starts auto
		// refresh. updateMsgWhat starts one refresh thread. arriveMsgWhat paints bus positions,
		// which also stops refresh.
		switch (loader.lastWhat) {
		case 0:
			lineNameView = (TextView) this.findViewById(R.id.textLine);
			lineNameView.setText(lineDetail.name);
			startTimeView = (TextView) this.findViewById(R.id.textStartTime);
			endTimeView = (TextView) this.findViewById(R.id.textEndTime);
			if (lineDetail.isUp) {
				startTimeView.setText("首班车：" + lineDetail.upStartTime);
				endTimeView.setText("末班车：" + lineDetail.upEndTime);
			} else {
				startTimeView.setText("首班车：" + lineDetail.downStartTime);
				endTimeView.setText("末班车：" + lineDetail.downEndTime);
			}

			String price = "票价：";
			// A price of zero or below is shown as unknown. Otherwise it reads like "票价：2.0 元".
			// The text is also kept in priceText for sharing.
			if (lineDetail.price <= 0) price += "未知";
			else price += lineDetail.price + " 元";

			priceText = price;
			priceView = (TextView) this.findViewById(R.id.textPrice);
			priceView.setText(price);

			stationContainer = (LinearLayout) this.findViewById(R.id.linearBusLine);
			shareWechatMoments();
			lineLoaded = true;
			startAutoRefresh();
			break;
		case updateMsgWhat:
			startUpdateThread();
			break;
		case arriveMsgWhat:
			buildWechatMomentsParams();
			break;
		default:
			break;
		}
	}

	/** 开启自动刷新 */
	final void startAutoRefresh() {
		updating = true;
		loader.sendEmptyMessage(updateMsgWhat);
		AppLogger.getInstance().info("开启更新");
	}

	/** 关闭自动刷新 */
	private void stopAutoRefresh() {
		// Removing queued update messages means a pending refresh does not start a new thread
		// after a pause.
		updating = false;
		loader.removeMessages(updateMsgWhat);
		AppLogger.getInstance().info("关闭更新");
	}

	/**
	 * Both strings are rebuilt on every share and used only to assemble shareText.
	 */
	private String serviceTimeText = "";
	private String lineTypeSuffix = "";

	@Override
	protected void onShareStart(int platformId) {
		// Share text is built only once the line is loaded. Before that, shareText is left as it
		// was.
		if (!lineLoaded || lineDetail == null)
			return;
		if (upDirection) 
			serviceTimeText = new StringBuilder(lineDetail.upStartTime).append("-").append(lineDetail.upEndTime).toString();
		else 
			serviceTimeText = new StringBuilder(lineDetail.downStartTime).append("-").append(lineDetail.downEndTime).toString();
		
		// Ordinary lines add no type suffix. Example: name "1路", type "普通线路", terminals "A-B",
		// hours "06:00-22:00" and price "票价：2.0 元" give "1路(A-B),服务时间:06:00-22:00,票价：2.0 元."
		// followed by the download URL string.
		if (lineDetail.lineType.endsWith("普通线路")) 
			lineTypeSuffix = "";
		else
			lineTypeSuffix = lineDetail.lineType;
		
		shareText = new StringBuilder(lineDetail.name).append(lineTypeSuffix).append("(").append(lineDetail.terminals)
				.append(")").append(",服务时间:").append(serviceTimeText).append(",")
				.append(priceText).append(".").append(getResources().getString(R.string.download_url)
				).toString();
	}
}
