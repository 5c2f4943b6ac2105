/*
 * Submits a rating for one order. setCmdRequestParam stores the user, order, text and three
 * scores, and toRequestString sends start1, start2 and start3 under the JSON keys star, qjsd and
 * pssd.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdResp_Common;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdD_CommOrder extends AbsCmd<CmdResp_Common>{
	public final String cmd = "cs1_order/commentorder";
	public final String clientid = "MSD_ANDROID_1";
	public long userid;
	public String orderid;
	public String content;
	public int start1;
	public int start2;
	/**
	 * The field names differ from the keys sent, so renaming either side means keeping the mapping
	 * in toRequestString in step.
	 */
	public int start3;


	public void setCmdRequestParam(long userid,String orderid, String content,int start1,int start2,int start3){
		this.userid = userid;
		this.orderid = orderid;
		this.content = content;
		this.start1 = start1;
		this.start2 = start2;
		this.start3 = start3;
	}
	
	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public String makeDataid() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
		// The command, user id and order id are joined without separators, e.g. user 42 and order
		// "A9" give "cs1_order/commentorder42A9".
		strBuff.append(userid);
		strBuff.append(orderid);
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
			jsonObj.put("cmd", cmd); // 命令
			jsonObj.put("clientid", clientid); // 客户端ID
			jsonObj.put("userid", userid); // 用户ID
			jsonObj.put("orderid", orderid); //订单ID
			jsonObj.put("star", start1); // 整体质量
			jsonObj.put("qjsd", start2); // 取件速度
			jsonObj.put("pssd", start3); // 派送速度
			jsonObj.put("content", content); // 评价内容
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

}
