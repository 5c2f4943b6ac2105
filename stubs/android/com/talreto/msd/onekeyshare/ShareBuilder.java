/*
 * Stand-in (stubs/android) for the project's missing com.talreto.msd.onekeyshare classes (see
 * README "Stand-ins"): the one-key share under the names ShareHelper uses.
 */
package com.talreto.msd.onekeyshare;

public class ShareBuilder extends OnekeyShare {
	/** Starts a new share: forgets what an earlier one set. */
	public void init() {
		reset();
	}

	public void setShareParamsCallback(ShareParamsCallback callback) {
		setShareContentCustomizeCallback(callback);
	}
}
