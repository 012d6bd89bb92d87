/*
 * Screen for adding an arrival reminder at a bus stop. The stop, line and direction come in as
 * Intent extras; when no stop is given, a line-name search is shown instead, and it opens
 * PersonalSelectBusLine. The user picks either stop mode or time mode; time mode also takes
 * weekdays and an HH:mm time. Confirming validates the choices and starts loading. shouldLoad logs
 * in again with the stored credentials, posts the reminder as JSON and messages the QueryHandler
 * with 0 on success or -1 otherwise, and onLoadStart opens PersonBusArriveTip when the last
 * message was 0.
 */
package galvotia.yl.traffic.busmap.personal;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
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

import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.model.LineDetail;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.DesCrypto;
import galvotia.yl.traffic.busmap.util.HttpUtil;

public class PersonBusAddTip extends TitleActivity {
	/** 线路输入框 */
	private EditText lineEdit;
	/** 提醒时间的显示 */
	TextView timeText;
	/**
	 * The seven day toggles, matched in onClick to dayFlags indices 0 to 6.
	 */
	private TextView dayText1, dayText2, dayText3, dayText4, dayText5,
			dayText6, dayText7;

	private TextView tipLineText;
	private TextView tipStationText;

	/** 按站点和按时间的选择框 */
	private View selectStationView, selectTimeView;

	/** 每天的选中标志，0代表未选中，1代表选中 */
	private int[] dayFlags = { 1, 1, 1, 1, 1, 0, 0 };
	/** 按站点、按时间的选择标志，0代表未选中，1代表选中 */
	private int[] modeFlags = { 1, 0 };

