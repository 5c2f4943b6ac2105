/*
 * Builds an invoice application. setCmdRequestParam copies the user id, invoice title, content
 * code, five amounts, recipient contact details and an order-list string, and toRequestString
 * writes each under its own key next to the command and client id. makeDataid keys only on the
 * command and user id.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdResp_Common;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdD_Applyinvoice extends AbsCmd<CmdResp_Common>{
	public final String cmd = "cs1_order/applyinvoice";
	public final String clientid = "MSD_ANDROID_1";
	public long userid;
	public String company;
	public int content;
	/**
	 * The five amounts are long values sent unchanged as money1 through money5; this class neither
	 * sums nor converts them.
	 */
	public long money1;
	public long money2;
	public long money3;
	public long money4;
	public long money5;
	public String recvname;
	public String recvmobile;
	public String recvaddress;
	/**
	 * This is a string rather than a collection, so the caller supplies the array text.
	 * JSONObject.put stores it as a string value, so it appears quoted in the request.
	 */
	public String orderlist;


	public void setCmdRequestParam(long userid,String company, int content,long money1,long money2,long money3,long money4,long money5,String recvname,String recvmobile,String recvaddress,String orderlist){
		this.userid = userid;
		this.company = company;
		this.content = content;
		this.money1 = money1;
		this.money2 = money2;
		this.money3 = money3;
		this.money4 = money4;
		this.money5 = money5;
		this.recvname = recvname;
		this.recvmobile = recvmobile;
		this.recvaddress = recvaddress;
		this.orderlist = orderlist;
	}
	
	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public String makeDataid() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
		// No separator is placed between the command and the id, e.g. user 42 gives
		// "cs1_order/applyinvoice42" before encryption.
		strBuff.append(userid);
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
			jsonObj.put("content", content); // 发票内容
			jsonObj.put("company", company); // 发票抬头
			jsonObj.put("money1", money1); // 佣金
			jsonObj.put("money2", money2); // 宝贝总额
			jsonObj.put("money3", money3); // 跑腿费用
			jsonObj.put("money4", money4); // 小费
			jsonObj.put("money5", money5); // 保价费
			jsonObj.put("recvname", recvname); // 联系人
			jsonObj.put("recvmobile", recvmobile); // 联系电话
			jsonObj.put("recvaddress", recvaddress); // 收货地址
			jsonObj.put("orderlist", orderlist); // 开发票的订单ID（json数组 ，[orderid1,orderid2]）
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

}
