/*
 * Base activity for screens with a title bar, an options menu and a share popup, built on
 * QueryActivity. onCreate registers the screen with ActivityContainer and, when
 * shouldShowSharePopup allows it, builds the popup. The popup's five buttons all feed onClick,
 * which picks SMS, one-key sharing or a direct WeChat share, each using shareText. The menu sends
 * the user to MainActivity with a "state" extra, taken either from AppConfig.selectedPage or fixed
 * per item. A back press finishes the screen only when both its down and up events reach this
 * activity, and finishActivity does its work at most once.
 */
package galvotia.yl.traffic.busmap;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppUtils;

/**
 * 
 * <p>
 * Title: 标题界面
 * </p>
 * 
 */
public class TitleActivity extends QueryActivity implements OnClickListener {

	/**
	 * 标题
	 */
	RelativeLayout topLayout = null;
	/**
	 * Set by initTitleBar; both stay null until it has run.
	 */
	protected Button leftButton = null;
	protected Button rightButton = null;
	/**
	 * 文本框
	 */
	TextView titleView = null;
	TextView summaryView = null;
	TextView hintView = null;
	TextView tipView = null;
	/**
	 * 底部导航栏
	 */
	protected View bottomView;
	/**
	 * Stored by setState and not read in this class.
	 */
	protected int state;

	/**
	 * 分享菜单
	 */
	public PopupWindow sharePopup = null;
	protected View sharePopupView = null;
	protected LayoutInflater inflater = null;

	/**
	 * Set on the first finishActivity call, so later calls skip the container removal and finish.
	 */
	private boolean finishing = false;
	/**
	 * Becomes true only on a back key-down seen here, so a back key-up whose down went elsewhere
	 * does not finish this screen.
	 */
	private boolean backKeyDown = false;
	
