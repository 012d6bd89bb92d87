/*
 * Runs a screen that loads a web query page inside a WebView with JavaScript on. Page alerts are
 * routed to native dialogs through WzChaXunChromeClient. The title-bar right button is restyled as
 * a subscribe button, and onBackPressedAction opens a paid-subscription confirmation whose
 * positive button makes WzChaXunSmsListener send the text directly. A MySmsReceicer is registered
 * in onCreate for sentSmsAction, the same action the listener's PendingIntent fires. The back key
 * first walks back through WebView history; with none left, it opens EnterActivity and finishes.
 */
package galvotia.yl.traffic.busmap.break_rule;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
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

/**
 * 违章查询
 */
public class WzChaXun extends TitleActivity {
	private WebView webView;
	MySmsReceicer smsReceiver;
	/**
	 * Shared by the IntentFilter registered in onCreate and the Intent built in
	 * WzChaXunSmsListener, so both sides must keep this exact string.
	 */
	String sentSmsAction = "SENT_SMS_ACTION";
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.break_rule_sea);
	    setTitleText("违章查询", true);
	    setState(1);
	    Button button = (Button)this.findViewById(R.id.buttonRight);
		button.setText("一键订购");
		button.setTextColor(getResources().getColor(R.color.white));
		button.setBackgroundResource(R.drawable.bg_blue_conner);
		// RelativeLayout.LayoutParams sizes are in pixels, so the button is 60 pixels high
		// whatever the screen density.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 60);
		button.setLayoutParams(params);	    
	    webView = (WebView) this.findViewById(R.id.webView_sea);
	    webView.getSettings().setJavaScriptEnabled(true); //可用JS
	    webView.getSettings().setLoadsImagesAutomatically(true); //图片自动加载
	    webView.loadUrl("http://203.0.113.36:7070/vehicle/q/query?mobile=13800000000");
	    webView.setWebViewClient(new WzChaXunWebClient());
		// Alert dialogs need an activity context, which is why the client is given this activity.
		webView.setWebChromeClient(new WzChaXunChromeClient(this));
		//for sending activity
		smsReceiver = new MySmsReceicer();
	    // Receives the broadcast fired by the PendingIntent in WzChaXunSmsListener once the text
	    // is sent.
	    registerReceiver(smsReceiver, new IntentFilter(
	    		sentSmsAction));
	}
	// 设置后链接在本WebView内打开
	public class WzChaXunWebClient extends WebViewClient  {
	}
    /**
     * 返回键处理部分
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		//捕获是否点击后退键，以及是否可以后退
		if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
			// Consuming the key here stops the activity from closing while the page still has
			// history.
			webView.goBack();//后退操作
			return true;//表示处理完成，不再想外传播
		}else if(!webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK){
			//跳转到主界面
    		Intent intent = new Intent();
    		// With no page history left, back opens EnterActivity with a left slide instead of
    		// just closing this screen.
    		intent.setClass(WzChaXun.this, EnterActivity.class);       				
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			// The view from FlipperLayout.getInstance is removed from any ViewGroup parent,
			// because Android throws when a view that still has a parent is added to another
			// layout.
			FlipperLayout f = FlipperLayout.getInstance(this);
			if(f.getParent() instanceof ViewGroup)
			{
				((ViewGroup)f.getParent()).removeView(f);
			}
			//结束界面
			WzChaXun.this.finish();
			return true;//表示处理完成，不再想外传播
		}else
			return false;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is displayed for this screen.
		return false;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The null check plus reset make a later pause skip unregisterReceiver, which throws for a
		// receiver that is not registered.
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
			smsReceiver = null;
		}
	}
	/**
	 * Opens the subscription confirmation with its monthly price. Cancel uses a no-op listener;
	 * the positive button sends the text at once through WzChaXunSmsListener.
	 */
	@Override
	public void onBackPressedAction() {
		new AlertDialog.Builder(this)
		.setTitle("订购确认")
		.setMessage("\t\t\t杭州移动“易车讯”为车主提供尊享便捷服务，用户将享受车辆违法实时提醒，道路管制突发通知，随时随地查询违法记录，更能足不出户动动手指短信处理交通违法，5元/月 发送短信571001到10086开通。")
		.setNegativeButton("取消",new WzChaXunNoopListener(this))
		.setPositiveButton("一键订购",new WzChaXunSmsListener(this))
		.create().show();
	}
}
