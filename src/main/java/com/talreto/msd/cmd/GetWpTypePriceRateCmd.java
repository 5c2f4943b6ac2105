/*
 * Builds the "cs1/common/getwptypepricerate" request for a location and a service flag. setParams
 * stores latitude, longitude and the flag. getDataId signs the command name with both coordinates.
 * toJson sends all three values.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.WpTypePriceResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWpTypePriceRateCmd extends CmdRequest<WpTypePriceResp> {

	public final String cmdName = "cs1/common/getwptypepricerate";

	public final String clientId = "MSD_ANDROID_1";

	public double lat;

	public double lng;

	public int serviceFlag;

	public GetWpTypePriceRateCmd() {
		super();
	}

	public void setParams( double lat, double lng, int serviceFlag) {

		this.lat = lat;
		this.lng = lng;
		this.serviceFlag = serviceFlag;
	}

	@Override
	public String getCmdName() {
		return cmdName;
	}

	@Override
	public String getDataId() {
		StringBuffer signSeed = new StringBuffer();
		signSeed.append(cmdName);
		// Doubles are appended in Java's Double.toString form. Coordinates 31.2 and 121.5 give
		// "cs1/common/getwptypepricerate_31.2_121.5". serviceFlag is not signed.
		signSeed.append("_").append(lat);
		signSeed.append("_").append(lng);

		String szSign = EncryptUtils.encrypt(signSeed.toString());
		return szSign;
	}

	@Override
	public int getPartId() {
		return 0;
	}

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", cmdName);
			json.put("clientid", clientId);

			// On Android's org.json, put with NaN or an infinite double throws JSONException. The
			// catch then returns JSON that lacks "lat", "lng" and "serviceflag".
			json.put("lat", lat);
			json.put("lng", lng);
			json.put("serviceflag", serviceFlag);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
