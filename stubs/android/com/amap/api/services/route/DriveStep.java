/*
 * Stand-in for com.amap.api.services.route.DriveStep of the AMap search SDK (see README
 * "Stand-ins"): one leg of a drive path, read by the DrivingRouteOverlay stand-in.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {
	private final List<LatLonPoint> polyline;

	DriveStep(List<LatLonPoint> polyline) {
		this.polyline = polyline;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
