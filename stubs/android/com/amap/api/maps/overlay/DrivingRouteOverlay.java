/*
 * Stand-in for the old com.amap.api.maps.overlay.DrivingRouteOverlay of the AMap 3D map SDK (see
 * README "Stand-ins"): draws a drive path of the search stand-in on the stand-in map as a line
 * with start, end and (optionally) node markers. Icons and colour set through setStartIcon,
 * setEndIcon and setRouteColor win over the overridable get...() defaults.
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {
	protected final Context mContext;
	protected final AMap mAMap;
	private final DrivePath drivePath;
	private final LatLonPoint start;
	private final LatLonPoint end;
	private final List<Marker> markers = new ArrayList<Marker>();
	private Polyline line;
	private boolean nodeIconVisible = true;
	private BitmapDescriptor startIcon;
	private BitmapDescriptor endIcon;
	private Integer routeColor;

	public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end) {
		mContext = context;
		mAMap = amap;
		drivePath = path;
		this.start = start;
		this.end = end;
	}

	private static LatLng latLng(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}

	private List<LatLng> points() {
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(latLng(start));
		for (DriveStep step : drivePath.getSteps()) {
			for (LatLonPoint p : step.getPolyline()) {
				LatLng l = latLng(p);
				if (!l.equals(points.get(points.size() - 1))) {
					points.add(l);
				}
			}
		}
		if (!latLng(end).equals(points.get(points.size() - 1))) {
			points.add(latLng(end));
		}
		return points;
	}

	public void addToMap() {
		removeFromMap();
		line = mAMap.addPolyline(new PolylineOptions().addAll(points())
				.color(routeColor != null ? routeColor : getDriveColor()).width(getRouteWidth()));
		markers.add(mAMap.addMarker(new MarkerOptions().position(latLng(start))
				.icon(startIcon != null ? startIcon : getStartBitmapDescriptor())));
		markers.add(mAMap.addMarker(new MarkerOptions().position(latLng(end))
				.icon(endIcon != null ? endIcon : getEndBitmapDescriptor())));
		if (nodeIconVisible) {
			List<DriveStep> steps = drivePath.getSteps();
			for (int i = 1; i < steps.size(); i++) {
				markers.add(mAMap.addMarker(new MarkerOptions().position(latLng(steps.get(i).getPolyline().get(0)))
						.anchor(0.5f, 0.5f).icon(getWalkBitmapDescriptor())));
			}
		}
	}

	public void removeFromMap() {
		if (line != null) {
			line.remove();
			line = null;
		}
		for (Marker m : markers) {
			m.remove();
		}
		markers.clear();
	}

	/** Moves the camera so the whole route shows. */
	public void zoomToSpan() {
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		for (LatLng p : points()) {
			b.include(p);
		}
		mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
	}

	public void setNodeIconVisibility(boolean visible) {
		nodeIconVisible = visible;
	}

	public void setStartIcon(int resId) {
		startIcon = BitmapDescriptorFactory.fromResource(resId);
		if (!markers.isEmpty()) {
			markers.get(0).setIcon(startIcon);
		}
	}

	public void setEndIcon(int resId) {
		endIcon = BitmapDescriptorFactory.fromResource(resId);
		if (markers.size() > 1) {
			markers.get(1).setIcon(endIcon);
		}
	}

	public void setRouteColor(int color) {
		routeColor = color;
		if (line != null) {
			line.setColor(color);
		}
	}

	protected BitmapDescriptor getStartBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
	}

	protected BitmapDescriptor getEndBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
	}

	/** The picture of the points where the path turns. */
	protected BitmapDescriptor getWalkBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
	}

	protected int getDriveColor() {
		return 0xff537edc;
	}

	protected float getRouteWidth() {
		return 18;
	}
}
