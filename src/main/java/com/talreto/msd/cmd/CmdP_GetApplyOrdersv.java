/*
 * Sends an order service application to "cs1_order/applyordersv" with user, order and ordersvtype,
 * and the reply is parsed as CmdRespP_GetApplyOrdersv.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespP_GetApplyOrdersv;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权申请命令
 * */
public class CmdP_GetApplyOrdersv extends AbsCmd<CmdRespP_GetApplyOrdersv>{

	public final String cmd = "cs1_order/applyordersv";
	public final String clientid = "MSD_ANDROID_1";
	
	public long userid;
	public String orderid;
	public int ordersvtype;
	
	public void setCmdRequestParam(long userid,String orderid,int ordersvtype){
		this.userid = userid;
		this.orderid = orderid;
		this.ordersvtype = ordersvtype;
	}

	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public String makeDataid() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
		strBuff.append("_").append(userid);
		// ordersvtype is not part of the data id, so user 5 and order "A1" give
		// "cs1_order/applyordersv_5_A1" before encryption, whatever the type.
		strBuff.append("_").append(orderid);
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
			jsonObj.put("userid", userid);
			jsonObj.put("orderid", orderid);
			// The type is sent as a JSON number exactly as passed; no range is checked here.
			jsonObj.put("ordersvtype", ordersvtype);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
}
