/*
 * Sends an order id and an SMS code to "cs1_recvorder/bindrecvorder" for one user and expects the
 * common response type. The inputs are private, so setCmdRequestParam is the only way to fill
 * them.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdResp_Common;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发码绑定
 */

public class CmdP_Bindrecvorder  extends AbsCmd<CmdResp_Common>{

	public final String cmd = "cs1_recvorder/bindrecvorder";
	public final String clientid = "MSD_ANDROID_1";

	private long userid;
	private String orderid;
	private String smscode;
	
	public void setCmdRequestParam(long userid, String orderid,String smscode) {
		this.userid = userid;
		this.orderid = orderid;
		this.smscode = smscode;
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
		// smscode is left out of the data id, so requests with a different code for the same user
		// and order produce the same id.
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
			jsonObj.put("smscode", smscode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
}
