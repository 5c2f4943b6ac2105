/*
 * Stand-in for com.amap.api.services.poisearch.PoiSearch of the AMap search SDK (a remote service
 * with a key; see README "Stand-ins"). Searches the stand-in place list (StubPlaces): keyword in
 * name, address, district or city; category codes; city; within the bound nearest first; paged.
 * Answers on the main thread with rCode 0, as the app expects.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		private final String query;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum;

		public Query(String query, String category, String city) {
			this.query = query == null ? "" : query;
			this.category = category == null ? "" : category;
			this.city = city == null ? "" : city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		/** Pages count from 0. */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		boolean matches(StubPlaces.Place p) {
			if (query.length() > 0 && !(p.name.contains(query) || p.address.contains(query)
					|| p.district.contains(query) || p.city.contains(query))) {
				return false;
			}
			if (category.length() > 0) {
				boolean any = false;
				for (String code : category.split("\\|")) {
					String prefix = code.replaceAll("(00)+$", "");
					if (code.length() > 0 && p.typeCode.startsWith(prefix)) {
						any = true;
					}
				}
				if (!any) {
					return false;
				}
			}
			if (city.length() > 0) {
				String c = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
				if (!p.city.startsWith(c) && !p.cityCode.equals(c)) {
					return false;
				}
			}
			return true;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Query)) {
				return false;
			}
			Query q = (Query) o;
			return query.equals(q.query) && category.equals(q.category) && city.equals(q.city)
					&& pageSize == q.pageSize && pageNum == q.pageNum;
		}

		@Override
		public int hashCode() {
			return ((query.hashCode() * 31 + category.hashCode()) * 31 + city.hashCode()) * 31 + pageSize * 131 + pageNum;
		}
	}

	public static class SearchBound {
		final LatLonPoint center;
		final int radius;

		/** A circle of radius metres round the centre. */
		public SearchBound(LatLonPoint center, int radius) {
			this.center = center;
			this.radius = radius;
		}
	}

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Here the matching and paging run at once on the caller's thread against the bundled list,
	 * and only the listener call is deferred. The SDK's searchPOIAsyn instead sends the query to
	 * the remote service without blocking the caller.
	 */
	public void searchPOIAsyn() {
		final Query q = query;
		final SearchBound b = bound;
		final OnPoiSearchListener l = listener;
		List<StubPlaces.Place> found = new ArrayList<StubPlaces.Place>();
		List<StubPlaces.Place> candidates = b == null ? StubPlaces.all()
				: StubPlaces.nearest(b.center.getLatitude(), b.center.getLongitude(), b.radius);
		for (StubPlaces.Place p : candidates) {
			if (q.matches(p)) {
				found.add(p);
			}
		}
		int size = Math.max(1, q.pageSize);
		int pageCount = (found.size() + size - 1) / size;
		ArrayList<PoiItem> page = new ArrayList<PoiItem>();
		for (int i = q.pageNum * size; i >= 0 && i < found.size() && i < (q.pageNum + 1) * size; i++) {
			StubPlaces.Place p = found.get(i);
			PoiItem item = p.toPoiItem();
			if (b != null) {
				double lat = b.center.getLatitude();
				double lng = b.center.getLongitude();
				item.setDistance((int) Math.round(StubPlaces.distance(lat, lng, p.lat, p.lng)));
				item.setDirection(StubPlaces.direction(lat, lng, p.lat, p.lng));
			}
			page.add(item);
		}
		final PoiResult result = new PoiResult(q, page, pageCount);
		StubPlaces.post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onPoiSearched(result, 0);
				}
			}
		});
	}
}
