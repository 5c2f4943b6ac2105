/*
 * Stand-in for cn.sharesdk.wechat.moments.WechatMoments of ShareSDK 2.x (not served; see README "Stand-ins").
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected String getTitle() {
		return "微信朋友圈";
	}
}
