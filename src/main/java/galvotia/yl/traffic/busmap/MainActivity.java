/*
 * Main screen: onCreate picks a page from the intent, builds the menu desktop inside the reused
 * FlipperLayout, creates a receiver for the location and GPS actions, starts the location and
 * network services and then opens the page. Page 13 stops both services and closes this activity
 * and EnterActivity instead. checkArriveDistance reads and updates the alert lists of
 * AppConfig.currentBus by index, and onResume applies the static flags that BusView sets when a
 * map pick returns.
 */
package galvotia.yl.traffic.busmap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.bike.BikeView;
import galvotia.yl.traffic.busmap.bus.BusView;
import galvotia.yl.traffic.busmap.driver.DriveSelectView;
import galvotia.yl.traffic.busmap.history.HistoryView;
import galvotia.yl.traffic.busmap.main.DesktopView;
import galvotia.yl.traffic.busmap.main.FlipperLayout;
import galvotia.yl.traffic.busmap.more.MoreView;
import galvotia.yl.traffic.busmap.nearbyroad.NearbyRoadView;
import galvotia.yl.traffic.busmap.park.ParkPage;
import galvotia.yl.traffic.busmap.passengertransport.LongBusView;
import galvotia.yl.traffic.busmap.personal.PersonalView;
import galvotia.yl.traffic.busmap.subway.SubwayView;
import galvotia.yl.traffic.busmap.train.TrainQueryFragment;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.HttpUtil;
import galvotia.yl.traffic.busmap.widget.LoadingDialog;

/**
 * 主界面：侧边菜单与当前页面放在 FlipperLayout 中，页面由 "type" 或 "state" 选定
 */
public class MainActivity extends Activity implements FlipperLayout.FlipListener {

	PersonalView personalView;
	HistoryView favoriteView;
	BusView busView;
	BikeView bikeView;
	SubwayView subwayView;
	ParkPage parkView;
	NearbyRoadView nearbyRoadView;
	DriveSelectView dataView;
	LongBusView passengerView;
	MoreView moreView;
	TrainQueryFragment trainView;

	FlipperLayout flipper;
	LoadingDialog loadingDialog;
	MainTabs mainTabs;
	private MainActivityReceiver receiver;

