/*
 * Builds the getggdata request for a city and a channel. setCmdRequestParam takes the channel
 * first and the city second, and toRequestString writes both with the command and client id.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespH_Getggdata;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取广告/公告列表
 *
 */
public class CmdH_Getggdata extends AbsCmd<CmdRespH_Getggdata> {
	public final String cmd = "cs1_common/getggdata";
	public final String clientid = "MSD_ANDROID_1";
	public String cityid;
	public int channelid;

	public void setCmdRequestParam(int channelid,String cityid) {
		this.cityid = cityid;
		this.channelid = channelid;
	}
	
	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public String makeDataid() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
		// The key holds only the command, so requests for different cities or channels share one
		// data id.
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
			jsonObj.put("cityid", cityid); // 城市ID
			jsonObj.put("channelid", channelid); // 频道ID
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

}
