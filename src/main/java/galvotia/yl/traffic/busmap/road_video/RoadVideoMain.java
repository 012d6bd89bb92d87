/*
 * Checks whether a phone number is subscribed to the road-video service and opens the video menu
 * when it is. onCreate sets up views, preferences and the loader in shareWechatMoments, then
 * shareWechat picks the number. It uses a saved number when the "flag" preference is set,
 * otherwise the SIM's line number, and falls back to a manual input field. shouldLoad posts the
 * check to the server and reports its outcome as a message code on the loader; onLoadStart reads
 * that code back. A successful check saves the number, so later visits skip detection.
 */
package galvotia.yl.traffic.busmap.road_video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.EnterActivity;
import galvotia.yl.traffic.busmap.MySmsReceicer;
import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.main.FlipperLayout;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.HttpUtil;

/**
 * 路况视频入口：校验手机号是否已订购业务
 */
public class RoadVideoMain extends TitleActivity {
    /**
     * Preferences file "user": "phone" holds the last validated number and "flag" marks that one
     * was saved.
     */
    private SharedPreferences prefs;
    MySmsReceicer receiver;
    String sentSmsAction = "SENT_SMS_ACTION";
    private EditText phoneEdit;
    private Button submitButton;
    private String phone;
    private String message;
    /**
     * Read from string resources in onCreate before any request can run.
     */
    private String validateUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.road_video_main);
        validateUrl = getString(R.string.validate_url);
        setTitleText("路况视频", true);
        // Must run before shareWechat, which reads prefs, phoneEdit, submitButton and the loader
        // set up here.
        shareWechatMoments();

        //定义广播监听
        receiver = new MySmsReceicer();
        // Unregistered in onDestroy.
        registerReceiver(receiver, new IntentFilter(sentSmsAction));
        shareWechat();
    }

    public void shareWechat() {
        // Until a number has been validated once, the SIM is asked for it.
        if (!prefs.getBoolean("flag", false)) {
            showCancelableProgress("获取手机号码中");
            // getLine1Number can return null or an empty string, and TextUtils.isEmpty covers both
            // cases.
            phone = buildWechatParams();
            if (TextUtils.isEmpty(phone)) {
                AppUtils.showToast(this, "请手动输入手机号码进行查询");
                showPhoneInput();
            } else {
                startLoading();
            }
        } else {
            phone = prefs.getString("phone", "");
            showCancelableProgress("查询中");
            startLoading();
        }
    }

    private void showPhoneInput() {
        // Closes the progress dialog opened above, since no request runs until the user submits a
        // number.
        dismissProgress();
        phoneEdit.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
    }

    private void shareWechatMoments() {
        prefs = getSharedPreferences("user", MODE_PRIVATE);
        setState(1);
        Button btn = (Button) findViewById(R.id.buttonRight);
        btn.setText("一键订购");
        btn.setTextColor(getResources().getColor(R.color.white));
        btn.setBackgroundResource(R.drawable.bg_blue_conner);
        btn.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 60));

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);

        TextView textView=(TextView)findViewById(R.id.text1);
        SpannableString spannableString = new SpannableString(textView.getText().toString());
        // Colours the characters at offsets 22 to 27, so text1's text must have at least 28
        // characters or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.video_press)), 22, 28, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);

        // loader is the field that shouldLoad writes message codes to and onLoadStart reads
        // lastWhat from.
        loader = new QueryHandler(this);
    }

    @Override
    public void onLoadStart() {
        // Code 0 opens the menu and 100 shows the not-subscribed toast. The failure codes -1, 1
        // and 2 fall through with no action here.
        switch (loader.lastWhat) {
            case 0:
                Intent intent = new Intent(this, RoadVideoMenu.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case 100:
                // 1 equals Toast.LENGTH_LONG.
                Toast.makeText(this, "该用户未订购业务，请\"一键订购\"", 1).show();
                break;
        }
    }

    @Override
    public boolean shouldLoad() {
        // The body is a single form field, "request", whose value is the JSON text {"mobile":
        // phone}.
        List<String> keys = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        JSONObject requestJson = new JSONObject();
        String requestJsonStr = "";
        String url = null;
        try {
            url = "" + validateUrl;
            requestJson.put("mobile", phone);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        requestJsonStr = requestJson.toString();
        keys.add("request");
        values.add(requestJsonStr);
        String jsonStr = HttpUtil.postJson(url, keys, values);
        // Outcomes map to codes: a null response gives -1, an empty response 1, unparsable JSON or
        // a missing key 2, "result" false 100, and success 0. Only success returns true.
        if (jsonStr == null) {
            loader.sendEmptyMessage(-1);
            return false;
        }
        if (jsonStr.equals("")) {
            loader.sendEmptyMessage(1);
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // "message" is read before "result", so a reply without it gives code 2 even when
            // "result" is true.
            message = jsonObject.getString("message");
            if (!jsonObject.getBoolean("result")) {
                loader.sendEmptyMessage(100);
                return false;
            }
        } catch (JSONException e) {
            loader.sendEmptyMessage(2);
            e.printStackTrace();
            return false;
        }
        // The preferences are written only when the number differs from the saved one. Setting
        // "flag" makes the next shareWechat skip the SIM lookup.
        if (!phone.equals(prefs.getString("phone", ""))) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("phone", phone);
            editor.putBoolean("flag", true);
            editor.commit();
        }
        loader.sendEmptyMessage(0);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Rejects empty input first, then any length other than 11, so a 10-digit entry
                // such as "1380013800" shows the format toast.
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    AppUtils.showToast(this, "手机号码不能为空");
                    break;
                }
                phone = phoneEdit.getText().toString();
                if (phone.length() != 11) {
                    AppUtils.showToast(this, "请输入正确的手机号码");
                    break;
                }
                showCancelableProgress("查询中");
                startLoading();
            break;
        }
    }

    @Override
    public void onBackPressedAction() {
        // The dialog's two buttons are handled by MainCancelListener and MainOrderListener, each
        // given this activity.
        new AlertDialog.Builder(this).setTitle("订购确认")
                .setMessage(
                        "\t\t\t杭州移动“易车讯”为车主提供尊享便捷服务，用户将享受车辆违法实时提醒，道路管制突发通知，随时随地查询违法记录，更能足不出户动动手指短信处理交通违法，5元/月 发送短信571001到10086开通。")
                .setNegativeButton("取消", new MainCancelListener(this))
                .setPositiveButton("一键订购", new MainOrderListener(this)).create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled and consumed. Every other key returns false without calling
        // super.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(RoadVideoMain.this, EnterActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            // Detaches the shared FlipperLayout instance from its current parent, because Android
            // will not add a view that already has a parent to another layout.
            FlipperLayout layout = FlipperLayout.getInstance(this);
            ViewParent viewParent = layout.getParent();
            if (viewParent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) viewParent;
                viewGroup.removeView(layout);
            }
            finish();
            flag = true;
        }
        return flag;
    }

    /**
     * Returns the SIM's line number, which may be null or empty.
     */
    private String buildWechatParams() {
        TelephonyManager phoneMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        return phoneMgr.getLine1Number();// 手机号
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
    }
}
