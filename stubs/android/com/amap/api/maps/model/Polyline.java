/*
 * Stand-in for com.amap.api.maps.model.Polyline of the AMap 3D map SDK (see README "Stand-ins"):
 * a line kept on the stand-in map view.
 */
package com.amap.api.maps.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private final List<Polyline> owner;
	private final View mapView;
	private final List<LatLng> points;
	private int color;
	private final float width;

	public Polyline(PolylineOptions options, List<Polyline> owner, View mapView) {
		this.owner = owner;
		this.mapView = mapView;
		points = new ArrayList<LatLng>(options.getPoints());
		color = options.getColor();
		width = options.getWidth();
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
		mapView.invalidate();
	}

	public float getWidth() {
		return width;
	}

	public void remove() {
		owner.remove(this);
		mapView.invalidate();
	}
}
