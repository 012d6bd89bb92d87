/*
 * Base for titled map screens. On create it makes sure the application holds one started
 * BMapManager, adds the activity to ActivityContainer and then calls closeOld, and builds a share
 * popup only when a subclass makes needSharePopup return true. Subclasses call showTitle, which
 * inflates the title bar into the R.id.top view, so the content view holding that id must be set
 * first. Each of the five share buttons goes through onClick to one channel method, which reports
 * a channel code to onShareChannelChosen, dismisses the popup and then shares shareText through
 * ShareSDK or SMS. The home menu item and the back key leave through finishOnce, whose flag lets
 * finish and the container removal run a single time.
 */
package galvotia.yl.traffic.busmap;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.mapapi.BMapManager;

import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;

/*
* 
* 地图父类(有标题的地图页面使用继承该类)
* 
*/
public class TitleMapActivity extends QueryMapActivity implements OnClickListener {
    // -------------------------ui------------------------------
	RelativeLayout titleBar = null;
	
	//左按钮
	Button leftButton= null;
	
	//右按钮
	protected Button rightButton = null;
	
	// 标题文字(中)
	TextView titleText = null;
	
	// activity close flag----------------------------------------
	private boolean finishAllowed = true;
	// --------------------------------------------------------
	private boolean backKeyDown = false;
	
	// share popup
	public PopupWindow sharePopup = null;
	/**
	 * Inflated popup layout whose five channel buttons initSharePopup looks up and wires to
	 * onClick.
	 */
	protected View sharePopupView = null;
	protected LayoutInflater layoutInflater = null;

	// title
	protected String shareTitle;

