/*
 * Stand-in for cn.sharesdk.tencent.qq.QQ of ShareSDK 2.x (not served; see README "Stand-ins").
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected String getTitle() {
		return "QQ";
	}
}
