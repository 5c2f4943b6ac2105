/*
 * Stand-in for com.amap.api.maps.TextureMapView of the AMap 3D map SDK (a native GL renderer that can't run
 * here; see README "Stand-ins"): a plain view holding the stand-in AMap (see MapViewSupport).
 */
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapViewSupport {
	public TextureMapView(Context context) {
		super(context, null, 0);
	}

	public TextureMapView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public TextureMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
