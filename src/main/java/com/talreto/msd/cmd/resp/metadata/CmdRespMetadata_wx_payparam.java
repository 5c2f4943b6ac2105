/*
 * Carries the prepay parameters a client needs to start a mobile payment: app and merchant ids,
 * prepay id, nonce, timestamp, signature and a package value. parserData copies each present,
 * non-null key into its field, toString prints all of them for logging, and clone returns a copy.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付  预支付参数
 */
public class CmdRespMetadata_wx_payparam implements Serializable  ,Cloneable {

	public String appid ;       //     Y       |   string   |  appid | |
	public String partnerid ;          //     Y       |   string   |   商户id | |
	public String prepayid ;           //     Y       |   string   |    微信支付预订单  | |
	public String noncestr ;      //     Y       |   string   |   随机字符串 | |
	public String timestamp ;          //     Y       |   string   |  时间戳 | |
	public String sign ;               //     Y       |  string   |  签名 | |
	/**
	 * Named package1 because package is a Java keyword; parserData fills it from the JSON key
	 * "package".
	 */
	public String package1;         //     Y       |  string   |  扩展字段 | |
	
	/**
	 * An absent or JSON-null key leaves the field as it was, which is null on a fresh object. Keys
	 * are read independently, so a response may fill only some of them.
	 */
	public void parserData(JSONObject jsonData) throws JSONException {

		if (!jsonData.isNull("appid")) {
			this.appid = jsonData.getString("appid");
		}
		if (!jsonData.isNull("package")) {
			this.package1 = jsonData.getString("package");
		}
		if (!jsonData.isNull("partnerid")) {
			this.partnerid = jsonData.getString("partnerid");
		}
		if (!jsonData.isNull("prepayid")) {
			this.prepayid = jsonData.getString("prepayid");
		}
		if (!jsonData.isNull("noncestr")) {
			this.noncestr = jsonData.getString("noncestr");
		}
		if (!jsonData.isNull("timestamp")) {
			this.timestamp = jsonData.getString("timestamp");
		}
		if (!jsonData.isNull("sign")) {
			this.sign = jsonData.getString("sign");
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{wx_payparam} ");
		sb.append("| appid:").append(appid);
		sb.append("| partnerid:").append(partnerid);
		sb.append("| prepayid:").append(prepayid);
		sb.append("| noncestr:").append(noncestr);
		sb.append("| timestamp:").append(timestamp);
		sb.append("| sign:").append(sign);
		sb.append("| package1:").append(package1);
		return sb.toString();
	}

	/**
	 * Object.clone copies each field, and all of them are Strings, so the two objects share
	 * nothing that can be changed.
	 */
	@Override
	public Object clone() {
		CmdRespMetadata_wx_payparam wx_payparam = null;
		try{
			wx_payparam = (CmdRespMetadata_wx_payparam)super.clone();
		}catch(CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return wx_payparam;
	}
}
