/*
 * Stand-in (stubs/android) for the project's missing com.talreto.msd.onekeyshare classes, the
 * one-key share UI built on ShareSDK (see README "Stand-ins"): lets the caller change the
 * content for the platform the user picked, just before it is shared.
 */
package com.talreto.msd.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
