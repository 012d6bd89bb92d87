/*
 * An activity that lists the user's bus reminders in two modes: arrival reminders, which are time
 * based, and get-off reminders, which are distance based. It fetches reminders from the server
 * through shouldLoad or loadGetOffTips, and each outcome is posted to loader as a message code.
 * onLoadStart then acts on loader.lastWhat to build list rows, remove rows or change their on/off
 * state. Get-off rows are also copied into the global AppConfig.currentBus, whose indexes must
 * match the rows in items. When a get-off reminder is on, the GPS service and a receiver are
 * started, and onPause stops both.
 */
package galvotia.yl.traffic.busmap.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.ActivityContainer;
import galvotia.yl.traffic.busmap.MyBroadcastReceiver;
import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.model.BusRecord;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.DesCrypto;
import galvotia.yl.traffic.busmap.util.HttpUtil;

/**
 * The screen starts in arrival mode (tipMode 0); onClick and the launching intent switch it to
 * get-off mode.
 */
public class PersonBusArriveTip extends TitleActivity {
	private RadioButton getOffRadio;

	private RadioButton arriveRadio;

	private ListView listView;

	/**
	 * Holds the record being parsed by a fetch; once parsing succeeds it becomes currentData.
	 */
	private BusRecord newData;

	/**
	 * 0 means arrival reminders and 1 means get-off reminders; it picks the adapter and the add
	 * screen, and whether AppConfig.currentBus is updated too.
	 */
	private int tipMode;

	String[] menuItems = { "删除此条记录" };

	/**
	 * Set to true once get-off reminders have been loaded (message 103).
	 */
	boolean loaded;
	/**
	 * Counts distance queries in checkArriveDistance that got no response.
	 */
	int failCount;

	/**
	 * Row index of a get-off reminder whose stop is now close; checkArriveDistance sets it and
	 * message 106 reads it.
	 */
	private int getOffIndex;

	/**
	 * Set when any fetched get-off reminder has State 1, and no shown code sets it back to false.
	 */
	private boolean hasActiveRemind;

	private boolean receiverRegistered;
	/**
	 * Row whose state change is confirmed by message 101 or 102.
	 */
	int selectedPosition;
	/**
	 * Row that message 104 removes from items and, in get-off mode, from AppConfig.currentBus.
	 */
	int removeIndex;
	private MyBroadcastReceiver gpsReceiver = null;

	private String tipType;
	/**
	 * The list of row maps shared with whichever TipAdapter is active; the adapter holds this same
	 * list object, so removing or clearing entries here changes what it shows.
	 */
	List items;

