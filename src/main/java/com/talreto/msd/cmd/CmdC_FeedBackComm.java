/*
 * Builds the cs1_user/feedback request. setCmdRequestParam stores content, name and mobile, and
 * toRequestString writes them after cmd and clientid. The text passed to EncryptUtils.encrypt is
 * the command alone for every feedback sent.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdResp_Common;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交反馈
 *
 */
public class CmdC_FeedBackComm extends AbsCmd<CmdResp_Common>{

	public final String cmd = "cs1_user/feedback";
	public final String clientid = "MSD_ANDROID_1";
	
	
	public String content;
	public String name;
	public String mobile;
	
	public void setCmdRequestParam(String content, String name, String mobile) {
		this.content = content;
		this.name = name;
		this.mobile = mobile;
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
	
	public String toRequestString()
	{
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("clientid", clientid);
			
			jsonObj.put("content", content);
			jsonObj.put("name", name);
			jsonObj.put("mobile", mobile);
		} catch (JSONException e) {
			// On JSONException the stack trace is printed and whatever was already written is
			// returned.
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

}
