/*
 * Stand-in for a ShareSDK share platform: sends nothing; a share reports success at once.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	private PlatformActionListener listener;

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void share(ShareParams params) {
		if (listener != null) {
			listener.onComplete(this, 0, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {
		public String text;
		public int shareType;
	}
}
