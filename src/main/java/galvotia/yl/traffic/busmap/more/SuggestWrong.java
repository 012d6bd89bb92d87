/*
 * Correction form that posts JSON to the same suggestion endpoint as Suggest, with an extra Title
 * field taken from a type box. onCreate fills the type and content boxes from the launching
 * intent's WRONG_TYPE and WRONG_CONTENT extras, and clicks on submit go to
 * SuggestWrongSubmitListener. shouldLoad reports through loader codes 0, -1 or 2. onLoadStart
 * turns loader.lastWhat into a toast or, on success, a dialog closed by SuggestWrongCloseListener.
 */
package galvotia.yl.traffic.busmap.more;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.DesCrypto;
import galvotia.yl.traffic.busmap.util.HttpUtil;

public class SuggestWrong extends TitleActivity {
	EditText contactInput = null;
	EditText typeInput = null;
	EditText contentInput = null;
	private Button submitButton = null;
	/**
	 * Set in onCreate. The extras are copied into the edit boxes once, so whatever the user has
	 * typed there by submit time is what gets sent.
	 */
	private Intent intent = null;
	private String wrongType = null;
	private String wrongContent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest_wrong);
		setTitleText("纠错", true);
		this.contactInput = ((EditText) findViewById(R.id.editContact));
		this.typeInput = ((EditText) findViewById(R.id.editTypeContent));
		this.contentInput = ((EditText) findViewById(R.id.editContent));
		this.loader = new QueryHandler(this);
		this.submitButton = ((Button) findViewById(R.id.buttonSubmit));
		
		this.submitButton.setOnClickListener(new SuggestWrongSubmitListener(this));
		this.intent = getIntent();
		// getStringExtra returns null when the extra is absent, and TextView.setText treats null
		// as empty, so the box starts blank.
		wrongType = this.intent.getStringExtra("WRONG_TYPE");
		this.typeInput.setText(wrongType);
		wrongContent = this.intent.getStringExtra("WRONG_CONTENT");
		this.contentInput.setText(wrongContent);
	}

	@Override
	public boolean shouldLoad() {
		try {
			StringBuilder localUrl = new StringBuilder(String.valueOf(HttpUtil.baseUrl))
					.append("manager/user/suggestion/").append("?application=")
					.append(HttpUtil.appName).append("&code=")
					.append(AppUtils.urlEncode(DesCrypto.encryptString("PostSuggestion")));
			List<String> lstParams = new ArrayList<String>();
			JSONObject json = new JSONObject();
			try {
				json.put("Message", this.contentInput.getText().toString());
				json.put("Phone", this.contactInput.getText().toString());
				// Title is the only key added beyond those Suggest sends, and it reflects the type
				// box as the user left it.
				json.put("Title", this.typeInput.getText().toString());
			} catch (JSONException e) {
				// A JSON failure is logged and returns false without posting any code to loader.
				AppLogger.getInstance().debug(e.toString());
				return false;
			}
			String value = json.toString();
			AppLogger.getInstance().debug("value:" + value);
			lstParams.add(value);
			String result = HttpUtil.postJsonCheck(localUrl.toString(), lstParams);
			// The exact reply "success" posts 0 and returns true; other replies post -1, and any
			// exception, including one from a null result, posts 2.
			if (result.equals("success")) {
				this.loader.sendEmptyMessage(0);
				return true;
			} else {
				this.loader.sendEmptyMessage(-1);
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.getInstance().debug(e.toString());
			this.loader.sendEmptyMessage(2);
		}
		return false;
	}

	@Override
	public void onLoadStart() {
		// Codes -2 and 1 are not produced by shouldLoad here but are still handled for whoever
		// else posts to loader.
		switch (this.loader.lastWhat) {
		case -2:
			dismissProgress();
			AppUtils
					.showToast(this, AppConfig.errorMessage);
			break;
		case -1:
			dismissProgress();
			AppUtils.showToast(this, "访问服务器失败");
			break;
		case 0:
			dismissProgress();
			this.shareWechat();
			break;
		case 1:
			dismissProgress();
			AppUtils.showToast(this, "无返回信息");
			break;
		case 2:
			dismissProgress();
			AppUtils.showToast(this, "获取的数据不正确，解析失败");
			break;
		}
	}
	public void shareWechat() {
		new AlertDialog.Builder(this).setTitle("提交成功").setMessage("感谢您的宝贵意见,我们将尽快处理。")
				.setPositiveButton(R.string.confirm, new SuggestWrongCloseListener(this))
				.show();
	}
}
