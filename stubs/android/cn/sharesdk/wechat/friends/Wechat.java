/*
 * Stand-in for cn.sharesdk.wechat.friends.Wechat of ShareSDK 2.x (not served; see README "Stand-ins").
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected String getTitle() {
		return "微信";
	}
}
