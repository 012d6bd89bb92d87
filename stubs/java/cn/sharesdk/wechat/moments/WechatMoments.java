/*
 * Stand-in for ShareSDK's WeChat Moments platform: only its share parameters.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static class ShareParams extends Platform.ShareParams {
	}
}
