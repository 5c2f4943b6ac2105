/*
 * Stand-in for com.amap.api.maps.CameraUpdate of the AMap 3D map SDK (see README "Stand-ins"): a
 * change of the stand-in map's camera, made by CameraUpdateFactory.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
	CameraUpdate() {
	}

	/** The camera after this change is applied to the map's current one. */
	abstract CameraPosition apply(AMap map);
}
