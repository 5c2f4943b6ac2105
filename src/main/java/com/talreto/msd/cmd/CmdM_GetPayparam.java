/*
 * Builds the wallet payment request for "cs1_pay/setorderpay" from the order, voucher and pay
 * type. The password is passed through EncryptUtils.encrypt before it is stored.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespP_GetPayparam;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

//钱包支付
public class CmdM_GetPayparam extends AbsCmd<CmdRespP_GetPayparam>{

	public final String cmd = "cs1_pay/setorderpay";
	public final String clientid = "MSD_ANDROID_1";
	
	public String orderid;
	public String voucherid;//优惠券或者送报券id
	public long userid;//用户id
	public int paytype;//支付方式id
	public String moneypasswd;//支付密码

	public void setCmdRequestParam(long userid,String orderid,String voucherid,int paytype,String moneypasswd) {
		this.userid = userid;
		this.orderid = orderid;
		this.voucherid=voucherid;
		this.paytype=paytype;
		// A null password skips encryption and leaves the field as it was; while the field is
		// null, JSONObject.put drops the moneypasswd key instead of sending a null.
		if(moneypasswd!=null){
			this.moneypasswd=EncryptUtils.encrypt(moneypasswd);
		}
	}
	
	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public String makeDataid() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
		// The data id covers only the order and the user, so calls for the same order with a
		// different voucher or pay type share one id.
		strBuff.append("_").append(orderid);
		strBuff.append("_").append(userid);
		return EncryptUtils.encrypt(strBuff.toString());
	}

	@Override
	public int getPartid() {
		return 0;
	}

	@Override
	public String toRequestString() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("clientid", clientid);
			jsonObj.put("orderid", orderid);
			jsonObj.put("userid", userid);
			jsonObj.put("paytype", paytype);
			jsonObj.put("voucherid",voucherid);
			jsonObj.put("moneypasswd",moneypasswd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

}
