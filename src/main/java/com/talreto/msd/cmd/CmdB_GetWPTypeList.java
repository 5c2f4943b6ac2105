/*
 * Builds the parameterless cs1_common/getwptype request. There is no setter, the data id comes
 * from the command text alone, and the JSON body holds only cmd and clientid.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespB_GetWPTypeList;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取物品名称列表协议
 *
 */
public class CmdB_GetWPTypeList extends AbsCmd<CmdRespB_GetWPTypeList>{

	public final String cmd = "cs1_common/getwptype";
	public final String clientid = "MSD_ANDROID_1";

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

	public String toRequestString() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("clientid", clientid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

}
