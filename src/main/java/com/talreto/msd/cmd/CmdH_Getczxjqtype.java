/*
 * Builds the getczxjqtype request for one user. toRequestString sends the command, client id and
 * user id, and makeDataid encrypts the command with the id appended directly, e.g.
 * "cs1_pay/getczxjqtype42" for user 42.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespH_Getczxjqtype;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

//获取充值送代金券类型
public class CmdH_Getczxjqtype extends AbsCmd<CmdRespH_Getczxjqtype> {

	public final String cmd = "cs1_pay/getczxjqtype";
	public final String clientid = "MSD_ANDROID_1";
	public long userid;

	public void setCmdRequestParam(long userid) {
		this.userid = userid;
	}

	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public String makeDataid() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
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
			jsonObj.put("userid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
}