	/** 接收Intent传递过来的参数 */
	private String stationName, stationId, lineId, direct, directName, lineName,
	lineDetail, stationIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_bus_gostation_add_tip);
		setTitleText("添加到站提醒", false);
		// The extras are read first because shareWechatMoments tests stationName. Views are looked
		// up before shareWechatMoments writes tipLineText and before buildWechatMomentsParams
		// attaches listeners; in any other order these calls would hit null fields.
		shareWechat();
		buildWechatParams();
		shareWechatMoments();
		buildWechatMomentsParams();
		// Both shouldLoad and onLoadStart read loader.
		loader = new QueryHandler(this);
	}

	private void shareWechat() {
		// Any missing extra stays null; a null stationName switches the screen to search mode and
		// makes validation fail.
		stationName = getIntent().getStringExtra("StationName");
		stationId = getIntent().getStringExtra("StationId");
		lineId = getIntent().getStringExtra("LineId");
		direct = getIntent().getStringExtra("Direct");
		directName = getIntent().getStringExtra("DirectName");
		lineName = getIntent().getStringExtra("LineName");
		lineDetail = getIntent().getStringExtra("LineDetail");
		stationIndex = getIntent().getStringExtra("StationIndex");
	}

	private void shareWechatMoments() {
		// 如果站名为空
		if (stationName == null) {
			this.findViewById(R.id.layoutSearch).setVisibility(View.VISIBLE);
			this.findViewById(R.id.layoutTipLine).setVisibility(View.GONE);
			this.findViewById(R.id.layoutTipStation).setVisibility(View.GONE);
		} else {// 不为空
			this.findViewById(R.id.layoutSearch).setVisibility(View.GONE);
			this.findViewById(R.id.layoutTipLine).setVisibility(View.VISIBLE);
			this.findViewById(R.id.layoutTipStation).setVisibility(View.VISIBLE);
			// lineDetail is the line text shown here and is also sent as LineName when submitting.
			tipLineText.setText("提醒线路：" + lineDetail);
			tipStationText.setText("提醒站点：" + stationName);
		}
	}

	private void buildWechatParams() {
		lineEdit = (EditText) this.findViewById(R.id.etLine);

		GregorianCalendar timeNow = new GregorianCalendar();

		// The reminder time starts as the current time in 24-hour HH:mm form, the same shape
		// shouldLoad splits on the colon to get Hour and Minute.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String strNow = sdf.format(timeNow.getTime());
		timeText = (TextView) this.findViewById(R.id.tvSetTimeTip);
		timeText.setText(strNow);

		selectStationView = this.findViewById(R.id.vSelectStation);

		selectTimeView = this.findViewById(R.id.vSelectTime);

		dayText1 = (TextView) this.findViewById(R.id.tvDay1);
		dayText2 = (TextView) this.findViewById(R.id.tvDay2);
		dayText3 = (TextView) this.findViewById(R.id.tvDay3);
		dayText4 = (TextView) this.findViewById(R.id.tvDay4);
		dayText5 = (TextView) this.findViewById(R.id.tvDay5);
		dayText6 = (TextView) this.findViewById(R.id.tvDay6);
		dayText7 = (TextView) this.findViewById(R.id.tvDay7);

		tipLineText = (TextView) this.findViewById(R.id.tvTipLine);
		tipStationText = (TextView) this.findViewById(R.id.tvTipStation);
	}

	private void buildWechatMomentsParams() {
		// This activity is the click listener for every control, and onClick dispatches on the
		// view id.
		findViewById(R.id.vSearch).setOnClickListener(this);
		timeText.setOnClickListener(this);
		selectStationView.setOnClickListener(this);
		selectTimeView.setOnClickListener(this);
		dayText1.setOnClickListener(this);
		dayText2.setOnClickListener(this);
		dayText3.setOnClickListener(this);
		dayText4.setOnClickListener(this);
		dayText5.setOnClickListener(this);
		dayText6.setOnClickListener(this);
		dayText7.setOnClickListener(this);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		findViewById(R.id.btnCancle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vSearch:
			// Only a non-empty line name goes on: currentIndex is reset to 0 and the soft keyboard
			// is hidden before the line list opens with LineName as an extra.
			if (AppUtils.checkInputNotEmpty(this, lineEdit, "线路名不能为空")) {
				PersonConstants.currentIndex = 0;
				AppUtils.hideSoftInput(PersonBusAddTip.this);
				AppUtils.startActivityWithExtras(PersonBusAddTip.this,
						PersonalSelectBusLine.class, new BasicNameValuePair(
								"LineName", lineEdit.getText().toString()));
			}
			break;
		case R.id.tvSetTimeTip:
			// Opens a 24-hour time picker preset to the current hour and minute;
			// PersonBusAddTipTimeListener receives the chosen time.
			GregorianCalendar timeNow = new GregorianCalendar();
			int hour = timeNow.getTime().getHours();
			int minute = timeNow.getTime().getMinutes();
			// 生成一个TimePickerDialog实例，并把它显示出来
			new TimePickerDialog(this, new PersonBusAddTipTimeListener(this),
					hour, minute, true).show();
			break;
		case R.id.tvDay1:
			// Day views 1 to 7 map to dayFlags indices 0 to 6, which become bits 0 to 6 of
			// RemindDay.
			toggleDay(0, dayText1);
			break;
		case R.id.tvDay2:
			toggleDay(1, dayText2);
			break;
		case R.id.tvDay3:
			toggleDay(2, dayText3);
			break;
		case R.id.tvDay4:
			toggleDay(3, dayText4);
			break;
		case R.id.tvDay5:
			toggleDay(4, dayText5);
			break;
		case R.id.tvDay6:
			toggleDay(5, dayText6);
			break;
		case R.id.tvDay7:
			toggleDay(6, dayText7);
			break;
		case R.id.btnConfirm:
			// Nothing is sent unless validation passes.
			if (!validateInput()) {
				return;
			}
			showCancelableProgress("提交数据中.");
			// 添加到站提醒
			startLoading();
			break;
		case R.id.btnCancle:
			finishActivity();
			break;
		case R.id.vSelectStation:
			// Each mode box toggles on its own; the rule that exactly one mode is on is checked
			// only when confirming.
			if (modeFlags[0] == 1) {
				selectStationView
						.setBackgroundResource(R.drawable.icon_corner_select_off);
				modeFlags[0] = 0;
			} else if (modeFlags[0] == 0) {
				selectStationView
						.setBackgroundResource(R.drawable.icon_corner_select_on);
				modeFlags[0] = 1;
			}
			break;
		case R.id.vSelectTime:
			if (modeFlags[1] == 1) {
				selectTimeView
						.setBackgroundResource(R.drawable.icon_corner_select_off);
				modeFlags[1] = 0;
			} else if (modeFlags[1] == 0) {
				selectTimeView
						.setBackgroundResource(R.drawable.icon_corner_select_on);

				modeFlags[1] = 1;
			}
			break;
		}
	}

	private void toggleDay(int index, TextView view) {
		// Flips one day between on and off and swaps its background to match; a flag other than 0
		// or 1 is left alone.
		if (dayFlags[index] == 1) {
			view.setBackgroundResource(R.drawable.bg_number_off);
			dayFlags[index] = 0;
		} else if (dayFlags[index] == 0) {
			view.setBackgroundResource(R.drawable.bg_number_on);
			dayFlags[index] = 1;
		}
	}

	/**
	 * Checks in order that a stop was given, that exactly one mode is on, and that time mode has a
	 * day. The first failure shows a toast and returns false.
	 */
	private boolean validateInput() {
		if (stationName == null) {
			AppUtils.showToast(this, "请先搜索线路名");
			return false;
		}
		// 至少要选择一个模式
		if (modeFlags[0] == 0 && modeFlags[1] == 0) {
			AppUtils.showToast(this, "请选择按站点或者按时间 ");
			return false;
		}
		// 不能同时选中两个模式
		if (modeFlags[0] == 1 && modeFlags[1] == 1) {
			AppUtils.showToast(this, "不能同时勾选按时间和按站点 ");
			return false;
		}
		// 按时间提醒时
		if (modeFlags[1] == 1) {
			if (!hasAnyDaySelected()) {
				AppUtils.showToast(this, "至少设置一天");
				return false;
			}
		}
		return true;
	}

	/**
	 * 是否有提醒的日子
	 * 
	 * @return 是否有提醒的日子
	 */
	private boolean hasAnyDaySelected() {
		// Returns at the first selected day; with all seven cleared it returns false.
		for (int flag : dayFlags) {
			if (flag == 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 求2的幂
	 * 
	 * @param n
	 *            幂指数
	 * @return 2的n次方
	 */
	private int powerOfTwo(int n) {
		// Doubles the value n times, so n = 3 gives 8 and any n of 0 or less gives 1; shouldLoad
		// passes only 0 to 6.
		int value = 1;
		while (n > 0) {
			value *= 2;
			n--;
		}
		return value;
	}

	/**
	 * Logs in again with the phone and password kept in the "login" preferences, using empty
	 * strings when they are absent. The reply is copied into AppConfig and PersonConstants so that
	 * shouldLoad can sign its request.
	 */
	private void loadUserInfo() {
		try {
			SharedPreferences pres = PersonBusAddTip.this.getSharedPreferences(
					"login", Context.MODE_PRIVATE);
			String user = pres.getString("user", "");
			String pwd = pres.getString("pwd", "");
			String url = HttpUtil.baseUrl
					+ "manager/user/user/login/"
					+ ("?application=" + HttpUtil.appName)
					+ ("&code=" + AppUtils
							.urlEncode(DesCrypto.encryptString("UserLogin")));
			JSONObject jBody = new JSONObject();
			jBody.put("Phone", user);
			jBody.put("Password", pwd);
			String result = HttpUtil.httpPut(url, jBody.toString());

			if (result != null) {
				// The reply fields are held in a LineDetail and read back out: Phone becomes
				// userPhone, Key becomes userKey and Mail becomes photoPath.
				LineDetail detail = new LineDetail();
				JSONObject json = new JSONObject(result);
				if (!json.isNull("ImagePath")) {
					detail.setLineCode(json.getString("ImagePath"));
				}
				if (!json.isNull("Income")) {
					detail.setLineType(json.getInt("Income"));
				}
				// Key, Phone, Point, Sex, SignDate and Mail are required. If any is missing, the
				// JSON call throws and the exception is printed, and the global values below keep
				// their previous contents.
				detail.setStartStation(json.getString("Key"));
				detail.setUpdateTime(json.getString("Phone"));
				detail.setDistance(json.getInt("Point"));
				detail.setStationTotal(json.getInt("Sex"));
				detail.setOpenTime(json.getString("SignDate"));
				detail.setCloseTime(json.getString("Mail"));
				AppConfig.userPhone = detail.getUpdateTime();
				AppConfig.userKey = detail.getStartStation();
				PersonConstants.photoPath = detail.getCloseTime();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean shouldLoad() {
		try {
			// The login runs first so that userPhone and userKey in the URL come from the fresh
			// reply; if that login fails, the earlier values are used.
			loadUserInfo();
			String url = HttpUtil.baseUrl
					+ "manager/user/notification/bus/"
					+ ("?application=" + HttpUtil.appName)
					+ ("&code=" + AppUtils.urlEncode(DesCrypto
							.encryptString("PostBusRemindNotification")))
					+ ("&user=" + AppConfig.userPhone)
					+ ("&key=" + AppConfig.userKey);
			List<String> params = new ArrayList<String>();
			JSONObject jBody = new JSONObject();
			// Direct, LineId, StationId and StationIndex must be numeric strings. A null or
			// non-numeric extra throws, which is logged, returns false and sends no handler
			// message.
			jBody.put("Direct", Integer.valueOf(direct));
			jBody.put("DirectName", directName);
			jBody.put("LineId", Integer.valueOf(lineId));
			jBody.put("LineName", lineDetail);
			jBody.put("StationId", Integer.valueOf(stationId));
			jBody.put("StationName", stationName);
			jBody.put("Sequence", AppConfig.userPhone);
			// In time mode, RemindDay sets bit i for each selected dayFlags index, so the default
			// flags {1,1,1,1,1,0,0} give 1+2+4+8+16 = 31.
			if (modeFlags[1] == 1) {
				// 选中的日子按位组合
				int remindDay = 0;
				for (int i = 0; i < dayFlags.length; i++) {
					if (dayFlags[i] == 1) {
						remindDay += powerOfTwo(i);
					}
				}
				jBody.put("RemindDay", remindDay);
				// A time text of "07:30" splits into Hour 7 and Minute 30.
				jBody.put("Hour",
						Integer.valueOf(timeText.getText().toString()
								.split(":")[0]));
				jBody.put("Minute",
						Integer.valueOf(timeText.getText().toString()
								.split(":")[1]));
			}
			jBody.put("type", 2);
			jBody.put("Phone", AppConfig.userPhone);
			jBody.put("Index", Integer.valueOf(stationIndex));
			params.add(jBody.toString());

			String result = HttpUtil.postJsonCheck(url, params);
			// Only the exact reply "success" sends 0; any other reply, including null, sends -1.
			if ("success".equals(result)) {
				loader.sendEmptyMessage(0);
				return true;
			} else {
				loader.sendEmptyMessage(-1);
				return false;
			}
		} catch (Exception e) {
			AppLogger.getInstance().log(e.toString());
			return false;
		}
	}

	@Override
	public void onLoadStart() {
		// Opens PersonBusArriveTip only when loader.lastWhat is 0, the value shouldLoad sends on
		// success; other values do nothing.
		switch (loader.lastWhat) {
		case 0: {
			AppUtils.startActivityWithSlide(this,
					PersonBusArriveTip.class);
			break;
		}
		default: {
			break;
		}
		}
	}

}
