/*
 * Stand-in for cn.sharesdk.framework.ShareSDK of ShareSDK 2.x (a share service, not served; see
 * README "Stand-ins"): hands out the four platforms the app shares to.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private static Context context;

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
		ShareSDK.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static void stopSDK() {
		context = null;
	}

	static Context context() {
		if (context == null) {
			throw new IllegalStateException("ShareSDK.initSDK was not called");
		}
		return context;
	}

	/** null for a platform name this stand-in does not know. */
	public static Platform getPlatform(String name) {
		Context c = context();
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(c);
		} else if (QQ.NAME.equals(name)) {
			return new QQ(c);
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat(c);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(c);
		}
		return null;
	}
}
