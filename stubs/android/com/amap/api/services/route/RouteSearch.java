/*
 * Stand-in for com.amap.api.services.route.RouteSearch of the AMap search SDK (a remote service
 * with a key; see README "Stand-ins"). A drive or walk route is the straight path from start to
 * end (through the drive query's waypoints), with its real length and a duration from that
 * length at DRIVE_SPEED or WALK_SPEED. Answers on the main thread with rCode 0, as the app
 * expects.
 */
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StubPlaces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
	/** Metres per second: 30 km/h in town. */
	public static final double DRIVE_SPEED = 30 / 3.6;
	/** Metres per second: 5 km/h. */
	public static final double WALK_SPEED = 5 / 3.6;

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;
		final List<LatLonPoint> passedBy;

		/** mode, avoided areas and the avoided road change nothing on a straight path. */
		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.passedBy = passedBy;
		}
	}

	public static class WalkRouteQuery {
		final FromAndTo fromAndTo;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}
	}

	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		List<LatLonPoint> points = new ArrayList<LatLonPoint>();
		points.add(query.fromAndTo.from);
		if (query.passedBy != null) {
			points.addAll(query.passedBy);
		}
		points.add(query.fromAndTo.to);
		List<DriveStep> steps = new ArrayList<DriveStep>();
		float distance = 0;
		for (int i = 1; i < points.size(); i++) {
			List<LatLonPoint> line = new ArrayList<LatLonPoint>();
			line.add(points.get(i - 1));
			line.add(points.get(i));
			steps.add(new DriveStep(line));
			distance += length(points.get(i - 1), points.get(i));
		}
		DrivePath path = new DrivePath(distance, Math.round(distance / DRIVE_SPEED), steps);
		final DriveRouteResult result = new DriveRouteResult(query.fromAndTo.from, query.fromAndTo.to,
				Collections.singletonList(path));
		final OnRouteSearchListener l = listener;
		StubPlaces.post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onDriveRouteSearched(result, 0);
				}
			}
		});
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		List<LatLonPoint> line = new ArrayList<LatLonPoint>();
		line.add(query.fromAndTo.from);
		line.add(query.fromAndTo.to);
		float distance = length(query.fromAndTo.from, query.fromAndTo.to);
		WalkPath path = new WalkPath(distance, Math.round(distance / WALK_SPEED),
				Collections.singletonList(new WalkStep(line)));
		final WalkRouteResult result = new WalkRouteResult(query.fromAndTo.from, query.fromAndTo.to,
				Collections.singletonList(path));
		final OnRouteSearchListener l = listener;
		StubPlaces.post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onWalkRouteSearched(result, 0);
				}
			}
		});
	}

	private static float length(LatLonPoint a, LatLonPoint b) {
		return (float) StubPlaces.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
	}
}
