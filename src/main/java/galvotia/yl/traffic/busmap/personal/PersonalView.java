/*
 * Drives a flipper page that shows either a phone-and-password login form or a personal center,
 * each placed as the only page of a ViewPager. The network methods (login, login with saved
 * credentials, check-in, push log, points, prize offer, avatar and prize images, password reset)
 * block on HTTP. They store their results in fields such as userInfo, priceInfo, loginResponse,
 * pushInfo, avatarBitmap or signDays, then send an integer code through rightFlipper. onPageShown
 * switches on rightFlipper.lastWhat to update the views. So each field must be set before its code
 * is sent, and the center views must exist before codes 21 or 24 are handled.
 */
package galvotia.yl.traffic.busmap.personal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.BaseHandler;
import galvotia.yl.traffic.busmap.FlipperPageView;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.main.FlipperLayout;
import galvotia.yl.traffic.busmap.model.BusLineInfo;
import galvotia.yl.traffic.busmap.model.LineDetail;
import galvotia.yl.traffic.busmap.model.NearbyResult;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.DesCrypto;
import galvotia.yl.traffic.busmap.util.HttpUtil;
import galvotia.yl.traffic.busmap.widget.LoadingDialog;
import galvotia.yl.traffic.busmap.widget.PushPopupWindow;

/**
 * Extends FlipperPageView, from which rightFlipper, mLoadingDialog and pageListener are inherited,
 * since none is declared here. It is also its own click listener for every button and row,
 * dispatched by view id in onClick.
 */
public class PersonalView extends FlipperPageView implements View.OnClickListener {

	private Activity activity;
	private Context context;
	private View rootView;
	ImageView flipView;

	private EditText phoneEdit;
	private EditText passwordEdit;
	private Button registerButton;
	private Button forgetPwdButton;
	private Button loginButton;
	/**
	 * A LineDetail reused as the user record: lineCode holds the avatar image path, distance the
	 * points, startStation the key, updateTime the phone, openTime the sign date and closeTime the
	 * mail. loginUser and loadUserInfo each replace it with a new object.
	 */
	private LineDetail userInfo;
	/**
	 * A BusLineInfo reused for the current prize offer and filled by loadPriceInfo. lineName holds
	 * Details, lastTime Name, interval MinPoint, firstTime ImagePath, fare UpDown, direction
	 * StartTime, lineCode EndTime and stopCount Id. It stays null until that call parses an offer.
	 */
	private BusLineInfo priceInfo;

	private SharedPreferences bgPrefs;
	/**
	 * Blocks a second push-log request. onClick sets it before starting the thread. It is cleared
	 * on the null and parse-error paths of getUserPushInfo, and by the handling of codes 25 and
	 * 28.
	 */
	private boolean pushBusy;
	private SharedPreferences loginPrefs;
	private SharedPreferences signPrefs;

	/**
	 * Set to 1 in the constructor when a saved phone exists; applyBackground acts only on 1.
	 */
	private int loggedIn;
	/**
	 * Consecutive check-in count from checkIn's response, read when code 24 is handled.
	 */
	private int signDays;
	/**
	 * Saved credentials read at construction. The password is the MD5 hash that code 0 stored, so
	 * loginUser sends it as-is.
	 */
	private String phone;
	private String password;
	/**
	 * Raw JSON body of the last successful login, handed to PersonalCenter as userInfoList when
	 * code 0 is handled.
	 */
	private String loginResponse;
	private Bitmap avatarBitmap;
	private PushPopupWindow pushPopup;
	/**
	 * A NearbyResult reused as parallel lists for the push log: stops holds names, lines station
	 * names, stations times and routes type numbers, with count entries in each.
	 */
	private NearbyResult pushInfo;
	private ImageView userPicView;
	private TextView telView;
	private TextView scoreView;
	private Button signInButton;
	private Button joinButton;
	private View viewBg;
	/**
	 * Holds the single current view, and is rebuilt each time the page switches between the login
	 * form and the center.
	 */
	private List pages;
	private ViewPager viewPager;
	private PersonalPagerAdapter pagerAdapter;
	private View currentView;

