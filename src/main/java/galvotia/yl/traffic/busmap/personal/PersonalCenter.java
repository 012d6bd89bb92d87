/*
 * A personal-centre screen that shows the user's phone, score, avatar, sign-in streak, a prize
 * auction and push reminders. The profile comes from the "userInfoList" intent extra. Its phone
 * and key go into AppConfig before any request is made. Background threads call the request
 * methods here, and each reports back by posting a numeric code to the QueryHandler in `loader`.
 * onLoadStart reads that code on the handler side and updates views. The fields written by the
 * worker threads (`headBitmap`, `auctionInfo`, `remindLog`, `signDays`, `userInfo`) are set before
 * the code is sent, so onLoadStart reads complete values.
 */
package galvotia.yl.traffic.busmap.personal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.ActivityContainer;
import galvotia.yl.traffic.busmap.MainActivity;
import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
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

public class PersonalCenter extends TitleActivity {

    /**
     * Holds the user profile in LineDetail fields whose names don't match the JSON. Phone is in
     * updateTime, Key in startStation, Point in distance, ImagePath in lineCode, SignDate in
     * openTime and Mail in closeTime.
     */
    private LineDetail userInfo;
    private String userInfoJson;
    /**
     * 加载圈
     */
    private LoadingDialog loadingDialog;
    /**
     * 头像
     */
    private Bitmap headBitmap;
    private ImageView headImage;
    private PushPopupWindow remindPopup;
    private boolean remindLoading;
    /**
     * Reminder lists parsed by shareWechat. They are read only by showRemindPopup after code 24.
     */
    private NearbyResult remindLog;
    /**
     * Current prize, filled by shareWechatMoments. It is null until a non-empty "Info" object has
     * been parsed.
     */
    private BusLineInfo auctionInfo;

    private RelativeLayout auctionLayout;
    private ImageView prizeImage;
    private TextView prizeInfoView;
    private TextView limitTimeView;
    private TextView scoreView;
    private Button signInButton;
    private View rootView;

    private int signDays; // 连续签到天数
    private SharedPreferences signPrefs;
    private SharedPreferences mainBgPrefs; // 切换背景色保存状态对象
    private TextView telView;

    private boolean backKeyDown2; // 返回键已按下
    /**
     * Cleared in onPause and set only in onCreate, so every resume after a pause takes the reload
     * branch in onResume.
     */
    boolean isForeground;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loader must exist before the guide check can start threads, because every worker posts
        // its result through it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center);
        setTitleText("个人中心",true);
        this.rightButton.setBackgroundResource(R.drawable.icon_user_push);
        this.loader = new QueryHandler(this);
        state = 1;
        // Must run before initViews, which reads the phone, score and sign date from userInfo.
        buildWechatMomentsParams();
        this.signPrefs = this.getSharedPreferences("sign", Context.MODE_PRIVATE);

