/*
 * Parses a service-order reply into ids, courier details, times, a payment flag and an amount. It
 * uses its own respCode2, read from the reply's "respcode", instead of the inherited respCode.
 * clearResponse sets respCode2 to 1 and every other field to zero or "", and parseResponse returns
 * respCode2.
 */
package com.talreto.msd.cmd.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderResp extends CmdRespBase {

	/**
	 * The default 1 is what the caller gets back when the reply has no "respcode" key or a JSON
	 * error occurs.
	 */
	public int respCode2; // 1:未获取到命令响应报文 0:服务处理成功 其它: 错误码
	/**
	 * 服务订单id
	 */
	public long myServiceId;
	public long zdCourierId;
	public String zdCourierName;
	public int courierNum;
	public String sendTime;
	public String sysCurrTime;
	public int paySuccess;
	public long orderMoney;


	@Override
	public void clearResponse() {
		respCode2 = 1;
		myServiceId = 0;
		zdCourierId = 0;
		zdCourierName = "";
		courierNum = 0;
		sendTime = "";
		sysCurrTime = "";
		paySuccess = 0;
		orderMoney = 0;
	}

	@Override
	public int parseResponse(JSONObject jobj) {
		clearResponse();
		// clearResponse has just set respCode2 to 1, so this branch is always taken and the reply
		// is parsed whatever its code.
		if (this.respCode2 == 1) {
			try {

				if (!jobj.isNull("respcode")) {
					respCode2 = jobj.getInt("respcode");
				}
				if (!jobj.isNull("myserviceid")) {
					myServiceId = jobj.getLong("myserviceid");
				}
				if (!jobj.isNull("zdcourierid")) {
					zdCourierId = jobj.getLong("zdcourierid");
				}
				if (!jobj.isNull("zdcouriername")) {
					zdCourierName = jobj.getString("zdcouriername");
				}
				if (!jobj.isNull("couriernum")) {
					courierNum = jobj.getInt("couriernum");
				}
				if (!jobj.isNull("svendtime")) {
					sendTime = jobj.getString("svendtime");
				}
				if (!jobj.isNull("syscurrtime")) {
					sysCurrTime = jobj.getString("syscurrtime");
				}
				if (!jobj.isNull("paysuccess")) {
					paySuccess = jobj.getInt("paysuccess");
				}
				if (!jobj.isNull("ordermoney")) {
					orderMoney = jobj.getLong("ordermoney");
				}
			} catch (JSONException e) {
				// A type error in any field resets respCode2 to 1, so the method returns 1, not
				// the code already read.
				clearResponse();
				e.printStackTrace();
			}
		}

		return this.respCode2;
	}

	@Override
	public String getResponse() {
		StringBuffer sb = new StringBuffer();
		sb.append("| " + this.respCode2);
		sb.append("| " + this.myServiceId);
		sb.append("| " + this.zdCourierId);
		sb.append("| " + this.zdCourierName);
		sb.append("| " + this.courierNum);
		sb.append("| " + this.sendTime);
		sb.append("| " + this.sysCurrTime);
		return sb.toString();
	}




}
