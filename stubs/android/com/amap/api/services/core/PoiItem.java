/*
 * Stand-in for com.amap.api.services.core.PoiItem of the AMap search SDK (see README
 * "Stand-ins"): one place of a search or reverse-geocode result.
 */
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the fields the app reads are kept here, while the SDK's PoiItem also carries data such as a
 * telephone number and a type description, which code built against this stub cannot read.
 */
public class PoiItem implements Parcelable {
	public static final Parcelable.Creator<PoiItem> CREATOR = new Parcelable.Creator<PoiItem>() {
		@Override
		public PoiItem createFromParcel(Parcel in) {
			PoiItem item = new PoiItem(in.readString(), LatLonPoint.CREATOR.createFromParcel(in), in.readString(), in.readString());
			item.cityName = in.readString();
			item.cityCode = in.readString();
			item.adName = in.readString();
			item.direction = in.readString();
			item.distance = in.readInt();
			return item;
		}

		@Override
		public PoiItem[] newArray(int size) {
			return new PoiItem[size];
		}
	};

	private final String poiId;
	private final LatLonPoint point;
	private final String title;
	private final String snippet;
	private String cityName = "";
	private String cityCode = "";
	private String adName = "";
	private String direction = "";
	private int distance = -1;

	public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
		this.poiId = poiId;
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public String getPoiId() {
		return poiId;
	}

	public String getTitle() {
		return title;
	}

	/** The street address. */
	public String getSnippet() {
		return snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	/** The district name. */
	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	/** Compass direction from the search centre ("" without one). */
	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	/** Metres from the search centre, -1 without one. */
	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(poiId);
		point.writeToParcel(out, flags);
		out.writeString(title);
		out.writeString(snippet);
		out.writeString(cityName);
		out.writeString(cityCode);
		out.writeString(adName);
		out.writeString(direction);
		out.writeInt(distance);
	}

	@Override
	public String toString() {
		return title;
	}
}
