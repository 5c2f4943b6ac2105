/*
 * Sends a user id and a code to the voucher-binding command. setCmdRequestParam stores both,
 * toRequestString adds them to the command and client id, and makeDataid concatenates the command,
 * id and code without separators.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdResp_Common;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/* 绑定红包 */
public class CmdH_BangRedPacket extends AbsCmd<CmdResp_Common> {
	public final String cmd = "cs1_pay/bindvoucher";
	public final String clientid = "MSD_ANDROID_1";
	public long userid;
	public String vcode;

	public void setCmdRequestParam(long userid, String vcode) {
		this.userid = userid;
		this.vcode = vcode;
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
		// A null vcode appends the text "null", so the key is still built. For example, user 42
		// with code "X1" gives "cs1_pay/bindvoucher42X1".
		strBuff.append(vcode);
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
			jsonObj.put("vcode", vcode); // 优惠券
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
}
