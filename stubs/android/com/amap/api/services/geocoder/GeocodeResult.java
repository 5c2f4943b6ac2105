/*
 * Stand-in for com.amap.api.services.geocoder.GeocodeResult of the AMap search SDK (see README
 * "Stand-ins"). The app only names it in OnGeocodeSearchListener.onGeocodeSearched; it makes no
 * forward-geocoding request, so the stand-in never builds one.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
	GeocodeResult() {
	}
}