        initViews();
        bindListeners();
        isForeground = true;// 记录个人中心界面为前台状态
        // The first-visit guide returns false, and the two startup threads are then not started
        // here.
        if (showGuideIfNeeded()) {
            try {
                new Thread(new PersonalCenterRefreshTask(this)).start();
                new Thread(new PersonalCenterShareMomentsTask(this)).start();
            } catch (Exception e) {
            }
        }

    }

    @Override
    protected void onResume() {
        mainBgPrefs = getSharedPreferences("main_bg", this.MODE_PRIVATE);
        // The saved index selects an entry of PersonConstants.menuIcons. Index 0 is used when
        // nothing has been saved.
        rootView.setBackgroundResource(PersonConstants.menuIcons[mainBgPrefs.getInt("main_set_bg", 0)]);
        // After a pause the screen shows the loading dialog and reloads. The dialog is dismissed
        // by codes -1, 1, 23 or 25, or by 22 while isForeground is still false.
        if (!isForeground) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(PersonalCenter.this, R.style.dialog);
            }
            loadingDialog.show();
            try {
                new Thread(new PersonalCenterAutoRefreshTask(this)).start();
            } catch (Exception e) {
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    /**
     * 构建个人信息参数**
     */
    private void buildWechatMomentsParams() {
        // Any missing key, or a value of the wrong type, throws at that getter. The fields after
        // it and the AppConfig assignments are then skipped, but userInfo still exists with the
        // fields set so far.
        userInfoJson = getIntent().getStringExtra("userInfoList");
        if (this.userInfo != null) {
            this.userInfo = null;
        }
        // userInfo is created before parsing, so initViews can call its getters even when the JSON
        // is bad.
        this.userInfo = new LineDetail();
        try {
            JSONObject json = new JSONObject(userInfoJson);
            this.userInfo.setLineCode(json
                    .getString("ImagePath"));
            this.userInfo.setLineType(json.getInt("Income"));
            this.userInfo.setStartStation(json.getString("Key"));
            this.userInfo.setUpdateTime(json.getString("Phone"));
            this.userInfo.setDistance(json.getInt("Point"));
            this.userInfo.setStationTotal(json.getInt("Sex"));
            this.userInfo.setOpenTime(json.getString("SignDate"));
            this.userInfo.setCloseTime(json.getString("Mail"));
            // userPhone and userKey keep the phone and key used as the user and key query
            // parameters of every request in this class, so they must be set before any of those
            // threads runs.
            AppConfig.userPhone = userInfo.getUpdateTime();
            AppConfig.userKey = userInfo.getStartStation();
            // The Mail value is stored in PersonConstants.photoPath.
            PersonConstants.photoPath = userInfo.getCloseTime();
        } catch (JSONException e) {
            AppLogger.getInstance().error(e.toString());
        }
    }

    private void initViews() {
        this.headImage = (ImageView) super.findViewById(R.id.IvUserPic);
        this.telView = (TextView) super.findViewById(R.id.tvTel);
        this.telView.setText(userInfo.getUpdateTime());
        this.rootView = super.findViewById(R.id.viewBg);

        this.scoreView = (TextView) super.findViewById(R.id.tvScore);
        // The score shown here comes from the intent's "Point". Code 27 later overwrites it with
        // the server value.
        this.scoreView.setText("积分数:" + userInfo.getDistance());

        this.signInButton = (Button) super.findViewById(R.id.btnSignIn);
        SharedPreferences preferences = this.signPrefs;

        // The streak text saved by a sign-in is shown only if the profile's SignDate is today.
        // Otherwise the button keeps its layout text.
        if (AppUtils.isToday(userInfo.getOpenTime())) {
            this.signInButton.setText(preferences.getString("user_sign", "签到积分"));
        }

        this.auctionLayout = (RelativeLayout) super
                .findViewById(R.id.layoutAuction);
        this.prizeImage = (ImageView) super.findViewById(R.id.ivBuypic);
        this.prizeInfoView = (TextView) super.findViewById(R.id.tvBuyInfo);

        this.limitTimeView = (TextView) super.findViewById(R.id.tvLimitTime);
        // The left title button gets its own listener instead of the activity's onClick.
        super.leftButton
                .setOnClickListener(new PersonalCenterClickListener(this));
    }

    /**
     * layoutAuction is not bound here. It gets the activity as listener only when showPrize runs.
     */
    private void bindListeners() {
        super.findViewById(R.id.vCenteSetting).setOnClickListener(this);

        this.signInButton.setOnClickListener(this);
        super.findViewById(R.id.relative_playground).setOnClickListener(this);
        super.findViewById(R.id.relative_setting_tip).setOnClickListener(this);
        super.findViewById(R.id.btnImmediateJoin).setOnClickListener(this);
        super.findViewById(R.id.viewBg).setOnClickListener(this);
    }

    private boolean showGuideIfNeeded() {
        // The SharedPreferences object is cached in a static AppConfig field, so it is opened once
        // and shared with other users of AppConfig.preferences.
        if (AppConfig.preferences == null) {
            AppConfig.preferences = getSharedPreferences("sp_guide",
                    Context.MODE_PRIVATE);
        }
        SharedPreferences p = AppConfig.preferences;

        // A false or missing "person_center" flag means the guide has not been dismissed yet. The
        // first guide image is then shown over the screen.
        if (!p.getBoolean("person_center", false)) {
            ImageView imgGuide1 = (ImageView) super
                    .findViewById(R.id.IvPersonCenterguide1);
            imgGuide1.setVisibility(View.VISIBLE);
            imgGuide1.setOnTouchListener(new PersonalCenterTouchListener(this,
                    imgGuide1));
            return false;
        }
        return true;
    }


    /**
     * Shows the third guide image with its own touch listener. It is called from outside this
     * class.
     */
    final void showGuide3() {
        ImageView imgGuide3 = (ImageView) super
                .findViewById(R.id.IvPersonCenterguide3);
        imgGuide3.setVisibility(View.VISIBLE);
        imgGuide3.setOnTouchListener(new PersonalCenterFirstTouchListener(this,
                imgGuide3));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The background and the settings entry both open PersonalCenterSetting and pass the
            // current score as the "score" extra.
            case R.id.viewBg: {
                AppUtils.startActivityWithExtras(this,
                        PersonalCenterSetting.class, new BasicNameValuePair(
                                "score", String.valueOf(userInfo.getDistance())));
            }
            break;
            case R.id.vCenteSetting: {
                AppUtils.startActivityWithExtras(this,
                        PersonalCenterSetting.class, new BasicNameValuePair(
                                "score", String.valueOf(userInfo.getDistance())));
            }
            break;
            case R.id.btnSignIn: {
                // The sign-in request runs off the main thread, and its result arrives as code 20.
                new Thread(new PersonalCenterSignInTask(this)).start();
            }
            break;
            case R.id.layoutAuction: {
                MobclickAgent.onEvent(this, "CountScoreAuction");
                // auctionInfo is set only after message 22. The auction layout, which holds
                // btnImmediateJoin, is shown and gets its click listener only in showPrize.
                AppUtils.startActivityWithExtras(this,
                        PersonalScoreAuction.class, new BasicNameValuePair(
                                "EndTime", auctionInfo.getLineCode()),
                        new BasicNameValuePair("StartTime", auctionInfo
                                .getDirection()), new BasicNameValuePair(
                                "UpDown", auctionInfo.getFare() + ""),
                        new BasicNameValuePair("minScore", auctionInfo
                                .getInterval()
                                + ""), new BasicNameValuePair("Id", auctionInfo
                                .getStopCount()
                                + ""), new BasicNameValuePair("PriceName",
                                auctionInfo.getLastTime()));
            }
            break;
            // Passes the same six auctionInfo extras as the auction layout. EndTime and StartTime
            // come from lineCode and direction, UpDown from fare, minScore from interval, Id from
            // stopCount and PriceName from lastTime.
            case R.id.btnImmediateJoin: {
                MobclickAgent.onEvent(this, "CountScoreAuction");
                AppUtils.startActivityWithExtras(this,
                        PersonalScoreAuction.class, new BasicNameValuePair(
                                "EndTime", auctionInfo.getLineCode()),
                        new BasicNameValuePair("StartTime", auctionInfo
                                .getDirection()), new BasicNameValuePair(
                                "UpDown", auctionInfo.getFare() + ""),
                        new BasicNameValuePair("minScore", auctionInfo
                                .getInterval()
                                + ""), new BasicNameValuePair("Id", auctionInfo
                                .getStopCount()
                                + ""), new BasicNameValuePair("PriceName",
                                auctionInfo.getLastTime()));
            }
            break;
            case R.id.relative_playground:
                AppUtils.showToast(this,
                        "暂未开放");
                break;
            case R.id.relative_setting_tip:
                AppUtils.startActivityWithSlide(this, PersonSettingTip.class);
                break;
        }

    }

    @Override
    public void onBackPressedAction() {
        // remindLoading blocks a second reminder request until the popup is shown
        // (showRemindPopup), the "no reminders" toast (case 26), a failed request or a parse
        // error clears it.
        if (!this.remindLoading) {
            // An open popup is not rebuilt, and no new request starts while it is showing.
            if (this.remindPopup == null || !this.remindPopup.isShowing()) {
                this.remindLoading = true;
                try {
                    new Thread(new PersonalCenterShareTask(this)).start();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 获取提醒信息
     */
    protected void shareWechat() {
        // The request sends user and key from AppConfig, so it depends on buildWechatMomentsParams
        // having set them.
        String s = HttpUtil.httpGetWithQuery(
                "manager/user/notificationlog/", "GetRemindNotificationLog",
                (new StringBuilder("user=")).append(AppConfig.userPhone)
                        .append("&key=").append(AppConfig.userKey)
                        .toString());
        if (s == null) {
            remindLoading = false;
            loader.sendEmptyMessage(-1);
        } else {
            try {
                JSONObject jsonobject = new JSONObject(s);
                JSONArray jsonarray = jsonobject.getJSONArray("List");
                int i = jsonarray.length();
                // Each entry fills the four lists at the same index. For example, three entries
                // give count 3 and three items per list, which showRemindPopup walks by index.
                if (i != 0) {
                    remindLog = new NearbyResult();
                    remindLog.count = i;
                    remindLog.stations = new ArrayList<String>();
                    remindLog.lines = new ArrayList<String>();
                    remindLog.routes = new ArrayList<Integer>();
                    remindLog.stops = new ArrayList<String>();
                    for (int j = 0; j < i; j++) {
                        JSONObject jsonobject1 = jsonarray.getJSONObject(j);
                        remindLog.stops.add(jsonobject1.getString("Name"));
                        remindLog.lines.add(jsonobject1
                                .getString("StationName"));
                        remindLog.stations.add(jsonobject1.getString("Time"));
                        remindLog.routes.add(jsonobject1.getInt("Type"));
                    }

                    loader.sendEmptyMessage(24);
                    return;
                }
                // An empty list posts 26, and its handler shows the "no reminders" toast and
                // clears remindLoading.
                loader.sendEmptyMessage(26);
            } catch (JSONException jsonexception) {
                remindLoading = false;
                // Code 2 has no case in onLoadStart, so a parse error leaves the views unchanged.
                loader.sendEmptyMessage(2);
            }
            return;
        }
    }

    /**
     * 下载个人头像
     */
    final void loadHeadImage() {
        // The avatar path is the profile's ImagePath, kept in lineCode.
        headBitmap = HttpUtil.downloadBitmap(HttpUtil.baseUrl
                + "manager/user/image/" + userInfo.getLineCode());
        if (headBitmap != null) {
            loader.sendEmptyMessage(21);
        } else {
            // On failure only a log line is written, and the default avatar stays in place.
            AppLogger.getInstance().log("个人中心-头像下载失败");
        }
    }

    /**
     * 下载拍卖图片
     */
    final void loadPrizeImage() {
        // The prize bitmap is kept in a static field so that case 23 can pass it to showPrize.
        PersonConstants.avatarBitmap = HttpUtil.downloadBitmap(HttpUtil.baseUrl + "manager/user/image/"
                + auctionInfo.getFirstTime());
        if (PersonConstants.avatarBitmap != null) {
            if (loader != null) {
                loader.sendEmptyMessage(23);
            }
        } else {
            AppLogger.getInstance().log(
                    "个人中心-奖品图片下载失败");
        }
    }

    /**
     * 获取奖品信息
     */
    protected boolean shareWechatMoments() {
        // Returns true only when a non-empty "Info" object was fully parsed and code 22 was sent.
        // A failed request, an empty or null Info, or a parse error all return false.
        boolean flag = false;
        String s1 = HttpUtil.httpGetWithQuery("manager/user/priceinfo/",
                "GetPriceinfo",
                (new StringBuilder("user=")).append(AppConfig.userPhone)
                        .append("&key=").append(AppConfig.userKey)
                        .toString());
        if (s1 == null) {
            loader.sendEmptyMessage(-1);
        } else {
            try {
                JSONObject jsonobject = new JSONObject(s1);
                // A missing or null "Info" is reported as 1 and returns false.
                if (!jsonobject.isNull("Info")) {
                    JSONObject jsonobject1 = jsonobject.getJSONObject("Info");
                    if (jsonobject1.length() == 0) {
                        loader.sendEmptyMessage(1);
                    } else {
                        if (auctionInfo != null) {
                            auctionInfo = null;
                        }
                        // A new object replaces the previous prize. If a getter throws partway
                        // through, auctionInfo keeps the fields set so far and code 25 is sent
                        // instead of 22.
                        auctionInfo = new BusLineInfo();
                        auctionInfo.setLineName(jsonobject1
                                .getString("Details"));
                        auctionInfo.setLastTime(jsonobject1.getString("Name"));
                        auctionInfo
                                .setInterval(jsonobject1.getInt("MinPoint"));
                        auctionInfo.setFirstTime(jsonobject1
                                .getString("ImagePath"));
                        auctionInfo.setFare(jsonobject1.getInt("UpDown"));
                        auctionInfo.setDirection(jsonobject1
                                .getString("StartTime"));
                        auctionInfo.setLineCode(jsonobject1
                                .getString("EndTime"));
                        auctionInfo.setStopCount(jsonobject1.getInt("Id"));
                        loader.sendEmptyMessage(22);
                        flag = true;
                    }
                } else {
                    loader.sendEmptyMessage(1);
                }
            } catch (JSONException jsonexception) {
                // Code 25 swaps the auction area to the no-prize background.
                loader.sendEmptyMessage(25);
                jsonexception.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * 用户签到
     */
    final void signIn() {
        MobclickAgent.onEvent(this,"CountpersonSignIn");
        try {
            String url = HttpUtil.baseUrl;
            String param = "?application=" + HttpUtil.appName;
            // The action name is encrypted with DesCrypto and URL-encoded into the "code" query
            // parameter. The phone and key go in a JSON PUT body rather than in the query string.
            param += "&code=" + AppUtils
                    .urlEncode(DesCrypto.encryptString("UserCheckIn"));
            url += "manager/user/user/checkin/" + param;
            JSONObject user = new JSONObject();
            user.put("Phone", AppConfig.userPhone);
            user.put("Key", AppConfig.userKey);
            String response = HttpUtil.httpPut(url, user.toString());
            if (response != null) {
                JSONObject json = new JSONObject(response);
                // "Count" is the consecutive sign-in days. For example, a Count of 5 makes case 20
                // show and save "已连续签到5天".
                signDays = json.getInt("Count");
                this.loader.sendEmptyMessage(20);
            } else {
                AppLogger.getInstance().log("签到请求失败");
                this.loader.sendEmptyMessage(-1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 刷新积分信息
     */
    final void refreshUserInfo() {
        String s = HttpUtil.httpGetWithQuery("manager/user/user/", "GetUserInfo", "user="
                + AppConfig.userPhone + "&key=" + AppConfig.userKey);
        if (s == null) {
            loader.sendEmptyMessage(-1);
        } else {
            try {
                JSONObject jsonobject = new JSONObject(s);
                if (userInfo != null) {
                    userInfo = null;
                }
                // The fresh LineDetail carries only the score. Every other profile field is left
                // at LineDetail's defaults from here on.
                userInfo = new LineDetail();
                if (!jsonobject.isNull("Point"))
                    userInfo.setDistance(jsonobject.getInt("Point"));
                // Code 27 is sent even when "Point" is absent, and the score view then shows the
                // new object's default distance.
                loader.sendEmptyMessage(27);
                return;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Dispatches on the handler's last message code, so each background task reports back by code:
     * 20 sign-in, 21 avatar, 22 prize info, 23 prize image, 24 reminders, 25 prize parse error, 26
     * no reminders, 27 refreshed score. Code -1 (request failed) and 1 (empty prize info) only
     * dismiss the loading dialog.
     */
    @Override
    public void onLoadStart() {
        switch (loader.lastWhat) {
            case -1:
            case 1:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                break;
            case 20:
                // 用户签到
                String msg = "已连续签到" + signDays + "天";
                // The text is committed to the "sign" preferences so that initViews can restore it
                // on a later visit the same day.
                signPrefs.edit().putString("user_sign", msg).commit();
                signInButton.setText(msg);
                break;
            case 21:
                // The corner radius is half the bitmap width. A 120-pixel-wide square avatar gets
                // radius 60 and is drawn as a circle.
                headImage.setImageBitmap(AppUtils.toRoundedCorners(headBitmap,
                        headBitmap.getWidth() / 2));
                break;
            case 22:
                // The dialog is dismissed here only on a reload after a pause. At first start it
                // stays until code 23, or code -1 or 1.
                if (!isForeground && loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // 下载拍卖图片
                try {
                    // An empty image path skips the download and shows the prize with the
                    // placeholder picture right away.
                    if (auctionInfo.getFirstTime().equals("")) {
                        PersonConstants.avatarBitmap = null;
                        showPrize(PersonConstants.avatarBitmap);
                    } else {
                        new Thread(new PersonalCenterPrizeImageTask(this)).start();
                    }
                    // The user-info thread starts after every successful prize load, whether or
                    // not an image is downloaded.
                    new Thread(new PersonalCenterUserInfoTask(this)).start();
                } catch (Exception e) {
                }
                break;
            case 23:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                showPrize(PersonConstants.avatarBitmap);
                break;
            case 24:
                showRemindPopup();
                break;
            case 25:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                findViewById(R.id.layoutAuction1).setBackgroundResource(
                        R.drawable.bg_person_no_price);
                break;
            case 26:
                AppUtils.showToast(this, "您没有推送信息");
                this.remindLoading = false;
                break;
            case 27:
                // Falls through into default, which only breaks.
                scoreView.setText("积分数:" + userInfo.getDistance());
            default:
                break;
        }
    }

    private void showRemindPopup() {
        List<Map<String, String>> remindList = new ArrayList<Map<String, String>>();
        for (int i = 0; i < this.remindLog.count; i++) {
            Map<String, String> map = new HashMap<String, String>();

            // Types 1, 2 and 3 get labels. Any other type leaves the map without a "type" key.
            switch (this.remindLog.routes.get(i)) {
                case 1:
                    map.put("type", "公交到站提醒");
                    break;
                case 2:
                    map.put("type", "公交下车提醒");
                    break;
                case 3:
                    map.put("type", "自行车提醒");
                    break;
            }
            // Reminder times come from the "Time" list, kept in remindLog.stations, and the names
            // from the "Name" list, kept in stops.
            String str = formatTime(this.remindLog.stations.get(i));
            map.put("time", str);
            map.put("name", this.remindLog.stops.get(i));
            remindList.add(map);
        }
        if (this.remindPopup != null) {
            this.remindPopup = null;
        }
        this.remindPopup = new PushPopupWindow(this, remindList);
        // The 54 dp horizontal offset is converted to pixels for the current screen. At density
        // 2.0 it becomes 108 px.
        int offWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 54, getResources()
                        .getDisplayMetrics());
        this.remindPopup.showAsDropDown(findViewById(R.id.top), offWidth, 0);
        // Cleared only after the popup is shown, so onBackPressedAction cannot start a second
        // request while the popup is being built.
        this.remindLoading = false;
    }

    private String formatTime(String m) {
        String nianyueri;
        // Expects "Y-M-D h:m:s" and returns "Y年M月D日   h点m分", dropping the seconds. A value without
        // a space, or with fewer date or time parts, throws ArrayIndexOutOfBoundsException.
        nianyueri = m.split(" ")[0];
        String year = nianyueri.split("-")[0];
        String month = nianyueri.split("-")[1];
        String day = nianyueri.split("-")[2];
        String shifen = m.split(" ")[1];
        String hour = shifen.split(":")[0];
        String min = shifen.split(":")[1];
        m = year + "年" + month + "月" + day + "日   " + hour + "点" + min + "分";
        return m;
    }

    /**
     * 显示奖品信息
     *
     * @param bitmap 图片
     */
    private void showPrize(Bitmap bitmap) {
        AppLogger.getInstance().log("奖品信息显示--");
        // 0 is View.VISIBLE. The auction layout becomes clickable only from here on, once
        // auctionInfo is set.
        auctionLayout.setVisibility(0);
        auctionLayout.setOnClickListener(this);
        if (bitmap == null) {
            prizeImage.setImageDrawable(getResources().getDrawable(
                    R.drawable.icon_buy_pic));
        } else {
            prizeImage.setImageBitmap(bitmap);
        }
        // The prize name goes to the info view and the "Details" text to the time-limit view.
        prizeInfoView.setText(auctionInfo.getLastTime());
        limitTimeView.setText(auctionInfo.getLineName());
        // Removes the no-prize background that code 25 may have set earlier.
        findViewById(R.id.layoutAuction1).setBackgroundDrawable(null);

    }


    /**
     * Opens MainActivity with state 0 and the "PerSonalCenter" type, plays the slide animation,
     * then closes every activity held by ActivityContainer.
     */
    public void buildWechatParams() {
        Intent intent = new Intent();
        intent.putExtra("state", 0);
        intent.putExtra("type", "PerSonalCenter");
        intent.setClass(PersonalCenter.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        ActivityContainer.getInstance().exitAllActivity();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d("finishActivity", "KeyUp");
            // The screen closes only when the matching key-down reached this activity. A key-up
            // whose key-down went to an earlier screen is ignored.
            if (backKeyDown2) {
                buildWechatParams();
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d("finishActivity", "KeyDown");
            // The flag is never reset, so any later back key-up also opens MainActivity.
            this.backKeyDown2 = true;
        }
        return false;
    }
}
