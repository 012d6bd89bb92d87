/*
 * Runs the user-registration screen. It binds the input and profile fields, lets the user pick an
 * avatar from the camera or gallery, checks the entries, and then posts a registration JSON on the
 * loader thread. Worker results come back as codes sent through the shared loader handler and are
 * handled in onLoadStart. Code 0 (registered) starts a RegisterRefreshTask thread. Code 100
 * (logged in) saves the phone and MD5 password to the "login" preferences, sets a push alias and
 * opens PersonalCenter with the login response. onCreate must find the views before it attaches
 * listeners, and onResume redisplays any stored avatar.
 */
package galvotia.yl.traffic.busmap.personal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.DesCrypto;
import galvotia.yl.traffic.busmap.util.HttpUtil;
import galvotia.yl.traffic.busmap.widget.PhotoPopupWindow;

public class PersonRegister extends TitleActivity {

	// 用户输入
	private EditText[] inputFields;
	/**
	 * inputIds, inputKeys and inputLabels are parallel and indexed together: 0 phone, 1 password,
	 * 2 confirmation, 3 email. Reordering one array without the others mismatches JSON keys and
	 * error labels.
	 */
	private int[] inputIds = new int[] { R.id.etTel, R.id.etNewPwd,
			R.id.etAgainPwd, R.id.etEmail };

	/**
	 * The confirmation slot has an empty key because shouldLoad skips index 2 and never sends it.
	 */
	private String[] inputKeys = new String[] { "Phone", "Password", "",
			"Mail" };// 手机号码、密码、重新输入，邮箱

	private String[] inputLabels = new String[] { "手机号码", "登陆密码", "确认密码",
			"电子邮箱" };

	// 高级信息
	private EditText[] profileFields;
	/**
	 * Parallel to profileKeys; shareWechatMoments prefills indexes 1 and 2 with the device model
	 * and OS release.
	 */
	private int[] profileIds = new int[] { R.id.etYear, R.id.etTypeTel,
			R.id.etSystemVersion };

	private String[] profileKeys = new String[] { "Age", "PhoneType", "Version" };// 年龄、手机类型、系统版本

	private Spinner sexSpinner, incomeSpinner;
	private ImageView avatarView;
	
	private View agreeView;
	private TextView ruleView;
	/**
	 * Starts true, so the terms count as agreed by default; the vAgreeRule view toggles it and
	 * validateInput checks it last.
	 */
	private boolean agreeRule = true;

	/**
	 * Null until onActivityResult decodes a camera or gallery image; while null, shouldLoad
	 * uploads the default drawable instead.
	 */
	private Bitmap avatarBitmap;

	/**
	 * Raw login response stored by buildWechatMomentsParams and handed to PersonalCenter as
	 * userInfoList when code 100 arrives.
	 */
	private String loginResult;
	
