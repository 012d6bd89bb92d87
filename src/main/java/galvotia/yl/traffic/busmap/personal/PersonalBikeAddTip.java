/*
 * Collects a bike reminder and posts it to the server: a station passed in through the intent, a
 * time of day and a set of weekdays. onCreate reads the extras, binds the views and shows either
 * the search row or the chosen station. Confirm validates the input and starts a load whose
 * background step, shouldLoad, builds the request from remindDays and the time text. onLoadStart
 * then reacts to the message it posted by reopening the bike reminder list.
 */
package galvotia.yl.traffic.busmap.personal;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.ActivityContainer;
import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.bike.BikeSelect;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.DesCrypto;
import galvotia.yl.traffic.busmap.util.HttpUtil;

/**
 * 自行车添加提醒提示界面
 * 
 */
public class PersonalBikeAddTip extends TitleActivity {
	/**
	 * Taken from the "Id" extra; 0 when the intent has none.
	 */
	private int stationId;
	private String stationAddress;
	/**
	 * One flag per day button, index 0 for tvDay1 up to 6 for tvDay7, where 1 means selected. The
	 * first five start on and the last two off, and toggleDay keeps every entry at 0 or 1.
	 */
	private int remindDays[] = { 1, 1, 1, 1, 1, 0, 0 };
	private TextView dayView1, dayView2, dayView3, dayView4, dayView5,
			dayView6, dayView7;
	private EditText bikeEditText;
	private String contact = "BelongPersonalBike";
	private String stationName;
	private TextView stationTextView;
	/**
	 * Holds the time as "HH:mm"; shouldLoad splits this text on the colon to get Hour and Minute.
	 */
	TextView timeTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_bike_add_tip);
		// Extras are read first so that shareWechatMoments can test stationName.
		shareWechat();
		setTitleText("自行车添加提醒", false);
		// Views must be bound before shareWechatMoments and buildWechatParams run, since those use
		// stationTextView and the day views and would throw on null otherwise.
		buildWechatMomentsParams();
		shareWechatMoments();
		buildWechatParams();
		loader = new QueryHandler(this);
	}

	private void shareWechat() {
		stationName = getIntent().getStringExtra("StationName");
		stationId = getIntent().getIntExtra("Id", 0);
		stationAddress = getIntent().getStringExtra("Address");
	}

	private void shareWechatMoments() {
		// A null name means no station has been chosen yet, so the search entry row is shown
		// instead of the chosen-station row.
		if (stationName == null) {
			findViewById(R.id.layoutEnterBike).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutFinishEnter).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layoutEnterBike).setVisibility(View.GONE);
			findViewById(R.id.layoutFinishEnter).setVisibility(View.VISIBLE);
			stationTextView.setText("提醒站点:" + stationName);
		}
	}

	private void buildWechatParams() {
		findViewById(R.id.tvSetTimeTip).setOnClickListener(this);
		findViewById(R.id.vSearch).setOnClickListener(this);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		findViewById(R.id.btnCancle).setOnClickListener(this);
		dayView1.setOnClickListener(this);
		dayView2.setOnClickListener(this);
		dayView3.setOnClickListener(this);
		dayView4.setOnClickListener(this);
		dayView5.setOnClickListener(this);
		dayView6.setOnClickListener(this);
		dayView7.setOnClickListener(this);
	}

	private void buildWechatMomentsParams() {
		bikeEditText = (EditText) findViewById(R.id.etbike);
		stationTextView = (TextView) findViewById(R.id.tvBikeStation);
		final GregorianCalendar today = new GregorianCalendar();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String time = "";
		// The time label starts at the current time, e.g. 08:30 at half past eight.
		time = sdf.format(today.getTime());
		timeTextView = (TextView) findViewById(R.id.tvSetTimeTip);
		timeTextView.setText(time);
		dayView1 = (TextView) findViewById(R.id.tvDay1);
		dayView2 = (TextView) findViewById(R.id.tvDay2);
		dayView3 = (TextView) findViewById(R.id.tvDay3);
		dayView4 = (TextView) findViewById(R.id.tvDay4);
		dayView5 = (TextView) findViewById(R.id.tvDay5);
		dayView6 = (TextView) findViewById(R.id.tvDay6);
		dayView7 = (TextView) findViewById(R.id.tvDay7);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vSearch:
			if (AppUtils.checkInputNotEmpty(this, bikeEditText, "请输入站点")) {
				PersonalStateHolder.selectState = 0;
				AppUtils.hideSoftInput(this);
				AppUtils.startActivityWithExtras(this, BikeSelect.class,
						new BasicNameValuePair("bikeStation", bikeEditText
								.getText().toString()), new BasicNameValuePair(
								"BelongPersonalBike", contact));
			}
			break;
		case R.id.tvSetTimeTip:
			GregorianCalendar today = new GregorianCalendar();
			int hour = today.getTime().getHours();
			int minute = today.getTime().getMinutes();
			System.out.println("hour:" + hour + "  minute:" + minute);
			// The picker opens at the current time in 24-hour mode, not at the time already shown
			// in the label.
			TimePickerDialog dialog = new TimePickerDialog(this,
					new BikeAddTipTimeListener(this), hour, minute, true);
			dialog.show();
			break;
		case R.id.tvDay1:
			toggleDay(0, dayView1);
			break;
		case R.id.tvDay2:
			toggleDay(1, dayView2);
			break;
		case R.id.tvDay3:
			toggleDay(2, dayView3);
			break;
		case R.id.tvDay4:
			toggleDay(3, dayView4);
			break;
		case R.id.tvDay5:
			toggleDay(4, dayView5);
			break;
		case R.id.tvDay6:
			toggleDay(5, dayView6);
			break;
		case R.id.tvDay7:
			toggleDay(6, dayView7);
			break;
		case R.id.btnConfirm:
			// Nothing is sent unless a station is set and at least one day is on; the progress
			// dialog is shown before the load begins.
			if (validateInput()) {
				showCancelableProgress("提交数据中.");
				startLoading();
			}
			break;
		case R.id.btnCancle:
			finishActivity();
			break;
		default:
			break;
		}
	}

	private void toggleDay(int index, TextView view) {
		// Flips one day between selected and not, keeping the button background in step with
		// remindDays.
		if (remindDays[index] == 1) {
			view.setBackgroundResource(R.drawable.bg_number_off);
			remindDays[index] = 0;
		} else if (remindDays[index] == 0) {
			view.setBackgroundResource(R.drawable.bg_number_on);
			remindDays[index] = 1;
		}
	}

	private boolean validateInput() {
		boolean valid = false;
		if (stationName == null) {
			AppUtils.showToast(this, "请先搜索站点名名");
		} else if (!hasRemindDay()) {
			AppUtils.showToast(this, "至少设置一天");
		} else {
			valid = true;
		}
		return valid;
	}

	private boolean hasRemindDay() {
		boolean result=true;
		// Returns true at the first selected day; false only when all seven flags are 0.
		for (int day : remindDays) {
			if (day == 1)
			{
				return result;
			}
		}
		result=false;
		return result;
	}

	private int powerOfTwo(int index) {
		// Computes 2 to the power index by repeated doubling, e.g. index 4 gives 16; an index of 0
		// or less gives 1.
		int power = 1;
		while (index > 0) {
			power *= 2;
			index--;
		}
		return power;
	}

	@Override
	public boolean shouldLoad() {
		boolean value;
		try {
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(HttpUtil.baseUrl);
			urlBuilder.append("manager/user/notification/bike/");
			urlBuilder.append("?application=").append(HttpUtil.appName)
					.append("&code=")
					.append(AppUtils.urlEncode(
							DesCrypto.encryptString("PostBikeRemindNotification")))
					.append("&user=").append(AppConfig.userPhone)
					.append("&key=").append(AppConfig.userKey);
			List body = new ArrayList();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("StationId", stationId);
			jsonObject.put("StationName", stationName);
			jsonObject.put("StationAddress", stationAddress);
			jsonObject.put("Sequence", AppConfig.userPhone);
			// RemindDay is a bitmask: bit i is set for each selected day i
			int remindDay = 0;
			// With the default selection, indexes 0 to 4, this sums 1+2+4+8+16 = 31.
			for (int i = 0; i < remindDays.length; i++) {
				if (remindDays[i] == 1) {
					remindDay += powerOfTwo(i);
				}
			}
			jsonObject.put("RemindDay", remindDay);
			// For "07:05" the split gives "07" and "05", so Hour is 7 and Minute is 5; text
			// without a colon throws and ends in the catch below.
			jsonObject.put("Hour", Integer.valueOf(timeTextView.getText()
					.toString().split(":")[0]));
			jsonObject.put("Minute", Integer.valueOf(timeTextView.getText()
					.toString().split(":")[1]));
			jsonObject.put("type", 2);
			jsonObject.put("Phone", AppConfig.userPhone);
			body.add(jsonObject.toString());
			String result = HttpUtil.postJsonCheck(urlBuilder.toString(), body);
			// Only the exact string "success" counts; any other reply posts -1, which onLoadStart
			// ignores.
			if ("success".equals(result)) {
				value = true;
				loader.sendEmptyMessage(0);
			} else {
				value = false;
				loader.sendEmptyMessage(-1);
			}
		} catch (Exception e) {
			// A thrown exception is only logged; no message is posted to the loader in that case.
			value = false;
			AppLogger.getInstance().log(e.toString());
		}
		return value;
	}

	@Override
	public void onLoadStart() {

		switch (loader.lastWhat) {
		case 0:
			// On code 0, ActivityContainer.exitAllActivity runs and the list reopens with type
			// "reFresh", which PersonalBikeTip.onResume checks to load the reminders again.
			ActivityContainer.getInstance().exitAllActivity();
			AppUtils.startActivityWithExtras(this, PersonalBikeTip.class,
					new BasicNameValuePair("type", "reFresh"));
			break;
		default:
			break;
		}
	}
}
