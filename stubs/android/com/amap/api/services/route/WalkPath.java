/*
 * Stand-in for com.amap.api.services.route.WalkPath of the AMap search SDK (see README
 * "Stand-ins").
 */
package com.amap.api.services.route;

import java.util.List;

public class WalkPath extends Path {
	private final List<WalkStep> steps;

	WalkPath(float distance, long duration, List<WalkStep> steps) {
		super(distance, duration);
		this.steps = steps;
	}

	public List<WalkStep> getSteps() {
		return steps;
	}
}
