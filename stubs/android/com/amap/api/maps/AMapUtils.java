/*
 * Stand-in for com.amap.api.maps.AMapUtils of the AMap 3D map SDK (see README "Stand-ins").
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.StubPlaces;

public final class AMapUtils {
	private AMapUtils() {
	}

	/** Straight-line distance in metres. */
	public static float calculateLineDistance(LatLng a, LatLng b) {
		return (float) StubPlaces.distance(a.latitude, a.longitude, b.latitude, b.longitude);
	}
}
