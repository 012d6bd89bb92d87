/*
 * Lets a signed-in user see their score and phone, open the other personal settings screens, log
 * out, and replace their avatar. A new picture comes back as a camera result (request 100) or a
 * picked image Uri (request 101), and both go into a square crop (request 103). The cropped bitmap
 * is kept in avatarBitmap, then startLoading leads to shouldLoad, which uploads it as Base64
 * inside JSON and posts 102 to loader. onLoadStart shows the new image when loader.lastWhat is
 * 102. tempPicName is set when the camera is launched and read back when its result arrives, so
 * those two steps share that field.
 */
package galvotia.yl.traffic.busmap.personal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.ActivityContainer;
import galvotia.yl.traffic.busmap.MainActivity;
import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.DesCrypto;
import galvotia.yl.traffic.busmap.util.HttpUtil;
import galvotia.yl.traffic.busmap.widget.PhotoPopupWindow;

public class PersonalCenterSetting extends TitleActivity {
	
	private TextView scoreText;
	private TextView phoneText;
	/**
	 * Folder under the external storage root that holds camera shots; buildWechatParams creates
	 * it, and onActivityResult rebuilds the same path from it and tempPicName.
	 */
	private String tempDirName = "busMapTempPic";
	/**
	 * Set only when a camera capture starts; case 100 in onActivityResult needs it to find the
	 * file, so it must still hold the name given to that capture.
	 */
	private String tempPicName;
	/**
	 * Holds the decoded picture between steps; case 103 overwrites it with the cropped bitmap,
	 * which shouldLoad uploads and onLoadStart displays.
	 */
	private Bitmap avatarBitmap;
	private ImageView avatarView;
	PhotoPopupWindow photoPopup;
	/**
	 * Handed to each PhotoPopupWindow made in onClick, so the popup's buttons are handled by a
	 * PersonalCenterSettingClickListener bound to this activity.
	 */
	private View.OnClickListener popupClickListener = new PersonalCenterSettingClickListener(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_setting);
		setTitleText("个人中心设置", false);
		// loader must exist before onActivityResult calls startLoading, because shouldLoad and
		// onLoadStart both use it.
		loader = new QueryHandler(this);

