/*
 * Stand-in for com.amap.api.services.route.Path of the AMap search SDK (see README "Stand-ins"):
 * length in metres and duration in seconds of a route.
 */
package com.amap.api.services.route;

public class Path {
	private final float distance;
	private final long duration;

	Path(float distance, long duration) {
		this.distance = distance;
		this.duration = duration;
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}
}
