/*
 * Shows the user's bike reminders and lets each be switched on or off or removed. shouldLoad
 * fetches the reminders into a ReminderList of parallel lists and posts a status code. onLoadStart
 * turns code 0 into displayList, one map of strings per reminder, and applies codes 101 to 104 to
 * that list. BikeTipAdapter draws each row with a state toggle and sends state changes through
 * updateRemindState. A back press leaves by opening the reminder settings screen.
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
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.ActivityContainer;
import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.model.ReminderList;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.DesCrypto;
import galvotia.yl.traffic.busmap.util.HttpUtil;

public class PersonalBikeTip extends TitleActivity {
	private ListView listView;
	List displayList;
	String[] menuItems = new String[] { "删除此条记录" };
	private BikeTipAdapter adapter;
	private ReminderList currentData;
	/**
	 * Index into displayList of the row whose state codes 101 and 102 update.
	 */
	int selectedIndex;
	/**
	 * Set when the back key goes down here, so a key-up whose press began elsewhere does not
	 * trigger shareWechat.
	 */
	private boolean keyDownPressed;
	/**
	 * Index into displayList of the row that code 103 removes.
	 */
	int removeIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_bike_tip);
		setTitleText("自行车提醒", false);
		loader = new QueryHandler(this);
		shareWechatMoments();
		buildWechatParams();
		loader = new QueryHandler(this);
		showCancelableProgress("加载自行车借还信息.");
		startLoading();
	}

	@Override
	protected void onResume() {
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		// PersonalBikeAddTip opens this screen with type "reFresh" after saving; since getIntent
		// keeps the extra, every resume of such an instance loads the list again.
		if ("reFresh".equals(type)) {
			showCancelableProgress("刷新自行车借还信息.");
			startLoading();
		}
		super.onResume();
	}

	private void shareWechatMoments() {
		listView = (ListView) findViewById(R.id.list);
	}

	private void buildWechatParams() {
		findViewById(R.id.vAddItem).setOnClickListener(this);
	}

	@Override
	public boolean shouldLoad() {
		boolean result=false;
		String httpResult = HttpUtil.httpGetWithQuery(
				"manager/user/notification/bike/", "GetBikeRemindNotification",
				"user=" + AppConfig.userPhone + "&key="
						+ AppConfig.userKey);
		// Status codes: -1 for no reply, 100 for an empty list, 2 for a parse failure and 0 for
		// success; only 0 is acted on in onLoadStart.
		if (httpResult == null) {
			loader.sendEmptyMessage(-1);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(httpResult);
				JSONArray list = jsonObject.getJSONArray("List");
				int count = list.length();
				if (count == 0) {
					loader.sendEmptyMessage(100);
					return result;
				}
				ReminderList newData = new ReminderList();
				newData.count = count;
				newData.hours = new ArrayList();
				newData.minutes = new ArrayList();
				newData.ids = new ArrayList();
				newData.stationNames = new ArrayList();
				newData.stationIds = new ArrayList();
				newData.remindDays = new ArrayList();
				newData.sequences = new ArrayList();
				newData.phones = new ArrayList();
				newData.stationAddresses=new ArrayList();
				newData.states=new ArrayList();
				// All ten lists gain exactly one entry per reminder, so index i refers to the same
				// reminder in each.
				for (int i = 0; i < newData.count; i++) {
					JSONObject item = list.getJSONObject(i);
					newData.hours.add(item.getInt("Hour"));
					newData.minutes.add(item.getInt("Minute"));
					newData.ids.add(item.getInt("Id"));
					newData.stationNames.add(item.getString("StationName"));
					newData.stationIds.add(item.getInt("StationId"));
					newData.sequences.add(item.getString("Sequence"));
					if (!item.isNull("RemindDay")) {
						newData.remindDays.add(item.getInt("RemindDay"));
					} else {
						// A null RemindDay still adds a null entry so the lists stay aligned.
						newData.remindDays.add(null);
					}

					newData.phones.add(item.getString("Phone"));
					newData.stationAddresses.add(item.getString("StationAddress"));
					newData.states.add(item.getInt("State"));
				}
				// The old data is replaced only after the whole reply has parsed, so a failure
				// keeps the previous list.
				if (currentData != null) {
					currentData.clear();
				}
				currentData = newData;
				loader.sendEmptyMessage(0);
				result = true;
			} catch (Exception e) {
				loader.sendEmptyMessage(2);
			}
		}
		return result;
	}

	@Override
	public void onLoadStart() {

		switch (loader.lastWhat) {
		case 0:
			buildWechatMomentsParams();
			break;
		case 101: {
			// updateRemindState posts 101 or 102 after a non-null PUT reply for state 0 or 1, and
			// the row's state string is set to match.
			HashMap item = (HashMap) displayList.get(selectedIndex);
			item.put("state", "" + 0);
		}
			break;
		case 102: {
			HashMap item = (HashMap) displayList.get(selectedIndex);
			item.put("state", "" + 1);
		}
			break;
		case 103: {
			// Code 103 drops the row at removeIndex and refreshes the list.
			if (displayList != null) {
				displayList.remove(removeIndex);
			}
			adapter.notifyDataSetChanged();
		}
			break;
		case 104: 
		{
			AppUtils.showToast(this, "删除提醒失败,请稍后再试");
		}
		    break;
		default:
			break;
		}
	}

	private void buildWechatMomentsParams() {
		// Values are stored as strings; getView compares state with "0" and reads the id under the
		// "stattionId" key exactly as spelled.
		displayList = new ArrayList();
		for (int i = 0; i < currentData.count; i++) {
			HashMap p = new HashMap();
			p.put("stattionId", "" + currentData.stationIds.get(i));
			p.put("address", currentData.stationAddresses.get(i));
			p.put("stationName", currentData.stationNames.get(i));
			p.put("Id", "" + currentData.ids.get(i));
			p.put("state", "" + currentData.states.get(i));
			displayList.add(p);
		}
		adapter = new BikeTipAdapter(this, displayList);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new BikeTipLongClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vAddItem:
			AppUtils.startActivityWithSlide(PersonalBikeTip.this,
					PersonalBikeAddTip.class);
			break;
		default:
			break;
		}
	}

	protected void shareWechat() {
		// After ActivityContainer.exitAllActivity, the settings menu is opened so that a back
		// press from this list lands there.
		ActivityContainer.getInstance().exitAllActivity();
		AppUtils.startActivityWithSlide(PersonalBikeTip.this,
				PersonSettingTip.class);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("finishActivity", "KeyUp");
			if (keyDownPressed) {
				shareWechat();
			}
		}
		// Returning false leaves the key to the default handling as well.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("finishActivity", "KeyDown");
			keyDownPressed = true;
		}
		return false;
	}

	public class BikeTipAdapter extends StripedSimpleAdapter {
		final PersonalBikeTip tip = PersonalBikeTip.this;
		private LayoutInflater inflater;
		private List dataList;

		public BikeTipAdapter(Context context, List items) {
			// Passes 0 and null for the layout and mappings because getView inflates and fills
			// each row itself.
			super(context, items, 0, null, null);
			inflater = LayoutInflater.from(context);
			dataList = items;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// A fresh row is inflated on every call; the recycled view argument is not used.
			View convertView = inflater.inflate(
					R.layout.personal_bike_arrive_item, null);
			TextView tv1 = (TextView) convertView.findViewById(R.id.tv1);
			TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
			TextView tv3 = (TextView) convertView.findViewById(R.id.tv3);
			View vCheck = convertView.findViewById(R.id.vCheck);
			final HashMap item = (HashMap) dataList.get(position);
			tv1.setText((String) item.get("stationName"));
			tv2.setText("编号:" + (String) item.get("stattionId"));
			tv3.setText("地址:" + (String) item.get("address"));
			// State "0" shows the off background; any other value shows on.
			if ("0".equals(item.get("state"))) {
				vCheck.setBackgroundResource(R.drawable.bg_bus_ck_off);
			} else {
				vCheck.setBackgroundResource(R.drawable.bg_bus_ck_on);
			}
			vCheck.setOnClickListener(new BikeRemindToggleListener(this,
					position, item, vCheck));
			return convertView;

		}

		final void updateRemindState(int state, String id) {
			try {
				// The PUT goes to the reminder's own path, e.g. .../notification/bike/42/ for id
				// 42, with the new state as a query parameter and an empty JSON object as body.
				StringBuilder url = new StringBuilder(HttpUtil.baseUrl)
						.append("manager/user/notification/bike/")
						.append(id + "/").append("?application=")
						.append(HttpUtil.appName).append("&state=")
						.append(state)
						.append("&code=")
						.append(AppUtils.urlEncode(DesCrypto
								.encryptString("CancelBikeRemindNotification")))
						.append("&user=").append(AppConfig.userPhone)
						.append("&key=").append(AppConfig.userKey);
				JSONObject jsonObject = new JSONObject();
				String result = HttpUtil.httpPut(url.toString(),
						jsonObject.toString());
				// Any non-null reply counts as success. States other than 0 or 1 post nothing, a
				// null reply posts -1, and an exception only prints its trace.
				if (result != null) {
					if (state == 0) {
						loader.sendEmptyMessage(101);
					} else if (state == 1) {
						loader.sendEmptyMessage(102);
					}
				} else {
					loader.sendEmptyMessage(-1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
