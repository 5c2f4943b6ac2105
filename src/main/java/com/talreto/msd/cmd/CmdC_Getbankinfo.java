/*
 * Builds the bank-list request, which takes no parameters. Its JSON carries only the command and
 * client id, and makeDataid encodes the command alone.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespF_Getbanklist;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取银行
 * 
 * 
 */
public class CmdC_Getbankinfo extends AbsCmd<CmdRespF_Getbanklist> {
	
	public final String cmd="cs1_common/getbank";
	public final String clientid = "MSD_ANDROID_1";
	
	/**
	 * Has no body, so every instance yields the same request string and the same data id whether
	 * or not it is called.
	 */
	public void setCmdRequestParam() {
	}
	
	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public String makeDataid() {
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
		try {
			jsonObj.put("cmd", cmd); // 命令
			jsonObj.put("clientid", clientid); // 客户端ID
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

}
