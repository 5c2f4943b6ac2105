/*
 * Stand-in for com.amap.api.maps.model.Marker of the AMap 3D map SDK (see README "Stand-ins"): a
 * marker kept on the stand-in map view (com.amap.api.maps.AMap).
 */
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

public final class Marker {
	private final List<Marker> owner;
	private final View mapView;
	private LatLng position;
	private String title;
	private BitmapDescriptor icon;
	private final float anchorU;
	private final float anchorV;
	private Object object;

	public Marker(MarkerOptions options, List<Marker> owner, View mapView) {
		this.owner = owner;
		this.mapView = mapView;
		position = options.getPosition();
		title = options.getTitle();
		icon = options.getIcon();
		anchorU = options.getAnchorU();
		anchorV = options.getAnchorV();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		mapView.invalidate();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		mapView.invalidate();
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	/** Takes the marker off the map. */
	public void remove() {
		owner.remove(this);
		mapView.invalidate();
	}

	public void destroy() {
		remove();
	}
}
