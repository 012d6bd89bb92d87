/*
 * Changes the login password. The submit button checks that all three boxes are filled and that
 * the two new entries match, then starts loading. shouldLoad sends a PUT with the phone, the key
 * and MD5 hashes of the old and new passwords, and signals 0 on any non-null reply or -1
 * otherwise. On code 0, onLoadStart stores the new hash in the login preferences, shows a toast
 * and closes the screen.
 */
package galvotia.yl.traffic.busmap.personal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;

import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.DesCrypto;
import galvotia.yl.traffic.busmap.util.HttpUtil;

public class PersonalSettingPwd extends TitleActivity{
	private SharedPreferences prefs;
	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_set_pwd);
		setTitleText("修改密码",false);
		loader = new QueryHandler(this);
		shareWechatMoments();
		shareWechat();
	}

	private void shareWechat(){
		findViewById(R.id.btnQuery).setOnClickListener(this);
	}

	private void shareWechatMoments(){
		oldPwdEdit = (EditText)findViewById(R.id.etPastPwd);
		newPwdEdit = (EditText)findViewById(R.id.etNewPwd1);
		confirmPwdEdit = (EditText)findViewById(R.id.etNewPwd2);
	}

	@Override
	public void onClick(View v){
		switch(v.getId()){
			case R.id.btnQuery:
				// The && chain stops at the first empty box, so only one message is checked per
				// tap.
				if(AppUtils.checkInputNotEmpty(this,oldPwdEdit,"请输入原密码") && 
						AppUtils.checkInputNotEmpty(this,newPwdEdit,"请输入新密码") && 
						AppUtils.checkInputNotEmpty(this,confirmPwdEdit,"请输入新密码")){
					// The two new entries are compared as exact text, with no trimming.
					if(newPwdEdit.getText().toString().equals(confirmPwdEdit.getText().toString())){
						showCancelableProgress("提交数据");
						startLoading();
					}else{
						AppUtils.showToast(this,"二次输入新密码要一致");
					}
				}
			break;
		}
	}

	@Override
	public boolean shouldLoad(){
		boolean isSuccessful = false;
		try{
			// The URL is built by hand from the base URL and the path. The application name and an
			// encrypted, URL-encoded action code are added as query parameters.
			String addr = HttpUtil.baseUrl+"manager/user/user/password/";
			String params = "?application="+HttpUtil.appName;
			String action = "&code="+AppUtils.urlEncode(DesCrypto.encryptString("UserChangePassword"));
			addr = addr+params+action;
			JSONObject jsonData = new JSONObject();
			jsonData.put("Phone", AppConfig.userPhone);
			// Both passwords go into the JSON body as MD5 hashes of the typed text.
			jsonData.put("Password", AppUtils.md5(oldPwdEdit.getText().toString()));
			jsonData.put("NewPassword", AppUtils.md5(newPwdEdit.getText().toString()));
			jsonData.put("Key", AppConfig.userKey);
			String reString = HttpUtil.httpPut(addr, jsonData.toString());
			// Any non-null reply counts as success. Its content is not checked.
			if(reString!=null){
				loader.sendEmptyMessage(0);
				isSuccessful = true;
			}else{
				loader.sendEmptyMessage(-1);
			}
		}catch(Exception ex){
			loader.sendEmptyMessage(-1);
			ex.printStackTrace();
		}
		return isSuccessful;
	}

	@Override
	public void onLoadStart(){
		switch(loader.lastWhat){
		case 0:
			try {
				// The hash is computed again from the edit box, which still holds the new password
				// at this point.
				prefs = this.getSharedPreferences("login", Context.MODE_PRIVATE);
				prefs.edit().putString("pwd",
						AppUtils.md5(newPwdEdit.getText().toString())).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The toast and the close run even if saving to preferences failed above.
			AppUtils.showToast(this, "密码修改成功");
			finishActivity();
			break;
		}
	}

}