	/**
	 * Reads saved credentials first. With a saved phone it shows the loading dialog and starts
	 * DataRefreshTask, setting no pager adapter yet; otherwise it builds the login page at once.
	 */
	public PersonalView(Context context, Activity activity,
			FlipperLayout.FlipListener listener) {
		super(context, activity, listener);
		this.activity = activity;
		this.context = context;
		rootView = LayoutInflater.from(this.context).inflate(
				R.layout.personal, null);
		addView(rootView);

		loginPrefs = this.activity.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		signPrefs = this.activity.getSharedPreferences("sign", Context.MODE_PRIVATE);
		phone = loginPrefs.getString("user", "");
		password = loginPrefs.getString("pwd", "");
		// rightFlipper is created before any worker thread starts, because every result code is
		// posted to it.
		rightFlipper = new BaseHandler(this.activity, this);
		// An absent "user" key yields the default empty phone, so a first launch takes the
		// logged-out branch.
		if (!"".equals(phone)) {
			loggedIn = 1;
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this.context, R.style.dialog);
			}
			mLoadingDialog.show();
			try {
				(new Thread(new DataRefreshTask(this))).start();
			} catch (Exception e) {
			}
		} else {
			// The push icon stays hidden while logged out; showCenterView makes it visible again.
			rootView.findViewById(R.id.ivUserpush)
					.setVisibility(View.INVISIBLE);
			initLoginView();
			pages = new ArrayList();
			pages.add(currentView);
			// The adapter is rebuilt after pages is filled, so the pager shows only the new view.
			pagerAdapter = new PersonalPagerAdapter();
			viewPager = (ViewPager) rootView.findViewById(R.id.viewpagerLayout);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(new PersonalPageListener(this));
		}
		flipView = (ImageView) rootView.findViewById(R.id.personal_flip);
		flipView.setOnClickListener(this);
		// The push icon's listener is set on both branches, but onClick ignores taps while
		// pushBusy is set or a popup is showing.
		rootView.findViewById(R.id.ivUserpush).setOnClickListener(this);
	}

	/**
	 * Inflates the login layout into currentView and wires its three buttons to onClick. Callers
	 * must then put currentView into pages and reattach the adapter, as the constructor and code
	 * 27 do.
	 */
	private void initLoginView() {
		currentView = LayoutInflater.from(context).inflate(
				R.layout.personal_login, null);
		showGuideIfNeeded();
		phoneEdit = (EditText) currentView.findViewById(R.id.etTel);
		passwordEdit = (EditText) currentView.findViewById(R.id.etPwd);
		registerButton = (Button) currentView.findViewById(R.id.btnRegister);
		forgetPwdButton = (Button) currentView.findViewById(R.id.btnForgetPwd);
		loginButton = (Button) currentView.findViewById(R.id.btnLogin);
		registerButton.setOnClickListener(this);
		forgetPwdButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	/**
	 * Shows the guide image over the page and hands its touches to TipTouchListener.
	 */
	@Override
	protected void onFirstRun() {
		ImageView guideView = (ImageView) rootView
				.findViewById(R.id.ivMainGuide);
		guideView.setVisibility(View.VISIBLE);
		guideView.setOnTouchListener(new TipTouchListener(this, guideView));
	}

	// Logs in again with the phone and password saved in preferences.
	final void loginUser() {
		try {
			String baseUrl = HttpUtil.baseUrl;
			String appName = (new StringBuilder("?application="))
					.append(HttpUtil.appName).toString();
			String code = (new StringBuilder("&code=")).append(
					AppUtils.urlEncode(DesCrypto.encryptString("UserLogin")))
					.toString();
			// The URL is baseUrl plus the action path, then ?application= and &code= carrying the
			// URL-encoded DesCrypto encryption of the action name. checkIn and forgetPassword
			// build theirs the same way.
			String urlPath = (new StringBuilder(String.valueOf(baseUrl)))
					.append("manager/user/user/login/").append(appName)
					.append(code).toString();
			JSONObject userObject = new JSONObject();
			userObject.put("Phone", phone);
			// The stored password is already the MD5 hash written by code 0, so it is not hashed
			// again here.
			userObject.put("Password", password);
			String result = HttpUtil.httpPut(urlPath, userObject.toString());
			// Only a null body counts as failure (code 27, which rebuilds the login form). A body
			// that fails to parse is only printed, and no code is sent.
			if (result != null) {
				if (userInfo != null)
					userInfo = null;
				userInfo = new LineDetail();
				JSONObject responseObject = new JSONObject(result);
				// ImagePath and Income are optional. Every other key is required, and a missing
				// one throws into the catch before code 20 is sent.
				if (!responseObject.isNull("ImagePath"))
					userInfo.setLineCode(responseObject.getString("ImagePath"));
				if (!responseObject.isNull("Income"))
					userInfo.setLineType(responseObject.getInt("Income"));
				userInfo.setStartStation(responseObject.getString("Key"));
				userInfo.setUpdateTime(responseObject.getString("Phone"));
				userInfo.setDistance(responseObject.getInt("Point"));
				userInfo.setStationTotal(responseObject.getInt("Sex"));
				userInfo.setOpenTime(responseObject.getString("SignDate"));
				userInfo.setCloseTime(responseObject.getString("Mail"));
				// Publishes the phone and key through AppConfig, where the push-log, user-info,
				// price-info and check-in requests read them.
				AppConfig.userPhone = userInfo.getUpdateTime();
				AppConfig.userKey = userInfo.getStartStation();
				PersonConstants.photoPath = userInfo.getCloseTime();
				rightFlipper.sendEmptyMessage(20);
				loginResponse = result;
			} else {
				rightFlipper.sendEmptyMessage(27);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the page with the personal center built from userInfo, so userInfo must be non-null
	 * here: its points and sign date are read directly.
	 */
	private void showCenterView() {
		rootView.findViewById(R.id.ivUserpush).setVisibility(View.VISIBLE);
		currentView = LayoutInflater.from(context).inflate(
				R.layout.personal_center, null);
		((RelativeLayout) currentView.findViewById(R.id.top))
				.setVisibility(View.GONE);
		viewBg = currentView.findViewById(R.id.viewBg);
		userPicView = (ImageView) currentView.findViewById(R.id.IvUserPic);
		telView = (TextView) currentView.findViewById(R.id.tvTel);
		telView.setText(AppConfig.userPhone);
		scoreView = (TextView) currentView.findViewById(R.id.tvScore);
		// Score label: a fixed prefix followed by the point count held in distance.
		scoreView.setText((new StringBuilder("\u79EF\u5206\u6570:"))
				.append(userInfo.getDistance()).toString());
		joinButton = (Button) currentView.findViewById(R.id.btnImmediateJoin);
		joinButton.setOnClickListener(this);
		signInButton = (Button) currentView.findViewById(R.id.btnSignIn);
		// If the sign date is today, the label saved by code 24 is restored, falling back to the
		// given default; otherwise the layout's text stays.
		if (AppUtils.isToday(userInfo.getOpenTime()))
			signInButton.setText(signPrefs.getString("user_sign",
					"\u7B7E\u5230\u79EF\u5206"));
		signInButton.setOnClickListener(this);
		currentView.findViewById(R.id.relative_playground).setOnClickListener(
				this);
		currentView.findViewById(R.id.relative_setting_tip)
				.setOnClickListener(this);
		currentView.findViewById(R.id.vCenteSetting).setOnClickListener(this);
		currentView.findViewById(R.id.viewBg).setOnClickListener(this);
		pages = new ArrayList();
		pages.add(currentView);
		pagerAdapter = new PersonalPagerAdapter();
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpagerLayout);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PersonalPageListener(this));
		// Runs last because it needs viewBg, found above.
		applyBackground();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_flip:
			if (pageListener != null) {
				pageListener.flip();
			}
			break;
		case R.id.ivUserpush:
			// The flag is set before the thread starts, so a quick second tap is dropped until the
			// request finishes.
			if (!pushBusy) {
				if (pushPopup != null && pushPopup.isShowing())
					break;
				pushBusy = true;
				try {
					(new Thread(new UserPushInfoTask(this))).start();
				} catch (Exception e) {
				}
			}
			break;
		// default sits in the middle of the switch but, as in any Java switch, is taken only when
		// no case label matches; the cases after it still apply.
		default:
			break;
		case R.id.vCenteSetting:
		case R.id.viewBg:
			// These views exist only in the center layout, which is built only once userInfo is
			// set, so userInfo is non-null here.
			AppUtils.startActivityWithExtras(activity,
					PersonalCenterSetting.class, new BasicNameValuePair[] { new BasicNameValuePair(
							"score", String.valueOf(userInfo.getDistance())) });
			break;
		case R.id.btnSignIn:
			try {
				(new Thread(new TipRefreshTask(this))).start();
			} catch (Exception exception1) {
			}
			break;
		// layoutAuction gets this listener only in showAuction, which runs after priceInfo is
		// filled, so priceInfo is not null-checked here.
		case R.id.layoutAuction:
			MobclickAgent.onEvent(context, "CountScoreAuction");
			// Maps priceInfo back to the server field names it came from in loadPriceInfo, e.g.
			// lineCode to EndTime and stopCount to Id, with ints turned into strings.
			AppUtils.startActivityWithExtras(activity,
					PersonalScoreAuction.class, new BasicNameValuePair[] {
							new BasicNameValuePair("EndTime", priceInfo
									.getLineCode()),
							new BasicNameValuePair("StartTime", priceInfo
									.getDirection()),
							new BasicNameValuePair("UpDown", (new StringBuilder(
									String.valueOf(priceInfo.getFare())))
									.toString()),
							new BasicNameValuePair("minScore",
									(new StringBuilder(String.valueOf(priceInfo
											.getInterval()))).toString()),
							new BasicNameValuePair("Id",
									(new StringBuilder(String.valueOf(priceInfo
											.getStopCount()))).toString()),
							new BasicNameValuePair("PriceName",
									priceInfo.getLastTime()) });
			break;
		case R.id.btnImmediateJoin:
			// The join button does nothing until loadPriceInfo has produced an offer.
			if (priceInfo == null)
				break;
			MobclickAgent.onEvent(context, "CountScoreAuction");
			AppUtils.startActivityWithExtras(activity,
					PersonalScoreAuction.class, new BasicNameValuePair[] {
							new BasicNameValuePair("EndTime", priceInfo
									.getLineCode()),
							new BasicNameValuePair("StartTime", priceInfo
									.getDirection()),
							new BasicNameValuePair("UpDown", (new StringBuilder(
									String.valueOf(priceInfo.getFare())))
									.toString()),
							new BasicNameValuePair("minScore",
									(new StringBuilder(String.valueOf(priceInfo
											.getInterval()))).toString()),
							new BasicNameValuePair("Id",
									(new StringBuilder(String.valueOf(priceInfo
											.getStopCount()))).toString()),
							new BasicNameValuePair("PriceName",
									priceInfo.getLastTime()) });
			break;
		case R.id.relative_playground:
			AppUtils.showToast(activity,
					"\u6682\u672A\u5F00\u653E");
			break;
		case R.id.relative_setting_tip:
			AppUtils.startActivityWithSlide(activity,
					PersonSettingTip.class);
			break;
		case R.id.btnRegister:
			AppUtils.hideSoftInput(activity);
			AppUtils.startActivityWithSlide(activity,
					PersonRegister.class);
			break;
		case R.id.btnForgetPwd:
			// A blank or whitespace-only phone shows a toast instead of a request; forgetPassword
			// reads the same field from its worker thread.
			if ("".equals(phoneEdit.getText().toString().trim()))
				AppUtils.showToast(activity,
						"\u8BF7\u8F93\u5165\u7528\u6237\u540D\uFF01");
			else
				try {
					(new Thread(new TipUpdateTask(this))).start();
				} catch (Exception exception2) {
				}
			break;
		case R.id.btnLogin:
			// The password check runs only if the phone check passes.
			if (AppUtils.checkInputNotEmpty(activity, phoneEdit,
					"\u624B\u673A\u53F7\u4E0D\u80FD\u4E3A\u7A7A")
					&& AppUtils
							.checkInputNotEmpty(activity, passwordEdit,
									"\u5BC6\u7801\u4E0D\u80FD\u4E3A\u7A7A")) {
				if (mLoadingDialog == null) {
					mLoadingDialog = new LoadingDialog(context,
							R.style.dialog);
				}
				mLoadingDialog.show();
				startRefresh();
			}
			break;
		}
	}

	// Sends the login request with the entered phone and password.
	@Override
	public boolean isLoading() {
		// Returns true only when a non-null body arrives. It reports the outcome as code 0 or -1;
		// an exception also gives -1.
		boolean success = false;
		try {
			String baseUrl = HttpUtil.baseUrl;
			String appName = (new StringBuilder("?application="))
					.append(HttpUtil.appName).toString();
			String code = (new StringBuilder("&code=")).append(
					AppUtils.urlEncode(DesCrypto.encryptString("UserLogin")))
					.toString();
			String urlPath = (new StringBuilder(String.valueOf(baseUrl)))
					.append("manager/user/user/login/").append(appName)
					.append(code).toString();
			JSONObject userObject = new JSONObject();
			userObject.put("Phone", phoneEdit.getText().toString());
			// Sends the MD5 of the typed password. Code 0 stores this same hash, so the saved pwd
			// matches what loginUser sends later.
			userObject.put("Password", AppUtils.md5(passwordEdit.getText()
					.toString()));
			String result = HttpUtil.httpPut(urlPath, userObject.toString());
			if (result != null) {
				// Stored before code 0 is sent, because that handler forwards it to
				// PersonalCenter.
				loginResponse = result;
				rightFlipper.sendEmptyMessage(0);
				success = true;
			} else {
				rightFlipper.sendEmptyMessage(-1);
			}
		} catch (Exception e) {
			rightFlipper.sendEmptyMessage(-1);
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Fetches the reminder log for the global phone and key, and fills pushInfo's four lists index
	 * by index. For example, a List of 2 objects gives count 2 and two items in each list, then
	 * code 25.
	 */
	final void getUserPushInfo() {
		String info = HttpUtil.httpGetWithQuery(
				"manager/user/notificationlog/",
				"GetRemindNotificationLog",
				(new StringBuilder("user=")).append(AppConfig.userPhone)
						.append("&key=").append(AppConfig.userKey)
						.toString());
		// No body: the flag is cleared here because no handler for -1 clears it.
		if (info == null) {
			pushBusy = false;
			rightFlipper.sendEmptyMessage(-1);
		} else {
			try {
				JSONArray jsonArray = (new JSONObject(info))
						.getJSONArray("List");
				int count = jsonArray.length();
				if (count != 0) {
					pushInfo = new NearbyResult();
					pushInfo.count = count;
					pushInfo.stations = new ArrayList();
					pushInfo.lines = new ArrayList();
					pushInfo.routes = new ArrayList();
					pushInfo.stops = new ArrayList();
					for (int i = 0; i < count; i++) {
						JSONObject loginObject = jsonArray.getJSONObject(i);
						pushInfo.stops.add(loginObject.getString("Name"));
						pushInfo.lines.add(loginObject
								.getString("StationName"));
						pushInfo.stations.add(loginObject.getString("Time"));
						pushInfo.routes.add(Integer.valueOf(loginObject
								.getInt("Type")));
					}

					rightFlipper.sendEmptyMessage(25);
				} else {
					// An empty List sends 28, whose handler clears pushBusy and shows a toast.
					rightFlipper.sendEmptyMessage(28);
				}
			} catch (JSONException e) {
				// A missing key in any entry abandons the parse with code 2, which onPageShown
				// ignores.
				pushBusy = false;
				rightFlipper.sendEmptyMessage(2);
			}
		}
	}

	// Handles the result codes posted to the handler by the worker threads.
	@Override
	public void onPageShown() {
		// Acts on the last code sent; -1, 1 and 2 fall to default and change nothing.
		switch (rightFlipper.lastWhat) {
		default:
			break;
		case 0:
			loginPrefs = activity.getSharedPreferences("login",
					Context.MODE_PRIVATE);
			// Saves the typed phone and the MD5 of the typed password. The next construction then
			// finds a saved phone and takes the logged-in branch.
			loginPrefs.edit().putString("user", phoneEdit.getText().toString())
					.commit();
			loginPrefs.edit()
					.putString("pwd",
							AppUtils.md5(passwordEdit.getText().toString()))
					.commit();
			// Registers the typed phone as the push tag.
			setTag(phoneEdit.getText().toString());
			AppUtils.startActivityWithExtras(activity, PersonalCenter.class,
					new BasicNameValuePair[] { new BasicNameValuePair(
							"userInfoList", loginResponse) });
			break;

		case 21:
			// Corner radius is half the width by integer division, e.g. a 121-pixel avatar gets
			// radius 60. userPicView must come from showCenterView.
			userPicView.setImageBitmap(AppUtils.toRoundedCorners(avatarBitmap,
					avatarBitmap.getWidth() / 2));
			break;

		case 20:
			// Builds the center from userInfo before starting the follow-up tasks and registering
			// the saved phone as a push tag.
			showCenterView();
			try {
				(new Thread(new TipLoadTask(this))).start();
				(new Thread(new TipHideTask(this))).start();
			} catch (Exception exception) {
			}
			setTag(phone);
			break;
		case 27:
			// Login failed with saved credentials, so the page is rebuilt as a login form, as in
			// the constructor's logged-out branch.
			rootView.findViewById(R.id.ivUserpush).setVisibility(View.GONE);
			initLoginView();
			pages = new ArrayList();
			pages.add(currentView);
			pagerAdapter = new PersonalPagerAdapter();
			viewPager = (ViewPager) rootView.findViewById(R.id.viewpagerLayout);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(new PersonalPageListener(this));
			break;
		case 22:
			// An empty image path skips the download and shows the offer with the bundled picture;
			// otherwise the image is fetched first on DataLoadTask's thread.
			if (priceInfo.getFirstTime().equals("")) {
				PersonConstants.avatarBitmap = null;
				showAuction(PersonConstants.avatarBitmap);
			} else {
				(new Thread(new DataLoadTask(this))).start();
			}
			break;
		case 23:
			showAuction(PersonConstants.avatarBitmap);
			break;
		case 24:
			// Builds the label from signDays and saves it under user_sign, which showCenterView
			// restores when the sign date is today.
			String sign = (new StringBuilder(
					"\u5DF2\u8FDE\u7EED\u7B7E\u5230"))
					.append(signDays).append("\u5929").toString();
			signInButton.setText(sign);
			signPrefs.edit().putString("user_sign", sign).commit();
			break;
		case 25:
			showPushPopup();
			break;
		case 28:
			AppUtils.showToast(activity,
					"\u60A8\u6CA1\u6709\u63A8\u9001\u4FE1\u606F");
			pushBusy = false;
			break;
		case 26:
			if (currentView != null)
				try {
					currentView.findViewById(R.id.layoutAuction1)
							.setBackgroundResource(
									R.drawable.bg_person_no_price);
				} catch (Exception e) {
					AppLogger.getInstance().log("catch nullPointException");
				}
			break;
		case 29:
			AppUtils.showToast(activity,
					"\u5BC6\u7801\u5DF2\u53D1\u9001\u6CE8\u518C\u90AE\u7BB1.");
			break;
		case 30:
			// scoreView stays null until the center view has been built.
			if (scoreView != null)
				scoreView.setText((new StringBuilder(
						"\u79EF\u5206\u6570:"))
						.append(userInfo.getDistance()).toString());
			break;
		}
	}

	/**
	 * Turns pushInfo into one map per entry, keyed type, time and name. It drops a PushPopupWindow
	 * below the flip button. Type numbers other than 1 to 3 leave the type key unset.
	 */
	private void showPushPopup() {
		List items = new ArrayList();
		for (int i = 0; i < pushInfo.count; i++) {
			HashMap map = new HashMap();
			switch (((Integer) pushInfo.routes.get(i)).intValue()) {
			case 1:
				map.put("type", "\u516C\u4EA4\u5230\u7AD9\u63D0\u9192");
				break;
			case 2:
				map.put("type", "\u516C\u4EA4\u4E0B\u8F66\u63D0\u9192");
				break;
			case 3:
				map.put("type", "\u81EA\u884C\u8F66\u63D0\u9192");
				break;
			default:
				break;
			}
			// Times come from the stations list, reformatted by formatDate.
			map.put("time", formatDate((String) pushInfo.stations.get(i)));
			map.put("name", (String) pushInfo.stops.get(i));
			items.add(map);
		}

		pushPopup = new PushPopupWindow(activity, items);
		pushPopup.showAsDropDown(rootView.findViewById(R.id.personal_flip),
				(int) TypedValue.applyDimension(1, 54F, getResources()
						.getDisplayMetrics()), 0);
		// Cleared only after the popup is up, so taps during the request are ignored.
		pushBusy = false;
	}

	/**
	 * Expects a date part and a time part separated by one space, like a-b-c h:m:s. It returns a,
	 * b, c, h and m, kept as given and joined with fixed suffix characters, and drops seconds.
	 * Fewer parts throw ArrayIndexOutOfBoundsException.
	 */
	private String formatDate(String timeString) {
		String date[] = timeString.split(" ");
		String year = date[0].split("-")[0];
		String month = date[0].split("-")[1];
		String day = date[0].split("-")[2];
		String hours = date[1].split(":")[0];
		String min = date[1].split(":")[1];
		String datetime = (new StringBuilder(String.valueOf(year)))
				.append("\u5E74").append(month).append("\u6708").append(day)
				.append("\u65E5").append("   ").append(hours)
				.append("\u70B9").append(min).append("\u5206").toString();
		return (datetime);
	}

	/**
	 * Sends the name as the only JPush tag, with a null alias. Names that fail isValidName are not
	 * sent.
	 */
	private void setTag(String name) {
		Set tagSet = new LinkedHashSet();
		if (AppUtils.isValidName(name)) {
			tagSet.add(name);
			JPushInterface.setAliasAndTags(activity.getApplicationContext(),
					null, tagSet);
		}
	}

	/**
	 * Records a check-in for the global phone and key. The response's Count becomes signDays, and
	 * code 24 relabels the button. Any exception, such as a missing Count, is swallowed with no
	 * code sent.
	 */
	final void checkIn() {
		MobclickAgent.onEvent(context, "CountpersonSignIn");
		try {
			String baseUrl = HttpUtil.baseUrl;
			String appName = (new StringBuilder("?application="))
					.append(HttpUtil.appName).toString();
			String code = (new StringBuilder("&code=")).append(
					AppUtils.urlEncode(DesCrypto.encryptString("UserCheckIn")))
					.toString();
			String urlPath = (new StringBuilder(String.valueOf(baseUrl)))
					.append("manager/user/user/checkin/").append(appName)
					.append(code).toString();
			JSONObject userObject = new JSONObject();
			userObject.put("Phone", AppConfig.userPhone);
			userObject.put("Key", AppConfig.userKey);
			String info = HttpUtil.httpPut(urlPath, userObject.toString());
			if (info != null) {
				signDays = ((new JSONObject(info)).getInt("Count"));
				rightFlipper.sendEmptyMessage(24);
			} else {
				rightFlipper.sendEmptyMessage(-1);
				AppLogger.getInstance().log("\u7B7E\u5230\u8BF7\u6C42\u5931\u8D25");
			}
			return;
		} catch (Exception e) {
		}
	}

	/**
	 * Looks views up on this page, so it does nothing until the center layout holding
	 * layoutAuction is attached. A null bitmap falls back to the bundled icon.
	 */
	private void showAuction(Bitmap bp) {
		RelativeLayout buyLayout = (RelativeLayout) findViewById(R.id.layoutAuction);
		ImageView buyPic = (ImageView) findViewById(R.id.ivBuypic);
		TextView buyInfo = (TextView) findViewById(R.id.tvBuyInfo);
		TextView limitTime = (TextView) findViewById(R.id.tvLimitTime);
		if (buyLayout != null) {
			buyLayout.setVisibility(View.VISIBLE);
			buyLayout.setOnClickListener(this);
			if (bp == null)
				buyPic.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_buy_pic));
			else
				buyPic.setImageBitmap(bp);
			buyInfo.setText(priceInfo.getLastTime());
			limitTime.setText(priceInfo.getLineName());
			// Clears the no-prize background that code 26 may have set.
			findViewById(R.id.layoutAuction1).setBackgroundDrawable(null);
		}
	}

	final void forgetPassword() {
		try {
			String baseUrl = HttpUtil.baseUrl;
			String appName = (new StringBuilder("?application="))
					.append(HttpUtil.appName).toString();
			String code = (new StringBuilder("&code="))
					.append(AppUtils.urlEncode(DesCrypto
							.encryptString("ForgetPassword"))).toString();
			String urlPath = (new StringBuilder(String.valueOf(baseUrl)))
					.append("manager/user/user/password/forget/")
					.append(appName).append(code).toString();
			JSONObject userObject = new JSONObject();
			userObject.put("Phone", phoneEdit.getText().toString());
			String info = HttpUtil.httpPut(urlPath, userObject.toString());
			// Only an empty body counts as success (code 29). A null or any other body sends -1.
			if ("".equals(info)) {
				rightFlipper.sendEmptyMessage(29);
			} else {
				rightFlipper.sendEmptyMessage(-1);
			}
		} catch (Exception e) {
			AppLogger.getInstance().log(
					(new StringBuilder(
							"\u6CE8\u518C\u5BC6\u7801--exception"))
							.append(e.toString()).toString());
		}
	}

	/**
	 * Downloads the avatar from the image path kept in userInfo.lineCode. On success it caches the
	 * bitmap in PersonConstants and sends 21; on failure it only logs, so the picture is
	 * unchanged.
	 */
	final void loadAvatar() {
		avatarBitmap = HttpUtil.downloadBitmap((new StringBuilder(
				String.valueOf(HttpUtil.baseUrl))).append("manager/user/image/")
				.append(userInfo.getLineCode()).toString());
		if (avatarBitmap != null) {
			PersonConstants.photoBitmap = avatarBitmap;
			rightFlipper.sendEmptyMessage(21);
		} else {
			AppLogger
					.getInstance()
					.log("\u4E2A\u4EBA\u4E2D\u5FC3-\u5934\u50CF\u4E0B\u8F7D\u5931\u8D25");
		}
	}

	/**
	 * Shows the loading dialog and starts two tasks at once, so their result codes can arrive in
	 * either order.
	 */
	public void refreshData() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(context, R.style.dialog);
		}
		mLoadingDialog.show();
		try {
			(new Thread(new DataSyncTask(this))).start();
			(new Thread(new DataReloadTask(this))).start();
		} catch (Exception e) {
		}
	}

	/**
	 * Downloads from priceInfo.firstTime, the ImagePath read by loadPriceInfo. The bitmap goes
	 * into PersonConstants.avatarBitmap, which code 23 passes to showAuction.
	 */
	final void loadPrizeImage() {
		PersonConstants.avatarBitmap = HttpUtil.downloadBitmap((new StringBuilder(
				String.valueOf(HttpUtil.baseUrl))).append("manager/user/image/")
				.append(priceInfo.getFirstTime()).toString());
		if (PersonConstants.avatarBitmap != null) {
			rightFlipper.sendEmptyMessage(23);
		} else {
			AppLogger
					.getInstance()
					.log("\u4E2A\u4EBA\u4E2D\u5FC3-\u5956\u54C1\u56FE\u7247\u4E0B\u8F7D\u5931\u8D25");
		}
	}

	/**
	 * Replaces userInfo with a new record holding only the points, so its other fields return to
	 * their defaults. Code 30 then redraws the score. Parse errors send no code.
	 */
	final void loadUserInfo() {
		String info = HttpUtil.httpGetWithQuery("manager/user/user/",
				"GetUserInfo", (new StringBuilder("user="))
						.append(AppConfig.userPhone).append("&key=")
						.append(AppConfig.userKey).toString());
		if (info == null) {
			rightFlipper.sendEmptyMessage(-1);
		} else {
			try {
				JSONObject userObject = new JSONObject(info);
				if (userInfo != null)
					userInfo = null;
				userInfo = new LineDetail();
				if (!userObject.isNull("Point"))
					userInfo.setDistance(userObject.getInt("Point"));
				rightFlipper.sendEmptyMessage(30);
			} catch (Exception exception) {
			}
		}
	}

	/**
	 * Returns true only when an Info object with every key is parsed and code 22 sent. A null body
	 * sends -1, an empty Info sends 1, and a missing or null Info sends nothing. A JSON error
	 * sends 26, which sets the no-price background.
	 */
	protected boolean loadPriceInfo() {
		String info = HttpUtil.httpGetWithQuery("manager/user/priceinfo/",
				"GetPriceinfo", (new StringBuilder("user="))
						.append(AppConfig.userPhone).append("&key=")
						.append(AppConfig.userKey).toString());
		if (info == null) {
			rightFlipper.sendEmptyMessage(-1);
			return false;
		}
		try {
			JSONObject userObject = new JSONObject(info);
			if (!userObject.isNull("Info")) {
				JSONObject loginInfo = userObject.getJSONObject("Info");
				if (loginInfo.length() == 0) {
					rightFlipper.sendEmptyMessage(1);
				} else {
					priceInfo = new BusLineInfo();
					priceInfo.setLineName(loginInfo.getString("Details"));
					priceInfo.setLastTime(loginInfo.getString("Name"));
					priceInfo.setInterval(loginInfo.getInt("MinPoint"));
					priceInfo.setFirstTime(loginInfo.getString("ImagePath"));
					priceInfo.setFare(loginInfo.getInt("UpDown"));
					priceInfo.setDirection(loginInfo.getString("StartTime"));
					priceInfo.setLineCode(loginInfo.getString("EndTime"));
					priceInfo.setStopCount(loginInfo.getInt("Id"));
					rightFlipper.sendEmptyMessage(22);
					return true;
				}
			}
		} catch (JSONException e) {
			rightFlipper.sendEmptyMessage(26);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Indexes PersonConstants.menuIcons with the saved main_bg choice, defaulting to 0; an index
	 * outside the array throws. It needs viewBg from showCenterView, which holds whenever loggedIn
	 * is 1 and the center exists.
	 */
	public void applyBackground() {
		if (loggedIn == 1) {
			bgPrefs = activity.getSharedPreferences("main_bg",
					Context.MODE_PRIVATE);
			int index = bgPrefs.getInt("main_set_bg", 0);
			viewBg.setBackgroundResource(PersonConstants.menuIcons[index]);
		}
	}

	/**
	 * Fills the phone field only while the login form exists; otherwise it does nothing.
	 */
	public void setPhone(String phone) {
		if (phoneEdit != null)
			phoneEdit.setText(phone);
	}

	/**
	 * Serves the pages list to the ViewPager. isViewFromObject compares identity because
	 * instantiateItem returns the page view itself.
	 */
	private class PersonalPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) pages.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			Log.d("k", "instantiateItem");
			((ViewPager) container).addView((View) pages.get(position), 0);
			return pages.get(position);
		}

		@Override
		public void finishUpdate(View container) {
			Log.d("k", "finishUpdate");
		}

		@Override
		public Parcelable saveState() {
			Log.d("k", "saveState");
			// Returning null means the adapter keeps no state to restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {
			Log.d("k", "startUpdate");
		}

	}

}
