/*
 * Shows a road video page in a WebView, requests window hardware acceleration on API 14 and above,
 * and offers an SMS subscription through a confirm dialog. An SMS-sent receiver is registered in
 * onCreate and unregistered in onPause, after which the field is cleared. Back presses walk
 * WebView history before returning to EnterActivity.
 */
package galvotia.yl.traffic.busmap.break_rule;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import galvotia.yl.traffic.busmap.EnterActivity;
import galvotia.yl.traffic.busmap.MySmsReceicer;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.main.FlipperLayout;

public class RoadVideo extends TitleActivity {
	private WebView webView;
	MySmsReceicer smsReceiver;
	/**
	 * Only broadcasts with exactly this action pass the receiver's IntentFilter.
	 */
	String sentSmsAction = "SENT_SMS_ACTION";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.break_rule_sea);
		setTitleText("路况视频", true);
		setState(1);
		
		
		Button button = (Button) findViewById(R.id.buttonRight);
		button.setText("一键订购");
		button.setTextColor(getResources().getColor(R.color.white));
		button.setBackgroundResource(R.drawable.bg_blue_conner);
		button.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 60));
		
		// Window-level hardware acceleration is requested only on API 14 and above, before the
		// page starts loading; older devices render the WebView without it.
		if (Build.VERSION.SDK_INT >= 14) {  
	         getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,  
	                     android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);  
	    }  
		  
		webView = (WebView) findViewById(R.id.webView_sea);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.loadUrl("http://wap.transit-portal.example/aspx/1/getPhoneNumSys.aspx?return_url=http%3a%2f%2f203.0.113.10%3a7070%2fvehicle%2fq%2fvideo");
		webView.setWebViewClient(new RoadVideoWebViewClient());
		webView.setWebChromeClient(new RoadVideoChromeClient(RoadVideo.this));
		
		//注册接收短信广播
		smsReceiver = new MySmsReceicer();
		this.registerReceiver(smsReceiver, new IntentFilter(sentSmsAction));

	}

	@Override
	public void onBackPressedAction() {

		// Confirm dialog for the subscription: cancel goes to RoadVideoNoopListener and confirm to
		// RoadVideoSmsListener, each holding this activity.
		new AlertDialog.Builder(this)
				.setTitle("订购确认")
				.setMessage(
						"\t\t\t杭州移动“易车讯”为车主提供尊享便捷服务，用户将享受车辆违法实时提醒，道路管制突发通知，随时随地查询违法记录，更能足不出户动动手指短信处理交通违法，5元/月 发送短信571001到10086开通。")
				.setNegativeButton("取消", new RoadVideoNoopListener(RoadVideo.this))
				.setPositiveButton("一键订购", new RoadVideoSmsListener(RoadVideo.this))
				.create().show();
	}

	public class RoadVideoWebViewClient extends WebViewClient {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	@Override
	protected void onPause() {
		// 注销注册的短信广播，必要！
		super.onPause();
		// The null check keeps a second onPause from calling unregisterReceiver again, which
		// throws IllegalArgumentException for a receiver that is not registered.
		if (smsReceiver != null) {
			this.unregisterReceiver(smsReceiver);
			smsReceiver = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key first consumes WebView history; only when canGoBack is false does it leave for
		// EnterActivity, and both paths return true to stop further handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		} else if ((webView.canGoBack() == false)
				&& ((keyCode == KeyEvent.KEYCODE_BACK))) {

			Intent intent = new Intent();
			intent.setClass(RoadVideo.this, EnterActivity.class);
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			// The FlipperLayout is detached from any parent ViewGroup before finishing so it can
			// be attached again elsewhere.
			FlipperLayout layout = FlipperLayout.getInstance(this);
			if (layout.getParent() instanceof ViewGroup) {
				((ViewGroup) (layout.getParent())).removeView(layout);
			}
			finish();
			return true;
		}
		return false;
	
	}
}
