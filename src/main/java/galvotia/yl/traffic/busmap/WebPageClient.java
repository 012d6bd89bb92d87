/*
 * Keeps browsing inside the activity's WebView: each link loads in the same view, and returning
 * true marks it handled. A finished page dismisses the progress indicator, and a load error shows
 * a failure toast and dismisses it too.
 */
package galvotia.yl.traffic.busmap;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import galvotia.yl.traffic.busmap.util.AppUtils;

    class WebPageClient extends WebViewClient {

		final WebActivity activity;

		WebPageClient(WebActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			activity.dismissProgress();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			AppUtils.showToast(activity, "获取数据失败！");
			activity.dismissProgress();
		}
	}