	private SharedPreferences loginPrefs;
	private SharedPreferences iconPrefs;
	private String picUrl;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.personal_register);
		setTitleText("个人中心", false);
		// Views must be found before buildWechatParams attaches listeners to them, otherwise
		// avatarView and agreeView would still be null.
		shareWechatMoments();
		buildWechatParams();
		loader = new QueryHandler(this);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so an avatar path saved in user_icon preferences is shown again
		// after returning from other screens.
		shareWechat();
		super.onResume();
	}

	/**
	 * Loads the avatar from the url_pic path. An empty path shows the default icon, and a missing
	 * file shows the default icon plus a toast. If decoding throws IOException, it is logged and
	 * the view is left unchanged.
	 */
	private void shareWechat() {
		// 加载已存在的头像
		iconPrefs = getSharedPreferences("user_icon", Context.MODE_PRIVATE);
		picUrl = iconPrefs.getString("url_pic", "");
		if (picUrl.equals("")) {
			avatarView.setBackgroundResource(PersonConstants.defaultPicIcon);
		} else {
			if (new File(picUrl).exists()) {
				try {
					avatarView.setImageBitmap(AppUtils.decodeSampledBitmap(new File(picUrl)));
				} catch (IOException e) {
					AppLogger.getInstance().log("PersonRegister--图片地址找不到");
					e.printStackTrace();
				}
			} else {
				avatarView.setBackgroundResource(PersonConstants.defaultPicIcon);
				AppUtils.showToast(this, "您之前选择的头像图片不存在");
			}
		}
	}

	private void shareWechatMoments() {
		// 获取用户输入的各项信息
		inputFields = new EditText[inputIds.length];
		for (int i = 0; i < inputIds.length; i++) {
			inputFields[i] = (EditText) findViewById(inputIds[i]);
		}
		// Prefills the phone when one is already known app-wide; otherwise the field keeps its
		// layout default.
		if(AppConfig.phoneNumber != null){
			inputFields[0].setText(AppConfig.phoneNumber);
		}
		profileFields = new EditText[profileIds.length];
		for (int i = 0; i < profileIds.length; i++) {
			profileFields[i] = (EditText) findViewById(profileIds[i]);
		}
		profileFields[1].setText(android.os.Build.MODEL);
		profileFields[2].setText(android.os.Build.VERSION.RELEASE);

		// 部分高级信息需要选择
		sexSpinner = (Spinner) findViewById(R.id.spSex);
		incomeSpinner = (Spinner) findViewById(R.id.spIncome);

		// 头像
		avatarView = (ImageView) findViewById(R.id.ivPic);
		
		// 注册须知
		agreeView = findViewById(R.id.vAgreeRule);
		ruleView = (TextView) findViewById(R.id.tvRegisterRule);
		// One link span and one blue span cover the whole sentence, so tapping anywhere opens the
		// terms page. LinkMovementMethod is needed for the URLSpan to react to taps.
		SpannableString ss = new SpannableString("我已阅读并完全同意服务条款");
		ss.setSpan(new URLSpan("http://wap.transit.example/3/clause.html"), 0,
				ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.BLUE), 0, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ruleView.setMovementMethod(LinkMovementMethod.getInstance());
		ruleView.setText(ss);
	}

	private void buildWechatParams() {
		findViewById(R.id.btnRegister).setOnClickListener(this); // 注册

		avatarView.setOnClickListener(this);// 选择头像

		agreeView.setOnClickListener(this);// 接受注册条约
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRegister:
			// Progress and loading start only when every check passes; a failed check has already
			// shown its own toast.
			boolean validated = validateInput();
			if (validated) {
				showCancelableProgress("注册中..");
				startLoading();
			}
			break;

		case R.id.ivPic:
			// A new popup is built on each tap, and popupListener receives the user's photo
			// choice.
			picPopup = new PhotoPopupWindow(PersonRegister.this, popupListener);
			picPopup.showAtLocation((View) this.findViewById(R.id.personal_register),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		case R.id.vAgreeRule:
			if (agreeRule) {
				agreeRule = false;
				agreeView.setBackgroundResource(R.drawable.icon_corner_select_off);
			} else {
				agreeView.setBackgroundResource(R.drawable.icon_corner_select_on);
				agreeRule = true;
			}
			break;
		}
	}

	/**
	 * Sends the registration request and reports through loader: 0 when the body is exactly
	 * "success", and -1 for any other body or any exception. The list holds a single JSON string
	 * containing the spinners, the non-blank profile fields, the phone, email and MD5 password,
	 * and the avatar as Base64.
	 */
	@Override
	public boolean shouldLoad() {
		try {
			
			MobclickAgent.onEvent(this, "countUserRegister");
			
			String url = HttpUtil.baseUrl + "manager/user/user/"
					+ "?application=" + HttpUtil.appName
					+ "&code=" + AppUtils.urlEncode(DesCrypto.encryptString("UserRegister"));

			List<String> list = new ArrayList<String>();
			JSONObject object = new JSONObject();
			// Spinner positions are zero-based, so adding one sends 1 for the first entry; for
			// example, the third income option sends 3.
			object.put("Sex", sexSpinner.getSelectedItemPosition() + 1);
			object.put("Income", incomeSpinner.getSelectedItemPosition() + 1);

			for (int i = 0; i < profileFields.length; i++) {
				// Blank profile fields are left out rather than sent as empty strings.
				if (!"".equals(profileFields[i].getText().toString().trim())) {
					object.put(profileKeys[i], profileFields[i].getText()
							.toString());
				}
			}

			for (int i = 0; i < inputFields.length; i++) {
				// Indexes 0 and 3 are sent as typed and index 2 is dropped; index 1 is sent only
				// as its MD5 by the branch below.
				if (i != 1 && i != 2) {
					// 不传重复输入的密码
					object.put(inputKeys[i], inputFields[i].getText()
							.toString());
				}
				if (i == 1) {
					object.put(inputKeys[i],
							AppUtils.md5(inputFields[i].getText().toString()));
				}
			}

			// 头像
			if (avatarBitmap == null) {
				// With no chosen avatar the default drawable is encoded, so "Image" is present in
				// every request.
				object.put(
						"Image",
						Base64.encodeToString(AppUtils
								.bitmapToBytes(AppUtils
										.drawableToBitmap(getResources()
												.getDrawable(
														R.drawable.icon_defult_pic))),
								Base64.DEFAULT));
			} else {
				object.put(
						"Image",
						Base64.encodeToString(
								AppUtils.bitmapToBytes(avatarBitmap),
								Base64.DEFAULT));
			}

			list.add(object.toString());

			String result = HttpUtil.postJsonCheck(url, list);
			if ("success".equals(result)) {
				loader.sendEmptyMessage(0);
				return true;
			} else {
				loader.sendEmptyMessage(-1);
				return false;
			}
		} catch (Exception e) {
			// 以防意外
			loader.sendEmptyMessage(-1);
			e.printStackTrace();
			return true;
		}
	}

	/** 加载线程结束后的处理 */
	@Override
	public void onLoadStart() {
		// Branches on the last code posted to loader. 0 after registration starts the refresh
		// thread, and 100 after login saves the credentials and moves on. Other codes, such as -1,
		// take no action here.
		switch (loader.lastWhat) {
		case 0:// 注册成功
			try {
				Thread loginRefreshThread = new Thread(
						new RegisterRefreshTask(this));
				loginRefreshThread.start();
			} catch (Exception e) {
			}
			break;

		case 100:// 登录完成

			// 保存登陆信息
			loginPrefs = getSharedPreferences("login", Context.MODE_PRIVATE);
			// The saved password is the MD5 form, matching what was sent to the server, not the
			// plain text.
			loginPrefs.edit().putString("user", inputFields[0].getText().toString()).commit();
			try {
				loginPrefs.edit().putString("pwd", AppUtils.md5(inputFields[1].getText().toString())).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Finishing before starting PersonalCenter keeps the registration screen out of the
			// back stack.
			finish();
			setPushAlias(inputFields[0].getText().toString());// 设置推送别名
			AppUtils.startActivityWithExtras(PersonRegister.this,
					PersonalCenter.class, new BasicNameValuePair("userInfoList",
							loginResult));
			break;
		}
	}

	/**
	 * Only an alias accepted by AppUtils.isValidName is set, as a one-element set; otherwise no
	 * alias call is made.
	 */
	private void setPushAlias(String alias) {
		Set<String> set = new LinkedHashSet<String>();
		if (AppUtils.isValidName(alias)) {
			set.add(alias);
			JPushInterface.setAliasAndTags(getApplicationContext(), null, set);
		}
	}

	/**
	 * Logs in with the phone and MD5 password just entered, using an HTTP PUT. A non-null body is
	 * kept in loginResult and signalled as 100; a null body or any exception sends -1. It is
	 * package-visible rather than private.
	 */
	final void buildWechatMomentsParams() {
		try{
			String url = HttpUtil.baseUrl + "manager/user/user/login/"
					+ "?application=" + HttpUtil.appName
					+ "&code=" + AppUtils.urlEncode(DesCrypto.encryptString("UserLogin"));
			
			JSONObject object = new JSONObject();
			object.put("Phone", inputFields[0].getText().toString());
			object.put("Password",
					AppUtils.md5(inputFields[1].getText().toString()));

			// 模拟登陆流程
			String info = HttpUtil.httpPut(url, object.toString());
			if (info != null) {
				loginResult = info;
				loader.sendEmptyMessage(100);
			} else {
				loader.sendEmptyMessage(-1);
			}
		}catch(Exception e){
			loader.sendEmptyMessage(-1);
			e.printStackTrace();
		}
	}

	PhotoPopupWindow picPopup; // 自定义的头像选择弹出框
	private View.OnClickListener popupListener = new PhotoOptionListener(this);

	/**
	 * Checks phone, password, confirmation and email in that order and stops at the first empty
	 * one, then requires matching passwords and agreement. For example, an empty email with
	 * mismatched passwords reports only the email.
	 */
	private boolean validateInput() {
		// 检查各个必填文本框内容是否合法
		for (int i = 0; i < inputFields.length; i++) {
			if (!AppUtils.checkInputNotEmpty(PersonRegister.this,
					inputFields[i], inputLabels[i] + "不能为空")) {
				return false;
			}
		}
		if (!inputFields[1].getText().toString()
				.equals(inputFields[2].getText().toString())) {
			AppUtils.showToast(PersonRegister.this, "二次输入的密码要一样哟");
			return false;
		}
		if (!agreeRule) {
			AppUtils.showToast(PersonRegister.this, "请先同意服务条款");
			return false;
		}
		return true;
	}

	/**
	 * Only builds a GET_CONTENT intent for any image type; the caller launches it.
	 * onActivityResult handles the gallery result only under request code 101.
	 */
	final Intent createPickImageIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		return intent;
	}

	private String tempDirName = "busMapTempPic";

	/**
	 * Needs mounted external storage. It creates busMapTempPic if absent, names the file from
	 * AppUtils.getChineseDate plus ".jpg", and asks the camera to write there under request code
	 * 100. imageFileName is kept because onActivityResult rebuilds the same path from it.
	 */
	final void takePhoto() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				// 设置照片存储位置 image capture
				File path = new File(Environment.getExternalStorageDirectory()
						+ "/" + tempDirName);
				if (!path.exists()) {
					path.mkdirs();
				}
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				imageFileName = AppUtils.getChineseDate()+".jpg";
				Uri uri = Uri.fromFile(new File(path, imageFileName));
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, 100);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
		}
	}

	// 图片在本机的路径
	private String imagePath;

	/**
	 * Resolves a content Uri to a file path by querying MediaStore's DATA column and reading it
	 * from the first row.
	 */
	private String getRealPathFromUri(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	private String imageFileName;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results, such as a cancelled pick, are ignored, but the super call still runs.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				File tempFile = new File(Environment.getExternalStorageDirectory() + "/" + tempDirName + "/" + imageFileName);
				// 获取图片存储位置
				try {
					// The captured file is first inserted into the media store and its new content
					// Uri resolved back to a path, so camera and gallery images both decode
					// through getRealPathFromUri.
					Uri photoUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),tempFile.getAbsolutePath(), null,null));
					avatarBitmap = AppUtils.decodeSampledBitmap(new File(getRealPathFromUri(photoUri)));
					avatarView.setImageBitmap(avatarBitmap);
					imagePath = getRealPathFromUri(photoUri);// 获取图片的本机地址
				} catch (Exception e) {
					AppLogger.getInstance().log("PersonRegister--"+e.toString());
					e.printStackTrace();
				}
				break;

			case 101:// 从相册选择的图片
				Uri uri = data.getData();
				// imagePath is recorded for the picked image alongside the decoded bitmap.
				imagePath = getRealPathFromUri(uri);// 获取图片的本机地址
				AppLogger.getInstance().log("获取到图片地址--"+imagePath);
				try {
					avatarBitmap = AppUtils.decodeSampledBitmap(new File(getRealPathFromUri(uri)));
					avatarView.setImageBitmap(avatarBitmap);
				} catch (IOException e) {
					AppLogger.getInstance().log("PersonRegister--图片地址找不到");
					e.printStackTrace();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
