/*
 * Stand-in for com.amap.api.location.LocationProviderProxy of the AMap location SDK 1.x (used by
 * MainActivity2; see README "Stand-ins"): the provider name.
 */
package com.amap.api.location;

public class LocationProviderProxy {
	public static final String AMapNetwork = "lbs";

	private LocationProviderProxy() {
	}
}
