/*
 * Copies four string fields of a courier reply into public fields and joins them with pipes for
 * logging. clearResponse sets each field to "" first, so a missing or null key leaves an empty
 * string rather than null.
 */
package com.talreto.msd.cmd.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class CourierResp extends CmdRespBase {

	/**
	 * 正在送货的快递员id
	 */
	public String zdCourierId;
	/**
	 * 正在送货的快递员名字
	 */
	public String zdCourierName;
	public String courierNum;
	public String sendTime;


	@Override
	public void clearResponse() {
		zdCourierId = "";
		zdCourierName = "";
		courierNum = "";
		sendTime = "";
	}

	@Override
	public int parseResponse(JSONObject jobj) {
		clearResponse();
		if (this.respCode == 0) {
			try {
				if (!jobj.isNull("zdcourierid")) {
					zdCourierId = jobj.getString("zdcourierid");
				}
				if (!jobj.isNull("zdcouriername")) {
					zdCourierName = jobj.getString("zdcouriername");
				}
				if (!jobj.isNull("couriernum")) {
					
					courierNum = jobj.getString("couriernum");
				}
				// The key read for sendTime is "svendtime", the same key ServiceOrderResp reads.
				if (!jobj.isNull("svendtime")) {
					sendTime = jobj.getString("svendtime");
				}
			} catch (JSONException e) {
				// On a type error all four fields return to "", while respCode is still returned
				// as it was.
				clearResponse();
				e.printStackTrace();
			}
		}
		return this.respCode;
	}

	@Override
	public String getResponse() {
		StringBuffer sb = new StringBuffer();
		sb.append("| " + this.zdCourierId);
		sb.append("| " + this.zdCourierName);
		sb.append("| " + this.courierNum);
		sb.append("| " + this.sendTime);
		return sb.toString();
	}

}
