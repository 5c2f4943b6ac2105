/*
 * Sends a withdrawal request. setCmdRequestParam stores userid and the requested amount and keeps
 * the password only in the form EncryptUtils.encrypt returns. toRequestString then sends those
 * three values with cmd and clientid as JSON.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdResp_Common;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 *
 */
public class CmdP_Getmoney extends AbsCmd<CmdResp_Common> {
    
    public final String cmd = "cs1_user/getmoney";
    
    public final String clientid = "MSD_ANDROID_1";
    
    public long  userid;  //用户id
    public long reqmoney; //提现金额
    public String moneypasswd; //密码
    
    /**
     * 设置查询参数
     * 
     */
    public void setCmdRequestParam(long userid, long reqmoney, String moneypasswd){
        this.userid = userid;
        this.reqmoney = reqmoney;
        // The password is stored already passed through EncryptUtils.encrypt, so toRequestString
        // sends that result, not the raw text.
        this.moneypasswd = EncryptUtils.encrypt(moneypasswd);
    }

	@Override
	public String getCmd() {
		return "cs1_user/getmoney";
	}

	@Override
	public String makeDataid() {
        // The id is built from cmd alone, so every withdrawal shares one id whatever the user or
        // amount.
        StringBuffer strBuff = new StringBuffer();
        strBuff.append(cmd);
        return EncryptUtils.encrypt(strBuff.toString());
	}

	@Override
	public int getPartid() {
		return 0;
	}

	@Override
	public String toRequestString() {
		JSONObject jsonObj = new JSONObject();
        try{
            jsonObj.put("cmd", cmd);
            jsonObj.put("clientid", clientid);
            jsonObj.put("userid", this.userid);
            jsonObj.put("reqmoney", this.reqmoney);
            jsonObj.put("moneypasswd", this.moneypasswd);
        }catch(JSONException e){
            e.printStackTrace();
        }
        return jsonObj.toString();
	}
}
