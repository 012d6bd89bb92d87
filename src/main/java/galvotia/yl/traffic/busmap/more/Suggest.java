/*
 * Feedback screen: the user enters a message and a contact, and clicks on submit go to
 * SuggestSubmitListener. shouldLoad posts both fields as JSON to the server's suggestion endpoint
 * and reports the outcome by posting a code to loader, a QueryHandler bound to this activity.
 * onLoadStart reads loader.lastWhat, closes the progress indicator and shows either an error toast
 * or, for 0, a thank-you dialog whose button goes to SuggestCloseListener.
 */
package galvotia.yl.traffic.busmap.more;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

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

public class Suggest extends TitleActivity {
	EditText contactInput = null;
	EditText contentInput = null;
	private Button submitButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest);
		setTitleText("意见反馈", true);
		this.contactInput = ((EditText) findViewById(R.id.editContact));
		this.contentInput = ((EditText) findViewById(R.id.editContent));
		// loader must exist before any submission, because shouldLoad and onLoadStart both go
		// through it.
		this.loader = new QueryHandler(this);
		this.submitButton = ((Button) findViewById(R.id.buttonSubmit));
		
		this.submitButton.setOnClickListener(new SuggestSubmitListener(this));
	}

	@Override
	public boolean shouldLoad() {
		// Counts one "CountSugget" analytics event on every attempt, before the outcome is known.
		MobclickAgent.onEvent(this, "CountSugget");// 统计意见反馈的使用量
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
			} catch (JSONException e) {
				AppLogger.getInstance().error(e.toString());
				return false;
			}
			String value = json.toString();
			AppLogger.getInstance().debug("value:" + value);
			// The request body is a one-element list holding the JSON text, such as
			// {"Message":"late bus","Phone":"123"}.
			lstParams.add(value);
			String result = HttpUtil.postJsonCheck(localUrl.toString(), lstParams);
			// Only the exact string "success" counts as accepted and any other reply posts -1. A
			// null result would throw here and reach the outer catch, which posts 2.
			if (result.equals("success")) {
				this.loader.sendEmptyMessage(0);
				return true;
			} else {
				this.loader.sendEmptyMessage(-1);
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.getInstance().error(e.toString());
			this.loader.sendEmptyMessage(2);
		}
		return false;
	}

	@Override
	public void onLoadStart() {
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
				.setPositiveButton(R.string.confirm, new SuggestCloseListener(this))
				.show();
	}
}
