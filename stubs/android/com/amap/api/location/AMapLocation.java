/*
 * Stand-in for com.amap.api.location.AMapLocation of the AMap location SDK (needs the device and
 * the network; see README "Stand-ins"): a position with an error code and the address parts the
 * app reads.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	/** Error codes as the SDK numbers them. */
	public static final int LOCATION_SUCCESS = 0;
	public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
	public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;

	private int errorCode;
	private String errorInfo = "success";
	private String province = "";
	private String city = "";
	private String district = "";
	private String street = "";
	private String poiName = "";
	private String address = "";

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocation(Location location) {
		super(location);
	}

	void setError(int errorCode, String errorInfo) {
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}

	void setAddress(String province, String city, String district, String street, String poiName, String address) {
		this.province = province;
		this.city = city;
		this.district = district;
		this.street = street;
		this.poiName = poiName;
		this.address = address;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	/** The 1.x SDK's form of the error (MainActivity2). */
	public AMapLocException getAMapException() {
		return new AMapLocException(errorCode, errorInfo);
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getPoiName() {
		return poiName;
	}

	public String getAddress() {
		return address;
	}

	@Override
	public String toString() {
		return "latitude=" + getLatitude() + "#longitude=" + getLongitude() + "#province=" + province + "#city=" + city
				+ "#district=" + district + "#street=" + street + "#poiName=" + poiName + "#address=" + address
				+ "#errorCode=" + errorCode + "#errorInfo=" + errorInfo;
	}
}
