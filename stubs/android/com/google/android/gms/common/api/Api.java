/*
 * Stand-in for com.google.android.gms.common.api.Api of Google Play services (not served; see
 * README "Stand-ins"): names an API to add to a GoogleApiClient.
 */
package com.google.android.gms.common.api;

public final class Api {
	private final String name;

	public Api(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
