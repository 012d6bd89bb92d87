/*
 * Stand-in for ShareSDK's entry point: hands out a platform that shares nothing.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static Platform getPlatform(Context context, String name) {
		return new Platform();
	}
}
