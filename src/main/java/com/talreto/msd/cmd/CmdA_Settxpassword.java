/*
 * Builds the cs1_user/settxpassword request. setCmdRequestParam stores the user id, the flag and
 * both passwords. userid and newpassowrd are private and can be set only there. toRequestString
 * writes all four values into the JSON body, and the data id uses the command alone.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdResp_Common;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdA_Settxpassword extends AbsCmd<CmdResp_Common>{

	public final String cmd = "cs1_user/settxpassword";
	public final String clientid = "MSD_ANDROID_1";
	

    private long userid;//用户id
    public String oldpassword;//原密码
    public int flag;//是否新设置提现1
    private String newpassowrd;//新密码

	/**
	 * The argument order differs from the field order: flag comes before oldpassword here.
	 */
	public void setCmdRequestParam(long userid,int flag,String oldpassword,String newpassowrd)	{
		this.userid = userid;
		this.oldpassword = oldpassword;
		this.flag = flag;
		this.newpassowrd = newpassowrd;
	}

	@Override
	public int getPartid() {	return 0; }
	@Override
	public String getCmd() { return cmd; }
	@Override
	public String makeDataid()
	{
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);

		return EncryptUtils.encrypt(strBuff.toString());
	}

	public String toRequestString()
	{
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("clientid", clientid);
			
			jsonObj.put("oldpassword", oldpassword);
			jsonObj.put("flag", flag);
			// The JSON key is spelled newpassowrd, matching the field. Changing the spelling
			// changes the key that is sent.
			jsonObj.put("newpassowrd", newpassowrd);
			jsonObj.put("userid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

}
