/*
 * Stand-in for com.amap.api.maps.CameraUpdateFactory of the AMap 3D map SDK (see README
 * "Stand-ins").
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	static final float MIN_ZOOM = 3;
	static final float MAX_ZOOM = 19;

	private CameraUpdateFactory() {
	}

	static float clampZoom(double zoom) {
		return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(AMap map) {
				CameraPosition c = map.getCameraPosition();
				return new CameraPosition(c.target, clampZoom(zoom), c.tilt, c.bearing);
			}
		};
	}

	public static CameraUpdate changeLatLng(final LatLng target) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(AMap map) {
				CameraPosition c = map.getCameraPosition();
				return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
			}
		};
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(AMap map) {
				CameraPosition c = map.getCameraPosition();
				return new CameraPosition(target, clampZoom(zoom), c.tilt, c.bearing);
			}
		};
	}

	/** Centres the bounds and takes the largest zoom that shows them inside the padding. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(AMap map) {
				CameraPosition c = map.getCameraPosition();
				double x0 = Projection.worldX(bounds.southwest.longitude, 0);
				double x1 = Projection.worldX(bounds.northeast.longitude, 0);
				double y0 = Projection.worldY(bounds.northeast.latitude, 0);
				double y1 = Projection.worldY(bounds.southwest.latitude, 0);
				LatLng center = Projection.fromWorld((x0 + x1) / 2, (y0 + y1) / 2, 0);
				double w = Math.max(1, map.width() - 2 * padding);
				double h = Math.max(1, map.height() - 2 * padding);
				double scale = Math.min(x1 > x0 ? w / (x1 - x0) : Double.MAX_VALUE, y1 > y0 ? h / (y1 - y0) : Double.MAX_VALUE);
				double zoom = scale == Double.MAX_VALUE ? MAX_ZOOM : Math.log(scale) / Math.log(2);
				return new CameraPosition(center, clampZoom(Math.floor(zoom * 10) / 10), c.tilt, c.bearing);
			}
		};
	}
}