		shareWechat();
		shareWechatMoments();
	}

	private void shareWechat() {
		avatarView = (ImageView)findViewById(R.id.vPic);
		// When PersonConstants.photoBitmap is already set it replaces the layout's default image;
		// when it is null the default stays.
		if(PersonConstants.photoBitmap!=null){
			avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
			avatarView.setImageBitmap(PersonConstants.photoBitmap);
		}
		
		scoreText = (TextView)findViewById(R.id.my_score);
		// The score comes from the launching intent's "score" extra; getStringExtra returns null
		// when that extra is absent.
		String score = getIntent().getStringExtra("score");
		scoreText.setText(score);
		
		phoneText = (TextView)findViewById(R.id.tvTelNUm);
		// The phone label shows AppConfig.userPhone, the same value sent as "Phone" in uploads
		// and as "user" on logout.
		phoneText.setText(AppConfig.userPhone);
	}

	private void shareWechatMoments() {
		findViewById(R.id.layoutModifyPic).setOnClickListener(this);
		findViewById(R.id.layoutModifyPwd).setOnClickListener(this);
		findViewById(R.id.fillPersonInfo).setOnClickListener(this);
		findViewById(R.id.ChangePersonMainBg).setOnClickListener(this);
		findViewById(R.id.layoutScoreRecord).setOnClickListener(this);
		findViewById(R.id.layoutScoreRule).setOnClickListener(this);
		findViewById(R.id.btnExit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id= v.getId();
		switch (id) {
		case R.id.layoutModifyPic:
			// A new popup is built on every tap, replacing the reference held in photoPopup.
			photoPopup = new PhotoPopupWindow(this, popupClickListener);
			photoPopup.showAtLocation((View) this.findViewById(R.id.layout_personal_center_setting),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.layoutModifyPwd:
			AppUtils.startActivityWithSlide(this, PersonalSettingPwd.class);
			break;
		case R.id.fillPersonInfo:
			AppUtils.startActivityWithSlide(this, PersonalFillInfo.class);
			break;
		case R.id.ChangePersonMainBg:
			AppUtils.startActivityWithSlide(this, PersonalSetMainBg.class);
			break;
		case R.id.layoutScoreRecord:
			AppUtils.startActivityWithSlide(this, PersonScoreDetail.class);
			break;
		case R.id.layoutScoreRule:
			// Only the score rule screen gets an extra, type=PersonCenterSetting, which names this
			// screen as the caller.
			AppUtils.startActivityWithExtras(this, PersonScoreRule.class, new BasicNameValuePair("type", "PersonCenterSetting"));
			break;
		case R.id.btnExit:
			// Logout removes the saved user and pwd from the login preferences, closes every
			// activity tracked by ActivityContainer, then starts MainActivity.
			SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
			sharedPreferences.edit().remove("user").commit();
			sharedPreferences.edit().remove("pwd").commit();
			ActivityContainer.getInstance().exitAllActivity();
			Intent intent = new Intent();
			intent.putExtra("state", 0);
			// The phone goes into the intent before AppConfig.userPhone is cleared on the next
			// line; swapping the two would send null.
			intent.putExtra("user", AppConfig.userPhone);
			AppConfig.userPhone=null;
			AppConfig.userKey=null;
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;

		default:
			break;
		}
	}
	
	final void buildWechatParams() {
		// Without mounted external storage there is nowhere to write the capture, so a toast is
		// shown and no camera starts.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File dir = new File(Environment.getExternalStorageDirectory() + "/" + tempDirName);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The file name is AppUtils.getChineseDate plus .jpg, and the same name is used
				// when the result for request 100 comes back.
				tempPicName = AppUtils.getChineseDate() + ".jpg";
				Uri uri = Uri.fromFile(new File(dir, tempPicName));
				intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// Request code 100 sends the result to the camera branch in onActivityResult.
				startActivityForResult(intent, 100);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
		}

	}
	
	final Intent buildWechatMomentsParams() {
		// Returns, rather than starts, an intent asking for content of any image type; the caller
		// picks the request code.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		return intent;
	}
	
	/**
	 * Looks up the file path behind a content Uri through the DATA column of the first row; a null
	 * cursor, a missing column or no rows make this throw, and both callers catch Exception.
	 */
	private String getRealPathFromUri(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	/**
	 * Asks an external crop activity for a 1:1 JPEG of outputX by outputY, with the bitmap
	 * returned in the result data, under the given requestCode.
	 */
	public void startCrop(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; cancelled or failed picks go straight to the
		// superclass and nothing is uploaded.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				File dir = new File(Environment.getExternalStorageDirectory() + "/" + tempDirName + "/" + tempPicName);
				try {
					// Copies the captured file into the media store and parses the returned string
					// as a content Uri, which getRealPathFromUri then turns back into a file path.
					String imagePath = MediaStore.Images.Media.insertImage(getContentResolver(), dir.getAbsolutePath(), null, null);
					Uri uri = Uri.parse(imagePath);

					// This decoded bitmap is replaced by the crop result in case 103 before any
					// upload.
					avatarBitmap = AppUtils.decodeSampledBitmap(new File(getRealPathFromUri(uri)));
					// Crop size is 76 scaled by AppConfig.screenDensity; with a value of 2.0 the
					// output is 152 by 152 pixels.
					startCrop(uri, (int) (AppConfig.screenDensity * 76.0), (int) (AppConfig.screenDensity * 76.0), 103);
				} catch (Exception e) {
					AppLogger.getInstance().log("PersonRegister--" + e.toString());
					e.printStackTrace();
				}
				break;
			case 101:
				// For request 101 the picked image arrives as the result's data Uri.
				Uri data2 = data.getData();
				try {
					String url = getRealPathFromUri(data2);
					AppLogger.getInstance().log("获取到图片地址--" + url);
					avatarBitmap = AppUtils.decodeSampledBitmap(new File(getRealPathFromUri(data2)));
					startCrop(data2, (int) (AppConfig.screenDensity * 76.0), (int) (AppConfig.screenDensity * 76.0), 103);
				} catch (Exception e) {
					AppLogger.getInstance().log("PersonRegister--图片地址找不到");
					e.printStackTrace();
				}
				break;

			case 103:
				Bitmap bm = null;
				// 裁剪结果可能以文件地址返回，也可能直接放在 extras 的 "data" 里
				Uri tempUri = data.getData();
				// A file Uri is decoded first; if that gives nothing, the bitmap under the extras'
				// "data" key is used, and bm stays null if neither exists.
				if (tempUri != null) {
					bm = BitmapFactory.decodeFile(tempUri.getPath());
				}
				if (bm == null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						bm = (Bitmap) extras.get("data");
						if (bm != null) {
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						}
					}
				}
				// Whatever the crop returned, possibly null, becomes avatarBitmap, and the upload
				// starts at once.
				avatarBitmap = bm;
				this.showCancelableProgress("上传图片中.");
				startLoading();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public boolean shouldLoad() {
		// Returns false only when the server answers with a non-empty body; after an exception ret
		// is still true, though -1 has been posted.
		boolean ret = true;
        try {
            // The endpoint URL carries the app name and the URL-encoded result of
            // DesCrypto.encryptString("UserChangeInfo") as its code.
            String key = HttpUtil.baseUrl + "manager/user/user/" + "?application=" + HttpUtil.appName + "&code="
                    + AppUtils.urlEncode(DesCrypto.encryptString("UserChangeInfo"));
            JSONObject jo = new JSONObject();
            jo.put("Phone", AppConfig.userPhone);
            jo.put("Key", AppConfig.userKey);
            // The Image field is the bytes from AppUtils.bitmapToBytes, written as Base64 text
            // with Android's default line wrapping.
            jo.put("Image", Base64.encodeToString(AppUtils.bitmapToBytes(avatarBitmap),Base64.DEFAULT));
            String result = HttpUtil.httpPut(key, jo.toString());
            // An empty response body counts as success and posts 102; any other body posts -1.
            if ("".equals(result)) {
            	 this.loader.sendEmptyMessage(102);
            } else {
                this.loader.sendEmptyMessage(-1);
                ret = false;
            }
        } catch (Exception e) {
            this.loader.sendEmptyMessage(-1);
            e.printStackTrace();
        }
        return ret;
	}
	@Override
	public void onLoadStart() {
		// Only code 102 changes the screen: a toast, and the uploaded bitmap shown stretched to
		// fit the avatar view.
		switch (loader.lastWhat) {
		case 102:
			AppUtils.showToast(this, "图片上传成功");
			avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
			avatarView.setImageBitmap(avatarBitmap);
			break;

		default:
			break;
		}
	}
}
