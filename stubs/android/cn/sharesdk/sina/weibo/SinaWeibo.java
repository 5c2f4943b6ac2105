/*
 * Stand-in for cn.sharesdk.sina.weibo.SinaWeibo of ShareSDK 2.x (not served; see README "Stand-ins").
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected String getTitle() {
		return "新浪微博";
	}
}