	boolean busVisible, bikeVisible, parkVisible, trainVisible;
	boolean alreadyInit;
	/**
	 * Counts distance queries that got no response; nothing here resets it.
	 */
	int failCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// "type" wins over "state", and with neither extra the page is 3. For example, state=5
		// with no type gives page 5.
		int page = getIntent().getIntExtra("type", getIntent().getIntExtra("state", 3));
		if (page == 13) { // 退出
			stopService(new Intent("galvotia.yl.bashiditu.location").setPackage(getPackageName()));
			stopService(new Intent("galvotia.yl.bashiditu.network").setPackage(getPackageName()));
			// EnterActivity.instance may be null when that screen is not open.
			if (EnterActivity.instance != null) {
				EnterActivity.instance.finish();
			}
			finish();
			// Returning here leaves receiver null, which is why onDestroy checks it.
			return;
		}
		MyApplication app = (MyApplication) getApplication();
		// The map manager lives on the Application, so it is built and initialised only once and
		// later instances of this activity share it.
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(this);
			app.mapManager.init(new MyApplication.MapGeneralListener());
		}
		loadingDialog = new LoadingDialog(this, R.style.dialog);
		flipper = FlipperLayout.getInstance(this);
		// The flipper may still be attached to an earlier parent, and Android rejects a content
		// view that already has a parent, so it is detached and emptied first.
		if (flipper.getParent() != null) {
			((ViewGroup) flipper.getParent()).removeView(flipper);
		}
		flipper.removeAllViews();
		DesktopView desktop = new DesktopView(app, this, this);
		desktop.setOnSelectListener(new MainMenuListener(this));
		AppConfig.mainHolder = desktop;
		flipper.addView(desktop.getView());
		mainTabs = new MainTabs(desktop.listView);
		setContentView(flipper);

		List<String> actions = new ArrayList<String>();
		actions.add("galvotia.yl.updateLocation");
		actions.add("galvotia.yl.updateAddress");
		actions.add("galvotia.yl.updateGps");
		actions.add("galvotia.yl.OpenGps");
		receiver = new MainActivityReceiver(this, this, actions);

		LocationService.enableGeocode();
		startService(new Intent("galvotia.yl.bashiditu.location").setPackage(getPackageName()));
		startService(new Intent("galvotia.yl.bashiditu.network").setPackage(getPackageName()));
		new SubscribeThread(this).start();

		// The start page is opened through the same listener as a menu tap, after the services and
		// receiver exist; alreadyInit is set only after that.
		desktop.getOnSelectListener().onSelect(page);
		alreadyInit = true;
	}

	/**
	 * 打开或关闭侧边菜单
	 */
	public void flip() {
		flipper.flip();
	}

	/**
	 * 切换页面后上报菜单点击
	 */
	void scheduleUpdate() {
		// Each call starts its own thread; calls are not merged.
		new ClickReportThread(this).start();
	}

	void hideProgress() {
		loadingDialog.dismiss();
	}

	/**
	 * 以用户手机号为推送别名，到站提醒由服务器推送
	 */
	void setJPushAlias(String alias) {
		// A name that fails isValidName is ignored, and nothing is sent.
		if (AppUtils.isValidName(alias)) {
			Set<String> set = new LinkedHashSet<String>();
			set.add(alias);
			JPushInterface.setAliasAndTags(getApplicationContext(), null, set);
		}
	}

	/**
	 * 查询到下车站点的距离(type=2)，足够近时关闭该站的提醒
	 */
	void checkArriveDistance(int index) {
		// index must be valid in every parallel list of currentBus (lineIds, stationIds, directs,
		// distances, ids). The stored distance is sent with type=2 and the user's phone as
		// sequence.
		String response = HttpUtil.httpGetWithQuery("manager/user/trails/", "GetTrailsDistance",
				"startlongitude=" + AppConfig.gpsLon + "&startlatitude=" + AppConfig.gpsLat
						+ "&lineid=" + AppConfig.currentBus.lineIds.get(index)
						+ "&stationid=" + AppConfig.currentBus.stationIds.get(index)
						+ "&direct=" + AppConfig.currentBus.directs.get(index)
						+ "&distance=" + AppConfig.currentBus.distances.get(index) + "&type=2"
						+ "&sequence=" + AppConfig.userPhone + "&id=" + AppConfig.currentBus.ids.get(index));
		// No response counts as a failure and leaves the alert state as it was.
		if (response == null) {
			failCount++;
			return;
		}
		try {
			// getInt throws if "Distance" is missing or not a number. That case is logged below,
			// with the state unchanged and failCount not raised.
			int distance = new JSONObject(response).getInt("Distance");
			AppLogger.getInstance().log("distance--" + distance);
			// The stored threshold is unboxed as Integer. For example, Distance 300 against 500
			// sets state 0 and turns the alert off, while 600 leaves it on.
			if (distance <= (Integer) AppConfig.currentBus.distances.get(index)) {
				AppConfig.currentBus.states.set(index, 0);
			}
		} catch (JSONException e) {
			AppLogger.getInstance().error(e.toString());
		}
	}

	/**
	 * 地图选址返回: 选定的起点填入起点框, 选定的终点填入终点框并查询换乘
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Each flag is cleared before use, so one return from the map is applied once. If busView
		// is null the flag stays set.
		if (busView != null && BusView.hasSavedEnd) {
			BusView.hasSavedEnd = false;
			busView.startEdit.setText(BusView.savedStartName);
		}
		if (busView != null && BusView.shouldQueryBus) {
			BusView.shouldQueryBus = false;
			busView.endEdit.setText(BusView.savedEndName);
			// Simulates a tap on the transfer query button once the new end text is in place.
			busView.onClick(busView.findViewById(R.id.bus_change_query));
		}
	}

	@Override
	protected void onDestroy() {
		// receiver is null when onCreate took the exit path.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
}