	private TipAdapter getOffAdapter;
	private TipAdapter arriveAdapter;
	private boolean backPressed;
	/**
	 * The record the current rows were built from; it is cleared and replaced on each successful
	 * fetch.
	 */
	private BusRecord currentData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_bus_tip);
		setTitleText("公交提醒", false);

		initViews();
		// Marks the bus reminder screen as visible; onPause sets it back to false.
		PersonalStateHolder.busTipVisible = true;

		loader = new QueryHandler(this);
		// Loading starts here only when the guide flag is already set; otherwise the guide image
		// is shown and this method loads nothing.
		if (shouldShowGuide()) {
			handleTipType();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 判断公交提醒是否已被点击过，若已点击过则不显示引导图
	 */
	private boolean shouldShowGuide() {
		// Returns the stored "bus_add_tip" flag. When the flag is false, the full-screen guide
		// image is shown first with its own touch listener.
		boolean showGuide = false;
		if (AppConfig.preferences == null) {
			AppConfig.preferences = getSharedPreferences("sp_guide", 0);
		}

		showGuide = AppConfig.preferences.getBoolean("bus_add_tip", false);
		if (!showGuide) {
			final ImageView ivGuide = (ImageView) findViewById(R.id.ivBusTipGuide);
			ivGuide.setVisibility(View.VISIBLE);
			ivGuide.setOnTouchListener(new PersonBusArriveTipTouchListener(this, ivGuide));

			return false;
		}
		return showGuide;
	}

	/**
	 * 判断进入公交提醒界面的方式，绘制相应类型的提醒
	 */
	final void handleTipType() {
		// A "getoff" extra opens the get-off list. Any other value, or none, loads arrival
		// reminders directly, because switchMode(0) does nothing while tipMode is still 0.
		tipType = getIntent().getStringExtra("Tiptype");
		if ("getoff".equals(tipType)) {
			switchMode(1);
		} else {
			showCancelableProgress("加载到站提醒信息.");
			startLoading();
		}
	}

	private void startGpsTracking() {
		// Starts the GPS service inside this package and records globally that tracking is on, so
		// later checks do not start it twice.
		startService(new Intent("galvotia.yl.busmap.gps").setPackage(getPackageName()));
		AppConfig.gpsTracking = true;
		// receiverRegistered is cleared when onPause unregisters the receiver, so a later call
		// within the same activity registers it again.
		if (!receiverRegistered) {
			registerGpsReceiver();
		}
	}

	/**
	 * 从服务器查询到站提醒
	 */
	@Override
	public boolean shouldLoad() {
		// Fetches arrival reminders and posts a result code: -1 for no response, 100 for an empty
		// list, 0 for success and 2 for a JSON error. It returns false only for no response or an
		// empty list.
		boolean ret = false;

		String response = HttpUtil.httpGetWithQuery("manager/user/notification/bus/", "GetBusRemindNotification", "user=" + AppConfig.userPhone
				+ "&key=" + AppConfig.userKey);

		if (response == null) {
			loader.sendEmptyMessage(-1);
			return ret;
		}

		try {
			JSONObject root = new JSONObject(response);
			JSONArray array = root.getJSONArray("List");
			int len = array.length();
			// An empty list leaves currentData and the rows unchanged.
			if (len == 0) {
				loader.sendEmptyMessage(100);
				return ret;
			}

			// Each field is a parallel list, and the same index i describes one reminder in every
			// list.
			newData = new BusRecord();
			newData.count = len;
			newData.hours = new ArrayList<Integer>();
			newData.minutes = new ArrayList<Integer>();
			newData.ids = new ArrayList<Integer>();
			newData.stationNames = new ArrayList<String>();
			newData.lineNames = new ArrayList<String>();
			newData.remindDays = new ArrayList<Integer>();
			newData.states = new ArrayList<Integer>();

			for (int i = 0; i < newData.count; i++) {
				JSONObject json = array.getJSONObject(i);
				newData.hours.add(json.getInt("Hour"));
				newData.minutes.add(json.getInt("Minute"));
				newData.ids.add(json.getInt("Id"));
				newData.stationNames.add(json.getString("StationName"));
				newData.lineNames.add(json.getString("LineName"));
				// A null RemindDay is kept as a null entry so that the lists stay the same length;
				// buildTimeItems shows such rows as the two-stops-ahead reminder.
				if (!json.isNull("RemindDay")) {
					newData.remindDays.add(json.getInt("RemindDay"));
				} else {
					newData.remindDays.add(null);
				}
				newData.states.add(json.getInt("State"));
			}
			// The old record is cleared only after the whole array parsed, so a JSON error leaves
			// the previous data in place.
			if (currentData != null) {
				currentData.clear();
			}
			this.currentData = newData;
			loader.sendEmptyMessage(0);
		} catch (JSONException e) {
			e.printStackTrace();
			loader.sendEmptyMessage(2);
		}
		ret = true;
		return ret;
	}

	/**
	 * 从服务器查询下车提醒
	 */
	final boolean loadGetOffTips() {
		boolean ret = false;

		// Fetches get-off reminders and fills both newData, for the list, and
		// AppConfig.currentBus, for distance checks. On success it posts 103; the failure codes
		// are the same as in shouldLoad.
		String response = HttpUtil.httpGetWithQuery("manager/user/notification/busdown/", "GetBusDownRemindNotification", "user=" + AppConfig.userPhone
				+ "&key=" + AppConfig.userKey);

		if (response == null) {
			loader.sendEmptyMessage(-1);
			return ret;
		}

		try {
			JSONObject root = new JSONObject(response);
			JSONArray array = root.getJSONArray("List");
			int len = array.length();

			if (len == 0) {
				loader.sendEmptyMessage(100);
				return ret;
			}

			newData = new BusRecord();
			newData.count = len;
			newData.ids = new ArrayList<Integer>();
			newData.stationNames = new ArrayList<String>();
			newData.lineNames = new ArrayList<String>();
			newData.states = new ArrayList<Integer>();
			newData.distances = new ArrayList<Integer>();
			newData.latitudes = new ArrayList<Double>();
			newData.longitudes = new ArrayList<Double>();
			newData.lineIds = new ArrayList<Integer>();

			// AppConfig.currentBus is replaced before the loop, so if a JSON error stops the loop
			// part way, it keeps only the rows parsed so far.
			if (AppConfig.currentBus != null) {
				AppConfig.currentBus.clear();
			}

			// 将json中数据保存至AppConfig.currentBus
			AppConfig.currentBus = new BusRecord();
			AppConfig.currentBus.count = len;
			AppConfig.currentBus.directs = new ArrayList<Integer>();
			AppConfig.currentBus.lineIds = new ArrayList<Integer>();
			AppConfig.currentBus.stationIds = new ArrayList<Integer>();
			AppConfig.currentBus.distances = new ArrayList<Integer>();
			AppConfig.currentBus.latitudes = new ArrayList<Double>();
			AppConfig.currentBus.longitudes = new ArrayList<Double>();
			AppConfig.currentBus.states = new ArrayList<Integer>();
			AppConfig.currentBus.ids = new ArrayList<Integer>();
			AppConfig.currentBus.extraValues = new ArrayList<Integer>();

			for (int i = 0; i < newData.count; i++) {
				JSONObject json = array.getJSONObject(i);
				newData.ids.add(json.getInt("Id"));
				newData.stationNames.add(json.getString("StationName"));
				newData.lineNames.add(json.getString("LineName"));
				newData.states.add(json.getInt("State"));
				newData.distances.add(json.getInt("Distance"));

				AppConfig.currentBus.directs.add(json.getInt("Direct"));
				AppConfig.currentBus.lineIds.add(json.getInt("LineId"));
				AppConfig.currentBus.stationIds.add(json.getInt("StationId"));
				AppConfig.currentBus.distances.add(json.getInt("Distance"));
				AppConfig.currentBus.latitudes.add(json.getDouble("Latitude"));
				AppConfig.currentBus.longitudes.add(json.getDouble("Longitude"));
				AppConfig.currentBus.states.add(json.getInt("State"));
				AppConfig.currentBus.ids.add(json.getInt("Id"));

				// One reminder with State 1 is enough for message 103 to start GPS tracking.
				if (json.getInt("State") == 1) {
					hasActiveRemind = true;
				}
			}
			AppLogger.getInstance().log("query.State---" + newData.states);

			if (currentData != null) {
				currentData.clear();
			}
			this.currentData = newData;
			loader.sendEmptyMessage(103);
		} catch (JSONException e) {
			e.printStackTrace();
			loader.sendEmptyMessage(2);
		}
		ret = true;
		return ret;
	}

	@Override
	public void onLoadStart() {
		// Runs for the message last handled by loader, with the codes posted by the fetch, update
		// and distance methods.
		switch (loader.lastWhat) {
		case 0:
			buildTimeItems();
			break;
		case 103:
			loaded = true;
			if (hasActiveRemind && !AppConfig.gpsTracking) {
				startGpsTracking();
			}
			buildDistanceItems();
			break;
		case 105:
			AppUtils.showToast(this, "删除提醒失败,请稍后再试");
			break;
		case 104:
			// Removing the row from AppConfig.currentBus as well keeps the indexes of the list and
			// of the global record aligned in get-off mode.
			if (items != null) {
				items.remove(removeIndex);
			}
			if (tipMode == 0) {
				arriveAdapter.notifyDataSetChanged();
			} else {
				getOffAdapter.notifyDataSetChanged();
				AppConfig.currentBus.removeAt(removeIndex);
			}

			listView.invalidate();
			break;
		case 106:
			AppLogger.getInstance().log("getBusGetOffIndex--" + getOffIndex);
			// getOffIndex is set by checkArriveDistance before message 106 is sent. It indexes
			// AppConfig.currentBus and, in get-off mode, items, so both must still hold the same
			// rows in the same order.
			AppConfig.currentBus.states.set(getOffIndex, 0);
			// 更改该条记录处的ListView效果
			if (getOffAdapter != null && tipMode == 1) {
				((HashMap<String, String>) items.get(getOffIndex)).put("state", "0");
				getOffAdapter.notifyDataSetChanged();
			}
			break;
		// Sent after a successful PUT that turned a reminder off. The row map and, in get-off
		// mode, the global state are both updated so that later distance checks skip it.
		case 101:
			((HashMap<String, String>) items.get(selectedPosition)).put("state", "0");
			if (tipMode == 1) {
				AppConfig.currentBus.states.set(selectedPosition, 0);
			}
			break;
		// Sent after a successful PUT that turned a reminder on. In get-off mode it also starts
		// GPS if tracking is not already running.
		case 102:
			((HashMap<String, String>) items.get(selectedPosition)).put("state", "1");
			if (tipMode == 1) {
				AppConfig.currentBus.states.set(selectedPosition, 1);
				if (!AppConfig.gpsTracking) {
					startGpsTracking();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Draws one row per map in the list it was given, and its check view turns the reminder on or
	 * off through StopClickListener.
	 */
	public class TipAdapter extends StripedSimpleAdapter {
		/**
		 * Gives the listeners that receive this adapter access to the activity that owns it.
		 */
		final PersonBusArriveTip tip = PersonBusArriveTip.this;
		private LayoutInflater inflater;
		private List all;
		// 标记使用adapter的是哪类提醒(0:到站提醒，1:下车提醒)
		int mode;

		public TipAdapter(Context context, List items, int mode) {
			// The from and to arrays passed to the parent are null, because getView below binds
			// every field itself.
			super(context, items, 0, null, null);
			inflater = LayoutInflater.from(context);
			all = items;
			this.mode = mode;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			convertView = inflater.inflate(R.layout.personal_bus_arrive_item, null);
			TextView tv0 = (TextView) convertView.findViewById(R.id.bluebox);
			TextView tv1 = (TextView) convertView.findViewById(R.id.tv1);
			TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
			View vCheck = (View) convertView.findViewById(R.id.vCheck);
			HashMap<String, String> item = (HashMap<String, String>) all.get(position);
			tv0.setText(item.get("LineName"));
			tv1.setText(item.get("StationName"));
			tv2.setText(item.get("TipContent"));
			if ("0".equals(item.get("state"))) {
				// 当前提醒处于停止状态
				vCheck.setBackgroundResource(R.drawable.bg_bus_ck_off);
			} else {
				vCheck.setBackgroundResource(R.drawable.bg_bus_ck_on);
			}
			// The listener gets the row position, its map and the check view, so it can update the
			// right reminder.
			vCheck.setOnClickListener(new StopClickListener(this, position, item, vCheck));
			return convertView;
		}

		/**
		 * 更新提醒状态
		 * 
		 * @param state 新的提醒状态(0:停止，1:开启)
		 * @param id 提醒记录的Id
		 * @param type 提醒类型(0:到站提醒，1:下车提醒)
		 */
		final void updateRemindState(int state, String id, int type) {
			try {
				String param = null;
				if (type == 0) {
					param = HttpUtil.baseUrl + "manager/user/notification/bus/" + id + "/" + "?application=" + HttpUtil.appName + "&state=" + state
							+ "&code=" + AppUtils.urlEncode(DesCrypto.encryptString("CancelBusRemindNotification")) + "&user=" + AppConfig.userPhone
							+ "&key=" + AppConfig.userKey;
				} else if (type == 1) {
					param = HttpUtil.baseUrl + "manager/user/notification/busdown/" + id + "/" + "?application=" + HttpUtil.appName + "&state=" + state
							+ "&code=" + AppUtils.urlEncode(DesCrypto.encryptString("CancelBusDownRemindNotification")) + "&user=" + AppConfig.userPhone
							+ "&key=" + AppConfig.userKey;

				}

				// The PUT body is an empty JSON object; the new state and the encrypted operation
				// name travel in the query string.
				JSONObject json = new JSONObject();
				String response = HttpUtil.httpPut(param, json.toString());
				// A non-null response counts as success. It posts 101 for state 0 and 102 for
				// state 1, and any other state posts nothing.
				if (response != null) {
					if (state == 0) {
						loader.sendEmptyMessage(101);
					} else if (state == 1) {
						loader.sendEmptyMessage(102);
					}
				} else {
					loader.sendEmptyMessage(-1);
				}
			} catch (Exception e) {
				// Any exception is printed and no message is posted, so the row keeps its old
				// state.
				e.printStackTrace();
			}
		}
	}

	private void buildDistanceItems() {
		// Builds get-off rows from currentData: station, shortened line name, on/off state, alert
		// distance in metres and Id.
		items = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < currentData.count; i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("StationName", currentData.stationNames.get(i));
			// The line name must contain "(" and "-". For "1路(A站-B站)", t[0] is "1路", t[1] is
			// "A站-B站)", and e becomes "B站" once the last character is dropped.
			String[] t = currentData.lineNames.get(i).split("\\(", 2);
			String ss = t[1].split("-")[1];
			// The last character is dropped whatever it is, so both an ASCII and a full-width
			// closing bracket are removed.
			String e = ss.substring(0, ss.length() - 1);
			// If both ends are equal, as in "5路(X站-X站)", only "5路" is shown; otherwise the row
			// shows "1路" with "A站-B站" on a second line.
			if (e.equals(t[1].split("-")[0])) {
				item.put("LineName", t[0]);
			} else {
				item.put("LineName", t[0] + "\n" + t[1].split("-")[0] + "-" + e);
			}
			item.put("state", currentData.states.get(i) + "");
			item.put("TipContent", "提前" + currentData.distances.get(i) + "米提醒");
			item.put("Id", currentData.ids.get(i) + "");
			items.add(item);
		}
		// Mode 1 tells the adapter that state changes go to the busdown endpoint.
		getOffAdapter = new TipAdapter(this, items, 1);
		listView.setAdapter(getOffAdapter);
		listView.setOnItemLongClickListener(new BusArriveLongClickListener(this));
	}

	private void buildTimeItems() {
		items = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < currentData.count; i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("StationName", currentData.stationNames.get(i));
			// The line name is parsed the same way as in buildDistanceItems, with the same need
			// for "(" and "-".
			String[] t = currentData.lineNames.get(i).split("\\(", 2);
			String ss = t[1].split("-")[1];
			String e = ss.substring(0, ss.length() - 1);// 江岸区 1-2 (建设广场-二七广场）
			if (e.equals(t[1].split("-")[0])) {
				item.put("LineName", t[0]);
			} else {
				item.put("LineName", t[0] + "\n" + t[1].split("-")[0] + "-" + e);

			}

			// A reminder without a RemindDay is shown as two stops ahead. Any other reminder shows
			// hour and minute without padding, so 8 and 5 appear as "8:5".
			if (currentData.remindDays.get(i) == null) {
				item.put("TipContent", "提前2站提醒");
			} else {
				item.put("TipContent", "提醒时间：" + currentData.hours.get(i) + ":" + currentData.minutes.get(i));
			}

			item.put("state", currentData.states.get(i) + "");
			item.put("Id", currentData.ids.get(i) + "");
			items.add(item);
		}
		// Mode 0 tells the adapter that state changes go to the bus endpoint.
		arriveAdapter = new TipAdapter(this, items, 0);
		listView.setAdapter(arriveAdapter);
		listView.setOnItemLongClickListener(new BusArriveLongClickListener2(this));
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		listView = (ListView) findViewById(R.id.list);
		arriveRadio = (RadioButton) findViewById(R.id.buttonQuery1);
		getOffRadio = (RadioButton) findViewById(R.id.buttonQuery2);
		arriveRadio.setOnClickListener(this);
		getOffRadio.setOnClickListener(this);
		findViewById(R.id.vAddItem).setOnClickListener(this);
		leftButton.setOnClickListener(new PersonBusArriveTipClickListener(this));
	}

	/**
	 * 界面模式切换
	 * 
	 * @param mode 目标模式(0:到站提醒，1:下车提醒)
	 */
	private void switchMode(int mode) {
		// 若切换后模式与切换前模式不同，则根据切后的模式加载相应的提醒项
		switch (mode) {
		case 0:
			// Nothing happens if the screen is already in the requested mode, so pressing the
			// active tab again does not reload.
			if (tipMode != 0) {
				tipMode = 0;

				arriveRadio.setChecked(true);
				getOffRadio.setChecked(false);
				arriveRadio.setTextColor(this.getResources().getColor(R.color.bus_select_blue));
				getOffRadio.setTextColor(this.getResources().getColor(R.color.bus_nomal_grey));

				// Clearing the shared list and notifying both adapters empties the list on screen
				// while the new mode loads.
				if (items != null) {
					items.clear();
				}
				if (getOffAdapter != null) {
					getOffAdapter.notifyDataSetChanged();
				}
				if (arriveAdapter != null) {
					arriveAdapter.notifyDataSetChanged();
				}

				showCancelableProgress("加载到站提醒");
				startLoading();
			}
			break;
		case 1:
			// Get-off reminders load on a separate TipThread, and any exception from starting it
			// is ignored.
			if (tipMode != 1) {
				tipMode = 1;

				arriveRadio.setChecked(false);
				getOffRadio.setChecked(true);
				arriveRadio.setTextColor(this.getResources().getColor(R.color.bus_nomal_grey));
				getOffRadio.setTextColor(this.getResources().getColor(R.color.bus_select_blue));

				if (items != null) {
					items.clear();
				}
				if (arriveAdapter != null) {
					arriveAdapter.notifyDataSetChanged();
				}
				if (getOffAdapter != null) {
					getOffAdapter.notifyDataSetChanged();
				}

				showCancelableProgress("加载下车提醒");

				try {
					new TipThread(this, new GetOffTipsTask(this)).start();
				} catch (Exception e) {
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonQuery1:
			switchMode(0);
			break;
		case R.id.buttonQuery2:
			switchMode(1);
			break;
		case R.id.vAddItem:
			// The add button opens the add screen that matches the current mode.
			if (tipMode == 0) {
				AppUtils.startActivityWithSlide(this, PersonBusAddTip.class);
			} else if (tipMode == 1) {
				AppUtils.startActivityWithSlide(this, PersonalBusGetOffTip.class);
			}
			break;
		default:
			break;
		}
	}

	private void registerGpsReceiver() {
		// The receiver listens only for the "galvotia.yl.updateGps" action.
		List<String> actions = new ArrayList<String>();
		actions.add("galvotia.yl.updateGps");
		gpsReceiver = new GpsUpdateReceiver(this, this, actions);
		// receiverRegistered and gpsReceiver are the values that startGpsTracking and onPause
		// check.
		receiverRegistered = true;
	}

	void setJPushAlias(String carNumber) {
		Set<String> set = new LinkedHashSet<String>();
		// The number is only passed on when AppUtils.isValidName accepts it. It becomes the single
		// tag, and the alias argument is null.
		if (AppUtils.isValidName(carNumber)) {
			set.add(carNumber);
			JPushInterface.setAliasAndTags(getApplicationContext(), null, set);
		}
	}

	@Override
	protected void onPause() {
		// Leaving the screen stops GPS, clears gpsTracking so a later reminder can start tracking
		// again, and unregisters the receiver. An exception from unregistering is ignored.
		if (gpsReceiver != null) {
			stopService(new Intent("galvotia.yl.busmap.gps").setPackage(getPackageName()));
			sendBroadcast(new Intent("galvotia.yl.EndGPS"));
			AppConfig.gpsTracking = false;
			try {
				unregisterReceiver(gpsReceiver);
				gpsReceiver = null;
				receiverRegistered = false;
			} catch (Exception e) {
			}
		}
		// This is done even when no receiver was set up.
		PersonalStateHolder.busTipVisible = false;
		super.onPause();
	}

	/**
	 * 查询到下车站点的距离(type=2)，距离足够近时发送下车提醒消息
	 */
	final boolean checkArriveDistance(int index) {
		boolean ret = false;

		// Asks the server how far the current GPS position is from the reminder's stop, using the
		// line, stop, direction, alert distance and Id stored at this index of
		// AppConfig.currentBus.
		StringBuffer buffer = new StringBuffer();
		buffer.append("startlongitude=" + AppConfig.gpsLon);
		buffer.append("&startlatitude=" + AppConfig.gpsLat);
		buffer.append("&lineid=" + AppConfig.currentBus.lineIds.get(index));
		buffer.append("&stationid=" + AppConfig.currentBus.stationIds.get(index));
		buffer.append("&direct=" + AppConfig.currentBus.directs.get(index));
		buffer.append("&distance=" + AppConfig.currentBus.distances.get(index));
		buffer.append("&type=2");
		buffer.append("&sequence=" + AppConfig.userPhone);
		buffer.append("&id=" + AppConfig.currentBus.ids.get(index));

		String response = HttpUtil.httpGetWithQuery("manager/user/trails/", "GetTrailsDistance", buffer.toString());

		if (response == null) {
			// A missing response counts as a failure and returns false, and no message is posted.
			failCount++;
			return ret;
		}

		try {
			JSONObject json = new JSONObject(response);
			// For example, with a stored distance of 300 a fetched 250 posts 106, while 350 posts
			// nothing.
			int distance = json.getInt("Distance");

			AppLogger.getInstance().log("distance--" + distance);

			// The fetched distance is compared with the stored reminder distance for this index;
			// the reminder is switched off (message 106) only when this comparison holds.
			if (distance <= AppConfig.currentBus.distances.get(index)) {
				getOffIndex = index;
				loader.sendEmptyMessage(106);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns true whenever a response arrived, even if its JSON could not be parsed.
		ret = true;
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key code 4 is the Android back key. Back leaves through exitToSettingTip only if the
		// key-down was also seen here.
		if (keyCode == 4) {
			Log.d("finishActivity", "KeyUp");
			if (backPressed) {
				exitToSettingTip();
			}
		}
		// Returning false lets the default back handling run as well.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 4) {
			Log.d("finishActivity", "KeyDown");
			// Records the key-down so that only a complete press, down then up, triggers the exit.
			backPressed = true;
		}
		return false;
	}

	protected void exitToSettingTip() {
		// Every activity tracked by ActivityContainer is closed before the settings reminder
		// screen opens.
		ActivityContainer.getInstance().exitAllActivity();
		AppUtils.startActivityWithSlide(this, PersonSettingTip.class);
	}
}
