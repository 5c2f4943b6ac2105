/*
 * Builds the JSON request for the my_on_time timer command, carrying the timer name and sleep
 * interval that setCmdRequestParam stores, so that setter must run before toRequestString.
 * AbsCmdResp recognises replies whose cmdId is my_on_time and marks them successful without
 * reading any body.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdResp_Common;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Cmd_OnTime extends AbsCmd<CmdResp_Common>
{
	public final String cmd = "my_on_time";
	public final String clientid = "MSD_ANDROID_1"; //标示外部模块，如哟客户端，MSD网站，AI等
	
	/**
	 * Also returned by getPartid, so timers with different intervals get different part ids.
	 */
	public int sleepms;
	
	/**
	 * <p>Title: setCmdRequestParam</p>
	 * @param _timerName Timer的name信息
	 * @param _sleepms Timer的sleep值
	 */
	public void setCmdRequestParam(String _timerName,int _sleepms){
		mUserid = _timerName;
		sleepms = _sleepms;
	}
	
	@Override
	public String getCmd() 
	{
		return cmd;
	}

	@Override
	public String makeDataid() 
	{
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);		
		return EncryptUtils.encrypt(strBuff.toString());
	}

	@Override
	public int getPartid() 
	{
		return sleepms;
	}

	@Override
	public String toRequestString() 
	{
		JSONObject jsonObj = new JSONObject();
		
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("clientid", clientid);
			jsonObj.put("sleepms", sleepms);
			jsonObj.put("name", mUserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObj.toString();
	}

}
