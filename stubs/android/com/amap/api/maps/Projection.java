/*
 * Stand-in for com.amap.api.maps.Projection of the AMap 3D map SDK (see README "Stand-ins"):
 * screen points of the stand-in map, in Web Mercator round the camera target at the view's
 * centre.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public class Projection {
	private final AMap map;

	Projection(AMap map) {
		this.map = map;
	}

	static double worldX(double lng, double zoom) {
		return (lng + 180) / 360 * 256 * Math.pow(2, zoom);
	}

	static double worldY(double lat, double zoom) {
		double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256 * Math.pow(2, zoom);
	}

	static LatLng fromWorld(double x, double y, double zoom) {
		double size = 256 * Math.pow(2, zoom);
		double lng = x / size * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
		return new LatLng(lat, lng);
	}

	/**
	 * The camera's tilt and bearing are ignored here, unlike the SDK, whose projection follows a
	 * tilted or rotated map.
	 */
	public Point toScreenLocation(LatLng point) {
		LatLng target = map.getCameraPosition().target;
		float zoom = map.getCameraPosition().zoom;
		double x = worldX(point.longitude, zoom) - worldX(target.longitude, zoom) + map.width() / 2.0;
		double y = worldY(point.latitude, zoom) - worldY(target.latitude, zoom) + map.height() / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		LatLng target = map.getCameraPosition().target;
		float zoom = map.getCameraPosition().zoom;
		double x = worldX(target.longitude, zoom) + point.x - map.width() / 2.0;
		double y = worldY(target.latitude, zoom) + point.y - map.height() / 2.0;
		return fromWorld(x, y, zoom);
	}
}
