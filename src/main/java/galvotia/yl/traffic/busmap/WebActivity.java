/*
 * Shows the page named by the url extra in a WebView with JavaScript on, under a title from the
 * title extra, and opens a cancelable progress dialog once loading starts; WebPageClient gets this
 * activity for page events. The back key steps back through the WebView history and, once there is
 * none, opens EnterActivity, detaches the FlipperLayout from its parent and finishes.
 */
package galvotia.yl.traffic.busmap;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import galvotia.yl.traffic.busmap.main.FlipperLayout;

public class WebActivity extends TitleActivity {
	private String title;
	private String url;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		Intent intent = this.getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		setTitleText(title,false);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new WebPageClient(this));
		webView.loadUrl(url);
		showCancelableProgress("正在获取数据");
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean result = false;
		if (webView.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
			webView.goBack();
			result = true;
		}else if (!webView.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(this, EnterActivity.class);
			this.startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			FlipperLayout layout = FlipperLayout.getInstance(this);
			// A view can have only one parent, so removing it here lets the layout from
			// getInstance be attached again elsewhere.
			if (layout.getParent() instanceof ViewGroup) {
				((ViewGroup) layout.getParent()).removeView(layout);
			}
			finish();
			result = true;
		}
		return result;
	}
	
}