	/**
	 * Text used by the SMS, one-key and WeChat shares alike.
	 */
	protected String shareText;
	/**
	 * 创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityContainer.getInstance().addActivity(this);
		// Registration comes first, so this screen is already in the container when closeOld runs.
		ActivityContainer.getInstance().closeOld();
		
		// The base hook returns false, so the popup stays null unless a subclass overrides
		// shouldShowSharePopup; the share methods call sharePopup.dismiss() and depend on it
		// existing.
		if (shouldShowSharePopup()) {
			initSharePopup();
		}
	}

	/**
	 * 生成菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item ids 1 to 4 here are the cases switched on in onMenuItemSelected.
		menu.add(Menu.NONE, 1, Menu.NONE, "返回主页")
				.setIcon(R.drawable.desk_top_home_bottom);
		menu.add(Menu.NONE, 2, 1, "历史记录")
				.setIcon(R.drawable.desk_top_histroy_bottom);
		menu.add(Menu.NONE, 3, 2, "个人中心")
				.setIcon(R.drawable.desk_top_user_bottom);
		menu.add(Menu.NONE, 4, 3, "退出")
				.setIcon(R.drawable.desk_top_log_out_bottom);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 设置Menu点击动作
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// The value of AppConfig.selectedPage is passed on as the "state" extra to
			// MainActivity. Values without a case, such as 9, 11, 13 or 14, do nothing.
			switch (AppConfig.selectedPage) {
			// Each handled page sends its own value back; for example, selectedPage 5 starts
			// MainActivity with state 5, slides left and finishes this screen.
			case 0:
				Intent intent0 = new Intent();
				intent0.putExtra("state", 0);
				intent0.setClass(TitleActivity.this, MainActivity.class);
				startActivity(intent0);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishActivity();
				break;
			case 1:
				Intent intent = new Intent();
				intent.putExtra("state", 1);
				intent.setClass(TitleActivity.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishActivity();
				break;
			case 2:
				Intent intent3 = new Intent(this, MainActivity.class);
				intent3.putExtra("state", 2);
				startActivity(intent3);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishActivity();
				break;
			case 3:
				Intent intent4 = new Intent();
				intent4.putExtra("state", 3);
				intent4.setClass(TitleActivity.this, MainActivity.class);
				startActivity(intent4);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishActivity();
				break;
			case 4:
				Intent intent5 = new Intent();
				intent5.putExtra("state", 4);
				intent5.setClass(TitleActivity.this, MainActivity.class);
				startActivity(intent5);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishActivity();
				break;
			case 5:
				Intent intent6 = new Intent();
				intent6.putExtra("state", 5);
				intent6.setClass(TitleActivity.this, MainActivity.class);
				startActivity(intent6);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishActivity();
				break;
			case 6:
				Intent intent7 = new Intent();
				intent7.putExtra("state", 6);
				intent7.setClass(TitleActivity.this, MainActivity.class);
				startActivity(intent7);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishActivity();
				break;
			case 7:
				Intent intent8 = new Intent();
				intent8.putExtra("state", 7);
				intent8.setClass(TitleActivity.this, MainActivity.class);
				startActivity(intent8);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishActivity();
				break;
			case 8:
				Intent intent9 = new Intent();
				intent9.putExtra("state", 8);
				intent9.setClass(TitleActivity.this, MainActivity.class);
				startActivity(intent9);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishActivity();
				break;
			case 10:
				Intent intent11 = new Intent();
				intent11.putExtra("state", 10);
				intent11.setClass(TitleActivity.this, MainActivity.class);
				startActivity(intent11);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishActivity();
				break;
			case 12:
				Intent intent13 = new Intent();
				intent13.putExtra("state", 12);
				intent13.setClass(TitleActivity.this, MainActivity.class);
				startActivity(intent13);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishActivity();
				break;
			case 15:
				Intent intent14 = new Intent();
				intent14.putExtra("state", 15);
				intent14.setClass(TitleActivity.this, MainActivity.class);
				startActivity(intent14);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishActivity();
				break;
			case 16:
				Intent intent15 = new Intent();
				intent15.putExtra("state", 16);
				intent15.setClass(TitleActivity.this, MainActivity.class);
				startActivity(intent15);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishActivity();
				break;
			}
			break;
		// History sends a fixed state of 1 and then closes every tracked activity through the
		// container rather than through finishActivity.
		case 2:
			Intent intent18=new Intent();
			intent18.putExtra("state", 1);
			intent18.setClass(TitleActivity.this,MainActivity.class);
			startActivity(intent18);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			ActivityContainer.getInstance().exitAllActivity();
			break;
		case 3:
			// The analytics event is recorded before MainActivity is started with state 0.
			com.umeng.analytics.MobclickAgent.onEvent(this, "enterPerson");
			Intent intent19=new Intent();
			intent19.putExtra("state", 0);
			intent19.setClass(TitleActivity.this,MainActivity.class);
			startActivity(intent19);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			ActivityContainer.getInstance().exitAllActivity();
			break;
		// Exit passes state 13 to MainActivity with no slide transition, then closes all tracked
		// activities.
		case 4:
			Intent intent111 = new Intent();
			intent111.putExtra("state", 13);
			intent111.setClass(TitleActivity.this, MainActivity.class);
			startActivity(intent111);
			ActivityContainer.getInstance().exitAllActivity();
			break;
		}

		// The superclass result is returned for every item, whether handled or not.
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * 初始化分享功能
	 */
	protected void initSharePopup() {
		inflater = this.getLayoutInflater();
		sharePopupView = inflater.inflate(
				R.layout.traffic_status_index_share_pop, null);
		// AppConfig.screenWidth is used as the popup width in pixels.
		sharePopup = new PopupWindow(sharePopupView, AppConfig.screenWidth,
				getResources().getDimensionPixelSize(R.dimen.height_16_160),
				true);
		Drawable d = getResources().getDrawable(R.drawable.share);
		sharePopup.setBackgroundDrawable(d);

		// Touches outside the showing popup dismiss it and are consumed; all other events, and any
		// touch once sharePopup is null, pass through unhandled.
		sharePopup.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (TitleActivity.this.sharePopup == null) {
					return false;
				}

				if (TitleActivity.this.sharePopup.isShowing()
						&& (event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
					TitleActivity.this.sharePopup.dismiss();

					return true;
				}

				return false;

			}

		});

		// All five buttons use this activity as their listener, so onClick maps their ids to a
		// share method.
		ImageButton sina = (ImageButton) sharePopupView
				.findViewById(R.id.traffic_status_index_share_pop_sina);
		ImageButton qqweibo = (ImageButton) sharePopupView
				.findViewById(R.id.traffic_status_index_share_pop_tencent);
		ImageButton qqFriend = (ImageButton) sharePopupView
				.findViewById(R.id.traffic_status_index_share_pop_tencent_friend);
		ImageButton sms = (ImageButton) sharePopupView
				.findViewById(R.id.traffic_status_index_share_pop_sms);
		ImageButton tengxun = (ImageButton) sharePopupView
				.findViewById(R.id.traffic_status_index_share_pop_tengxun);
		sina.setOnClickListener(this);
		qqweibo.setOnClickListener(this);
		qqFriend.setOnClickListener(this);
		sms.setOnClickListener(this);
		tengxun.setOnClickListener(this);
	}

	/**
	 * Receives a code per channel: 1 Sina Weibo, 2 WeChat, 3 WeChat Moments, 4 SMS, 5 Tencent
	 * Weibo; the base does nothing with it.
	 */
	protected void onShareStart(int type) {

	}

	/**
	 * silent true shares straight to the named platform; a null platform leaves the choice to
	 * OnekeyShare's own list.
	 */
	private void shareViaOneKey(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				"notification");
		// Title and title URL are fixed values; only the text varies with shareText.
		oks.setTitle("title");
		oks.setTitleUrl("http://sharesdk.cn");
		oks.setText(this.shareText);
		oks.setComment(" ");

		// 是否直接分享
		oks.setSilent(silent);
		// 指定分享平台
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// The share outcome goes to a ShareListener built around the current loader, which
		// onDestroy in QueryActivity sets to null.
		oks.setCallback(new ShareListener(loader));

		oks.show(this);
	}

	/**
	 * 短信分享
	 */
	protected void shareBySms() {
		onShareStart(4);
		sharePopup.dismiss();
		// shareText goes through SpannableString and back to a plain String for the SMS body.
		AppUtils.sendSms(this, "",new SpannableString(shareText).toString());
	}

	/**
	 * 分享到新浪微博
	 */
	protected void shareToSinaWeibo() {
		onShareStart(1);
		sharePopup.dismiss();
		// 直接分享到新浪微博
		shareViaOneKey(true, "SinaWeibo");
	}

	/**
	 * 分享到腾讯微博
	 */
	protected void shareToTencentWeibo() {
		onShareStart(5);
		sharePopup.dismiss();
		// 直接分享到腾讯微博
		shareViaOneKey(true, "TencentWeibo");
	}

	/**
	 * 分享到朋友圈
	 */
	protected void shareToWechatMoments() {
		onShareStart(3);
		sharePopup.dismiss();
		shareWechatMoments();
	}

	/**
	 * 分享到微信好友
	 */
	protected void shareToWechat() {
		onShareStart(2);
		sharePopup.dismiss();
		shareWechat();
	}

	private void shareWechat() {
		// The platform is fetched by the name "Wechat" and shares directly with the params built
		// below, without OnekeyShare.
		Platform sinaWeibo = ShareSDK.getPlatform(this, "Wechat");
		sinaWeibo.setPlatformActionListener(new ShareListener(loader));
		sinaWeibo.share(buildWechatParams());
	}

	private void shareWechatMoments() {
		Platform sinaWeibo = ShareSDK.getPlatform(this, "WechatMoments");
		sinaWeibo.setPlatformActionListener(new ShareListener(loader));
		sinaWeibo.share(buildWechatMomentsParams());
	}

	private Platform.ShareParams buildWechatParams() {
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.text = this.shareText;
		sp.shareType = 1;
		return sp;
	}

	private Platform.ShareParams buildWechatMomentsParams() {
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.text = this.shareText;
		sp.shareType = 1;
		return sp;
	}

	@Override
	public void onClick(View v) {
		// Ids pair with methods as follows: sina to Sina Weibo, tencent to WeChat, tencent_friend
		// to WeChat Moments, sms to SMS and tengxun to Tencent Weibo; other ids are ignored.
		switch (v.getId()) {
		case R.id.traffic_status_index_share_pop_sina:
			shareToSinaWeibo();
			break;
		case R.id.traffic_status_index_share_pop_tencent:
			shareToWechat();
			break;
		case R.id.traffic_status_index_share_pop_tencent_friend:
			shareToWechatMoments();
			break;

		case R.id.traffic_status_index_share_pop_sms:
			shareBySms();
			break;
		case R.id.traffic_status_index_share_pop_tengxun:
			shareToTencentWeibo();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化标题栏
	 * 
	 * @param shareEnable
	 */
	public void initTitleBar(boolean shareEnable) {
		// The content view must already contain R.id.top, or topLayout is null and addView fails.
		topLayout = (RelativeLayout) this.findViewById(R.id.top);

		View view = this.getLayoutInflater().inflate(R.layout.view_title, null);

		// Each call inflates and adds another title view, and setTitleText calls this method as
		// well.
		topLayout.addView(view);

		titleView = (TextView) view.findViewById(R.id.textInfo);
		leftButton = (Button) view.findViewById(R.id.buttonLeft);
		leftButton.setOnClickListener(new TitleNavClickListener(this));

		rightButton = (Button) view.findViewById(R.id.buttonRight);
		// Hidden with GONE so it takes no space, though its click listener is still attached.
		if (!shareEnable) {
			rightButton.setVisibility(View.GONE);
		}
		rightButton.setOnClickListener(new TitleMenuClickListener(this));
		// bottomView is null when the layout has no R.id.buttom.
		bottomView=findViewById(R.id.buttom);
	}
	/**
	 * Empty hook; nothing in this class calls it.
	 */
	public void onBackPressedAction(){
		
	}
	public void setState(int s){
		state=s;
	}	

	/**
	 * Read once in onCreate; overriding it to return true builds the share popup.
	 */
	public boolean shouldShowSharePopup() {
		return false;
	}

	// 设置标题文字
	public void setTitleText(String title, boolean shareEnable) {
		initTitleBar(shareEnable);

		// The title is restyled after initTitleBar: it fills its parent and is centered,
		// single-line, white and 24sp.
		titleView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		titleView.setTextSize(24);
		titleView.setTextColor(Color.WHITE);
		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine();
		titleView.setText(title);
	}

	@Override
	public void showCancelableProgress(String title) {
		// Unlike the parent, this builds the dialog only when none exists, so later calls re-show
		// it with its first title: showCancelableProgress("A") then ("B") still shows "A" until
		// dismissProgress clears it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(title);
			progressDialog.setMessage("加载中…");
			progressDialog.setOnKeyListener(new TitleBackKeyListener(this));
		}
		progressDialog.show();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Back key-up finishes only after a matching key-down; both key methods return false
		// without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("finishActivity", "KeyUp");
			if (backKeyDown) {
				finishActivity();
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("finishActivity", "KeyDown");
			backKeyDown = true;
		}
		return false;
	}

	/**
	 * synchronized plus the finishing flag means removal from ActivityContainer, finish() and the
	 * right-slide transition happen once, for whichever caller arrives first.
	 */
	synchronized public void finishActivity() {
		if (!finishing) {
			Log.d("finishActivity", "finish");
			finishing = true;
			ActivityContainer.getInstance().deleteActivity();
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	}
	
}
