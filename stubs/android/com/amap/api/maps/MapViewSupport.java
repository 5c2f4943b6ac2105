/*
 * Part of the AMap 3D map stand-ins (stubs/android; not an AMap class): what MapView and
 * TextureMapView share, a plain view that holds the stand-in AMap, draws it, passes touches to
 * it and keeps its camera across onSaveInstanceState/onCreate.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

abstract class MapViewSupport extends FrameLayout {
	private static final String KEY_CAMERA = "com.amap.api.maps.camera";
	private final AMap map = new AMap(this);

	MapViewSupport(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		double[] c = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(KEY_CAMERA);
		if (c != null && c.length == 3) {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(c[0], c[1]), (float) c[2]));
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition p = map.getCameraPosition();
		outState.putDoubleArray(KEY_CAMERA, new double[] { p.target.latitude, p.target.longitude, p.zoom });
	}

	public void onResume() {
		invalidate();
	}

	/** Nothing runs between draws here, so there is nothing to pause. */
	public void onPause() {
	}

	public void onDestroy() {
		map.onDestroy();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		map.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return map.onTouch(event);
	}
}
