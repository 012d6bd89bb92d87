/*
 * Stand-in for a ShareSDK share platform: sends nothing; a share reports success at once.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	/** The SDK's action code for a share. */
	static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void share(ShareParams params) {
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {
		public String text;
		public int shareType;
	}
}
