/*
 * Builds a top-up request for "cs1_pay/setczpay" from a recharge type, amount, activity id, pay
 * type and an optional password, which is run through EncryptUtils.encrypt before storage.
 * Responses are parsed as CmdRespP_GetPayparam, the same type the order payment command uses.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespP_GetPayparam;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

//钱包中进行充值
public class CmdM_Setczpay extends AbsCmd<CmdRespP_GetPayparam>{

	public final String cmd = "cs1_pay/setczpay";
	public final String clientid = "MSD_ANDROID_1";
	
	public int type;//充值类型
	public long userid;//用户id
	public int paytype;//支付方式id
	public long money;
	public String moneypasswd;//支付密码
	public long czxjqtypeid;//活动id
	
	public void setCmdRequestParam(long userid,int type,long money,long czxjqtypeid,int paytype,String moneypasswd) {
		this.userid = userid;
		this.type = type;
		this.money=money;
		this.czxjqtypeid=czxjqtypeid;
		this.paytype=paytype;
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
		// Only the user goes into the data id; amount, type and activity id do not, so every
		// top-up by one user maps to the same id.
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
			jsonObj.put("type", type);
			jsonObj.put("userid", userid);
			jsonObj.put("paytype", paytype);
			jsonObj.put("czxjqtypeid",czxjqtypeid);
			jsonObj.put("money",money);
			// money is sent as a JSON number exactly as stored, with no scaling here.
			jsonObj.put("moneypasswd",moneypasswd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

}
