/*
 * Shows a transfer-ordering web page in a WebView with JavaScript enabled, and returns to
 * EnterActivity once the back key finds no WebView history left.
 */
package galvotia.yl.traffic.busmap.break_rule;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import galvotia.yl.traffic.busmap.EnterActivity;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.main.FlipperLayout;

public class PlaneBus extends TitleActivity {
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.plane_bus);
		setTitleText("机场接送",false);

		webView = (WebView) findViewById(R.id.webView_planeBus);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);

		webView.loadUrl("http://203.0.113.20/VFleet/consumer/consumer_order.jsp?orderSource=YD");
		webView.setWebViewClient(new PlaneBusWebViewClient());
	}

	/**
	 * Even an empty WebViewClient makes the WebView load clicked links itself instead of handing
	 * them to an outside browser.
	 */
	public class PlaneBusWebViewClient extends WebViewClient {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;

	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks page history first; only with no history left does it leave, so a page opened
		// inside the WebView is not skipped by one press.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		} else if ((webView.canGoBack() == false)&& ((keyCode == KeyEvent.KEYCODE_BACK))) {
			Intent intent = new Intent();
			intent.setClass(PlaneBus.this, EnterActivity.class);
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			// The layout from getInstance is detached before finishing so a later screen can
			// attach it again.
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
