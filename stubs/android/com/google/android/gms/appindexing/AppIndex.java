/*
 * Stand-in for com.google.android.gms.appindexing.AppIndex of Google Play services app indexing
 * (not served; see README "Stand-ins"). No-op: nothing is indexed.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {
	public static final Api API = new Api("AppIndex.API");

	public interface AppIndexApi {
		void start(GoogleApiClient client, Action action);

		void end(GoogleApiClient client, Action action);
	}

	public static final AppIndexApi AppIndexApi = new AppIndexApi() {
		@Override
		public void start(GoogleApiClient client, Action action) {
			// No-op stand-in: no app index to report the view to.
		}

		@Override
		public void end(GoogleApiClient client, Action action) {
			// No-op stand-in: no app index to report the view to.
		}
	};

	private AppIndex() {
	}
}
