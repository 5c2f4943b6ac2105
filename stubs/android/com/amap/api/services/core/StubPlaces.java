/*
 * Part of the AMap stand-ins (stubs/android; not an AMap class): the small place list
 * (resources/amap_places.txt) that the search, reverse-geocode and location stand-ins answer from,
 * and the straight-line distance they all use.
 */
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class StubPlaces {
	/** Beyond this many metres from every place a point counts as outside the covered area. */
	public static final double COVERED_METRES = 100000;

	public static final class Place {
		public final String name;
		public final String address;
		public final String province;
		public final String city;
		public final String cityCode;
		public final String district;
		public final String typeCode;
		public final double lat;
		public final double lng;
		final String id;

		Place(String id, String[] f) {
			this.id = id;
			name = f[0];
			address = f[1];
			province = f[2];
			city = f[3];
			cityCode = f[4];
			district = f[5];
			typeCode = f[6];
			lat = Double.parseDouble(f[7]);
			lng = Double.parseDouble(f[8]);
		}

		public String fullAddress() {
			return (province.equals(city) ? "" : province) + city + district + address;
		}

		public PoiItem toPoiItem() {
			PoiItem item = new PoiItem(id, new LatLonPoint(lat, lng), name, address);
			item.setCityName(city);
			item.setCityCode(cityCode);
			item.setAdName(district);
			return item;
		}
	}

	private static List<Place> places;

	private StubPlaces() {
	}

	public static synchronized List<Place> all() {
		if (places == null) {
			List<Place> list = new ArrayList<Place>();
			InputStream in = StubPlaces.class.getResourceAsStream("/amap_places.txt");
			if (in == null) {
				throw new IllegalStateException("amap_places.txt is not on the class path");
			}
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.trim().length() == 0 || line.startsWith("#")) {
						continue;
					}
					list.add(new Place("stub" + (list.size() + 1), line.split("\t")));
				}
				reader.close();
			} catch (IOException e) {
				throw new IllegalStateException("amap_places.txt unreadable", e);
			}
			places = Collections.unmodifiableList(list);
		}
		return places;
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371009;
		double p1 = Math.toRadians(lat1);
		double p2 = Math.toRadians(lat2);
		double dp = p2 - p1;
		double dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** The places within maxMetres of the point, nearest first. */
	public static List<Place> nearest(final double lat, final double lng, double maxMetres) {
		List<Place> list = new ArrayList<Place>();
		for (Place p : all()) {
			if (distance(lat, lng, p.lat, p.lng) <= maxMetres) {
				list.add(p);
			}
		}
		Collections.sort(list, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng));
			}
		});
		return list;
	}

	/** One of the eight compass directions (in Chinese) from the first point to the second. */
	public static String direction(double fromLat, double fromLng, double toLat, double toLng) {
		double dy = toLat - fromLat;
		double dx = (toLng - fromLng) * Math.cos(Math.toRadians(fromLat));
		if (dx == 0 && dy == 0) {
			return "";
		}
		double deg = (Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360;
		String[] names = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };
		return names[(int) Math.round(deg / 45) % 8];
	}

	/** Runs the callback on the main thread later, as the SDK's asynchronous calls answer. */
	public static void post(Runnable callback) {
		new android.os.Handler(android.os.Looper.getMainLooper()).post(callback);
	}
}
