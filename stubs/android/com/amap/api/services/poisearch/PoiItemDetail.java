/*
 * Stand-in for com.amap.api.services.poisearch.PoiItemDetail of the AMap search SDK (see README
 * "Stand-ins"). The app only names it in OnPoiSearchListener.onPoiItemDetailSearched, which the
 * stand-in search never calls: the app asks for no place details.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {
	public PoiItemDetail(String poiId, LatLonPoint point, String title, String snippet) {
		super(poiId, point, title, snippet);
	}
}