	// text
	protected String shareText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化地图管理类
		MyApplication app = (MyApplication) this.getApplication();
		// The manager is kept on the application, so only the first titled map screen creates and
		// starts it and later screens reuse it.
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(this);
			// 启动地图引擎
			app.mapManager.init(new MyApplication.MapGeneralListener());
			AppLogger.getInstance().log("调用父类初始化百度地图");
		}
		// Adding first means closeOld runs with this screen already in the container.
		ActivityContainer.getInstance().addActivity(TitleMapActivity.this);
		ActivityContainer.getInstance().closeOld();
		
		// needSharePopup returns false here, so sharePopup stays null unless a subclass overrides
		// it; every share method calls sharePopup.dismiss and depends on that override.
		if (needSharePopup()) {
			initSharePopup();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids run from Menu.FIRST to Menu.FIRST + 3 in display order, and onMenuItemSelected
		// switches on the same ids.
		menu.add(Menu.NONE, Menu.FIRST, 0, "返回主页")
				.setIcon(R.drawable.desk_top_home_bottom);
		menu.add(Menu.NONE, Menu.FIRST + 1, 1, "历史记录")
				.setIcon(R.drawable.desk_top_histroy_bottom);
		menu.add(Menu.NONE, Menu.FIRST + 2, 2, "个人中心")
				.setIcon(R.drawable.desk_top_user_bottom);
		menu.add(Menu.NONE, Menu.FIRST + 3, 3, "退出").setIcon(
				R.drawable.desk_top_log_out_bottom);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Every branch under "返回主页" sends the value of AppConfig.selectedPage as the "state" extra; tabs
	 * 9, 11, 13, 14 and any other value fall through and do nothing.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		Intent intent = null;
		switch (item.getItemId()) {
		case Menu.FIRST:
			// Unlike the other items, this path closes only this screen through finishOnce instead
			// of clearing the whole container.
			switch (AppConfig.selectedPage) {
			case 0:
				intent = new Intent();
				intent.putExtra("state", 0);
				intent.setClass(TitleMapActivity.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishOnce();
				break;
			case 1:
				intent = new Intent();
				intent.putExtra("state", 1);
				intent.setClass(TitleMapActivity.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishOnce();
				break;
			case 2:
				intent = new Intent(TitleMapActivity.this, MainActivity.class);
				intent.putExtra("state", 2);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishOnce();
				break;
			case 3:
				intent = new Intent();
				intent.putExtra("state", 3);
				intent.setClass(TitleMapActivity.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishOnce();
				break;
			case 4:
				intent = new Intent();
				intent.putExtra("state", 4);
				intent.setClass(TitleMapActivity.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishOnce();
				break;
			case 5:
				intent = new Intent();
				intent.putExtra("state", 5);
				intent.setClass(TitleMapActivity.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishOnce();
				break;
			case 6:
				intent = new Intent();
				intent.putExtra("state", 6);
				intent.setClass(TitleMapActivity.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishOnce();
				break;
			case 7:
				intent = new Intent();
				intent.putExtra("state", 7);
				intent.setClass(TitleMapActivity.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishOnce();
				break;
			case 8:
				intent = new Intent();
				intent.putExtra("state", 8);
				intent.setClass(TitleMapActivity.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishOnce();
				break;
			case 10:
				intent = new Intent();
				intent.putExtra("state", 10);
				intent.setClass(TitleMapActivity.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishOnce();
				break;
			case 12:
				intent = new Intent();
				intent.putExtra("state", 12);
				intent.setClass(TitleMapActivity.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishOnce();
				break;
			case 15:
				intent = new Intent();
				intent.putExtra("state", 15);
				intent.setClass(TitleMapActivity.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishOnce();
				break;
			case 16:
				intent = new Intent();
				intent.putExtra("state", 16);
				intent.setClass(TitleMapActivity.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finishOnce();
				break;
			default:
				break;
			}

			break;
		// History opens MainActivity with state 1 and then calls exitAllActivity instead of
		// finishOnce, so finishAllowed stays true on this path.
		case Menu.FIRST + 1:
			intent = new Intent();
			intent.putExtra("state", 1);
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			ActivityContainer.getInstance().exitAllActivity();
			break;
		case Menu.FIRST + 2:
			// Records the enterPerson analytics event before opening MainActivity with state 0.
			com.umeng.analytics.MobclickAgent.onEvent(TitleMapActivity.this, "enterPerson");
			intent = new Intent();
			intent.putExtra("state", 0);
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			ActivityContainer.getInstance().exitAllActivity();
			break;
		case Menu.FIRST + 3:
			// Exit passes state 13 and, unlike the other items, sets no transition animation.
			intent = new Intent();
			intent.putExtra("state", 13);
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			ActivityContainer.getInstance().exitAllActivity();
			break;
		default:
			break;
		}
		// The value returned comes from the superclass, whichever branch ran.
		return super.onMenuItemSelected(featureId, item);
	}

	
	
	/**
	 * 初始化分享框
	 */
	protected void initSharePopup() {
		layoutInflater = getLayoutInflater();
		sharePopupView = layoutInflater.inflate(R.layout.traffic_status_index_share_pop, null);
		// Full width, with a height taken from a dimension resource; the last argument, true,
		// makes the popup focusable.
		sharePopup = new PopupWindow(sharePopupView, LayoutParams.FILL_PARENT,
				getResources().getDimensionPixelSize(R.dimen.height_16_160), true);
		Drawable popupBackground = getResources().getDrawable(R.drawable.share);
		sharePopup.setBackgroundDrawable(popupBackground);
		sharePopup.setTouchInterceptor(new TitleMapOutsideTouchListener(this));
		
		// The ids don't match the channels one for one: ..._tencent is wired to WeChat friends,
		// ..._tencent_friend to WeChat Moments and ..._tengxun to Tencent Weibo, as onClick shows.
		ImageButton sinaShare = (ImageButton) sharePopupView.findViewById(R.id.traffic_status_index_share_pop_sina);
		ImageButton weixinShare = (ImageButton) sharePopupView.findViewById(R.id.traffic_status_index_share_pop_tencent);
		ImageButton pengyouquan = (ImageButton) sharePopupView.findViewById(R.id.traffic_status_index_share_pop_tencent_friend);
		ImageButton msgShare = (ImageButton) sharePopupView.findViewById(R.id.traffic_status_index_share_pop_sms);
		ImageButton txShare = (ImageButton) sharePopupView.findViewById(R.id.traffic_status_index_share_pop_tengxun);

		
		sinaShare.setOnClickListener(this);
		weixinShare.setOnClickListener(this);
		pengyouquan.setOnClickListener(this);
		msgShare.setOnClickListener(this);
		txShare.setOnClickListener(this);
	}

	/**
	 * 供其子类用于区分分享方式
	 * @param shareType 分享方式
	 */
	protected void onShareChannelChosen(int shareType) {
		
	}
	
	/**
	 * 采用其他应用分享
	 */
	protected void shareByOtherApp() {
		// Channel codes given to onShareChannelChosen: 1 for Sina Weibo, 3 for both WeChat
		// targets, 4 for SMS and 5 for Tencent Weibo; 2 is not used in this class.
		onShareChannelChosen(4);
		// Each channel dismisses the popup before starting its share, so the popup is never left
		// open over the share screen or SMS app.
		sharePopup.dismiss();
		// Sends shareText through AppUtils.sendSms with an empty first argument; the
		// SpannableString round trip gives back the same characters.
		AppUtils.sendSms(this, "", new SpannableString(shareText).toString());
	}

	/**
	 * 采用新浪微博分享
	 */
	protected void shareToSina() {
		onShareChannelChosen(1);
		sharePopup.dismiss();
		// silent true asks OnekeyShare to share straight to the named platform instead of opening
		// its edit page first.
		showOneKeyShare(true, "SinaWeibo");
	}

	/**
	 * 采用腾讯微博分享
	 */
	protected void shareToTencentWeibo() {
		onShareChannelChosen(5);
		sharePopup.dismiss();
		showOneKeyShare(true, "TencentWeibo");
	}
	
	/**
	 * 采用微信朋友圈分享
	 */
	protected void shareToWechatMoments() {
		onShareChannelChosen(3);
		sharePopup.dismiss();
		shareWechatMoments();
	}
	
	/**
	 * 采用微信分享
	 */
	protected void shareToWechat() {
		// Both WeChat paths report code 3, so a subclass can't tell friends from Moments by the
		// code alone.
		onShareChannelChosen(3);
		sharePopup.dismiss();
		shareWechat();
	}
	
	/**
	 * 集成shareSDK下的分享方式
	 * @param silent 是否直接分享
	 * @param platform 分享平台
	 */
	private void showOneKeyShare(boolean silent, String platform) {
		// Only the text and the platform change from call to call; the notification, title, title
		// link and comment are fixed, and a null platform skips setPlatform.
		OnekeyShare oks = new OnekeyShare();
		// 通知栏标题
		oks.setNotification(R.drawable.ic_launcher, "notification");
		// 分享标题

		oks.setTitle("title");

		// 标题链接
		oks.setTitleUrl("http://sharesdk.cn");

		// 分享的文本
		oks.setText(shareText);
		// 评论
		oks.setComment(" ");
		// 是否直接分享
		oks.setSilent(silent);

		// 指定分享平台
		if (platform != null) {
			// Here the platform name is one of the two constants passed by shareToSina and
			// shareToTencentWeibo.
			oks.setPlatform(platform);
		}
		// 分享回调
		oks.setCallback(new ShareListener(mapLoader));
		// 执行分享
		oks.show(this);
	}
	
	/**
	 * 微信分享参数
	 */
	private Platform.ShareParams wechatShareParams() {
		// Only text and shareType are filled in; wechatMomentsShareParams sets the same two fields
		// on its own params type.
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.text = shareText;
		sp.shareType = 1;
		return sp;
	}
	
	/**
	 * 微信朋友圈分享参数
	 */
	private Platform.ShareParams wechatMomentsShareParams() {
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.text = shareText;
		sp.shareType = 1;
		return sp;
	}
	
	/**
	 * 微信分享
	 */
	private void shareWechat() {
		// Shares straight through the platform object instead of OnekeyShare, with a new
		// ShareListener holding mapLoader to receive the result.
		Platform platform = ShareSDK.getPlatform(this, "Wechat");
		// 执行分享
		platform.setPlatformActionListener(new ShareListener(mapLoader));
		platform.share(wechatShareParams());
	}
	
	/**
	 * 微信朋友圈分享
	 */
	private void shareWechatMoments() {
		Platform platform = ShareSDK.getPlatform(this, "WechatMoments");
		// 执行分享
		platform.setPlatformActionListener(new ShareListener(mapLoader));
		platform.share(wechatMomentsShareParams());
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Only the five popup buttons are registered with this listener, so other ids fall to the
		// empty default.
		switch (view.getId()) {
		case R.id.traffic_status_index_share_pop_sina:
			shareToSina();
			break;
		case R.id.traffic_status_index_share_pop_tencent:
			shareToWechat();
			break;
		case R.id.traffic_status_index_share_pop_tencent_friend:
			shareToWechatMoments();
			break;
		case R.id.traffic_status_index_share_pop_sms:
			AppUtils.showToast(this, "duanxin");
			shareByOtherApp();
			break;
		case R.id.traffic_status_index_share_pop_tengxun:
			shareToTencentWeibo();
			break;
		default:
			break;
		}
	}

	// 设置标题栏
	public void setupTitleBar(Boolean isRight) {

		// Each call inflates and adds another title view to R.id.top, and the three fields then
		// point at the newest one.
		titleBar = (RelativeLayout) findViewById(R.id.top);

		LayoutInflater inflater = getLayoutInflater();

		// 处理View
		View mapTitleView = inflater
				.inflate(R.layout.view_map_title, null);

		titleBar.addView(mapTitleView);

		titleText = (TextView) mapTitleView.findViewById(R.id.textInfo);

		leftButton = (Button) mapTitleView.findViewById(R.id.buttonLeft);
		// The left button gets a refresh listener and the right one a search listener, both
		// holding this activity.
		leftButton.setOnClickListener(new TitleMapRefreshClickListener(TitleMapActivity.this));

		rightButton = (Button) mapTitleView.findViewById(R.id.buttonRight);
		// isRight is unboxed here, so it must not be null.
		if (!isRight) {
			// GONE rather than INVISIBLE frees the button's space; the search listener below is
			// still attached.
			rightButton.setVisibility(View.GONE);
		}
		rightButton.setOnClickListener(new TitleMapSearchClickListener(TitleMapActivity.this));

	}

	// 实例化具体view控件作用
	protected void onInitViews() {
	}

	/**
	 * Subclasses return true to have onCreate build the share popup.
	 */
	public boolean needSharePopup() {
		return false;
	}

	public void showTitle(String title, Boolean isRight) {
		// Builds the bar first so titleText exists, then stretches it over the bar and shows the
		// title as centred, single-line, opaque white text at size 24.
		setupTitleBar(isRight);
		titleText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		titleText.setTextSize(24.0f);
		titleText.setTextColor(0xFFFFFFFF);
		titleText.setGravity(Gravity.CENTER);
		titleText.setSingleLine();
		titleText.setText(title);

	}

	@Override
	public void showCancelableMapProgress(String title) {
		// The dialog is made once and reused, so later calls keep the first title even when a
		// different one is passed.
		if (mapProgressDialog == null) {
			mapProgressDialog = new ProgressDialog(this);
			// 设置风格
			mapProgressDialog.setProgressStyle(R.style.dialog);
			// 设置标题
			mapProgressDialog.setTitle(title);
			// 设置提示信息
			mapProgressDialog.setMessage("加载中…");

			// Key events while the dialog is showing go to TitleMapBackKeyListener with this
			// activity.
			mapProgressDialog.setOnKeyListener(new TitleMapBackKeyListener(TitleMapActivity.this));
		}
		mapProgressDialog.show();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Closes on the back release only after a back press reached onKeyDown here, so a release
		// whose press went elsewhere does not finish the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("finishActivity", "KeyUp");
			if (backKeyDown) {
				finishOnce();
			}
		}
		// Both key handlers return false without calling super, so the event is reported as not
		// consumed.
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			Log.d("finishActivity", "KeyDown");
			// backKeyDown is never cleared, so after one back press every later back release calls
			// finishOnce, which itself acts only once.
			backKeyDown = true;
		}
		return false;
    }

	/**
	 * 线程安全的finish
	 */
	public synchronized void finishOnce() {
		// Because of the flag and the synchronized method, only the first call from the menu or
		// the back key removes the activity from the container and finishes it; finishAllowed is
		// never reset.
		if (finishAllowed) {
			Log.d("finishActivity", "finish");
			finishAllowed = false;
			ActivityContainer.getInstance().deleteActivity();
			TitleMapActivity.this.finish();
			// Set right after finish, so the closing transition uses the right-push animation.
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
	}
}
