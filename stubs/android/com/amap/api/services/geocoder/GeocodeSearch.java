/*
 * Stand-in for com.amap.api.services.geocoder.GeocodeSearch of the AMap search SDK (a remote
 * service with a key; see README "Stand-ins"). Reverse geocoding answers with the nearest place
 * of the stand-in list (StubPlaces) as the address and the places round it nearest first; a
 * point farther than StubPlaces.COVERED_METRES from all of them gets an empty address. Answers
 * on the main thread with rCode 0, as the app expects.
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";
	public static final String GPS = "gps";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	/** At most this many places come with a reverse-geocoded address. */
	private static final int MAX_POIS = 10;

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		LatLonPoint p = query.getPoint();
		List<StubPlaces.Place> near = StubPlaces.nearest(p.getLatitude(), p.getLongitude(), StubPlaces.COVERED_METRES);
		List<PoiItem> pois = new ArrayList<PoiItem>();
		for (int i = 0; i < near.size() && i < MAX_POIS; i++) {
			StubPlaces.Place place = near.get(i);
			PoiItem item = place.toPoiItem();
			item.setDistance((int) Math.round(StubPlaces.distance(p.getLatitude(), p.getLongitude(), place.lat, place.lng)));
			item.setDirection(StubPlaces.direction(p.getLatitude(), p.getLongitude(), place.lat, place.lng));
			pois.add(item);
		}
		RegeocodeAddress address = near.isEmpty() ? new RegeocodeAddress("", "", pois)
				: new RegeocodeAddress(near.get(0).fullAddress(), near.get(0).city, pois);
		final RegeocodeResult result = new RegeocodeResult(query, address);
		final OnGeocodeSearchListener l = listener;
		StubPlaces.post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onRegeocodeSearched(result, 0);
				}
			}
		});
	}
}
