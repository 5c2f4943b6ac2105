/*
 * Stand-in for com.amap.api.services.route.BusPath of the AMap search SDK (see README
 * "Stand-ins").
 */
package com.amap.api.services.route;

public class BusPath extends Path {
	BusPath(float distance, long duration) {
		super(distance, duration);
	}
}
