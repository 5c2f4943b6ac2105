/*
 * Stand-in for com.amap.api.location.LocationManagerProxy of the AMap location SDK 1.x (used by
 * MainActivity2; see README "Stand-ins"). It reports like AMapLocationClient: once when minTime
 * is not positive, else every minTime milliseconds until removeUpdates.
 */
package com.amap.api.location;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private final Context context;
	private final Map<AMapLocationListener, AMapLocationClient> clients = new HashMap<AMapLocationListener, AMapLocationClient>();

	private LocationManagerProxy(Context context) {
		this.context = context;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** The provider makes no difference here. */
	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		removeUpdates(listener);
		AMapLocationClient client = new AMapLocationClient(context);
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setOnceLocation(minTime <= 0);
		client.setLocationOption(option);
		client.setLocationListener(listener);
		clients.put(listener, client);
		client.startLocation();
	}

	public void removeUpdates(AMapLocationListener listener) {
		AMapLocationClient client = clients.remove(listener);
		if (client != null) {
			client.onDestroy();
		}
	}

	public void destroy() {
		for (AMapLocationClient client : clients.values()) {
			client.onDestroy();
		}
		clients.clear();
	}
}
