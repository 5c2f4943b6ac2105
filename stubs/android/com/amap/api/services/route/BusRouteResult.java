/*
 * Stand-in for com.amap.api.services.route.BusRouteResult of the AMap search SDK (see README
 * "Stand-ins"). The app reads it in onBusRouteSearched but asks for no bus route, so the
 * stand-in search never builds one.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class BusRouteResult extends RouteResult {
	private final List<BusPath> paths;

	BusRouteResult(LatLonPoint start, LatLonPoint target, List<BusPath> paths) {
		super(start, target);
		this.paths = paths;
	}

	public List<BusPath> getPaths() {
		return paths;
	}
}
