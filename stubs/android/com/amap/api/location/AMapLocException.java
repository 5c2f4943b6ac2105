/*
 * Stand-in for the error object of the AMap location SDK 1.x (AMapLocation.getAMapException(),
 * read by MainActivity2; see README "Stand-ins").
 */
package com.amap.api.location;

public class AMapLocException extends Exception {
	private final int errorCode;

	public AMapLocException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
