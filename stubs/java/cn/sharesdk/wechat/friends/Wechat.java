/*
 * Stand-in for ShareSDK's WeChat (friends) platform: only its share parameters.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static class ShareParams extends Platform.ShareParams {
	}
}
