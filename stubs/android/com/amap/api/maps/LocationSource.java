/*
 * Stand-in for com.amap.api.maps.LocationSource of the AMap 3D map SDK (see README "Stand-ins"):
 * the app's location provider for the map's my-location layer.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
