/*
 * Stand-in for com.amap.api.maps.MapView of the AMap 3D map SDK (a native GL renderer that can't run
 * here; see README "Stand-ins"): a plain view holding the stand-in AMap (see MapViewSupport).
 */
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class MapView extends MapViewSupport {
	public MapView(Context context) {
		super(context, null, 0);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
