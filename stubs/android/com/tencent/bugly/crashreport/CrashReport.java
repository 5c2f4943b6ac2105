/*
 * Stand-in for com.tencent.bugly.crashreport.CrashReport of the Bugly SDK (a crash-upload
 * service; see README "Stand-ins"). No-op: nothing is collected or sent.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
	private CrashReport() {
	}

	public static void initCrashReport(Context context, String appId, boolean debug) {
		// No-op stand-in: crash reports are not uploaded from here.
	}
}
