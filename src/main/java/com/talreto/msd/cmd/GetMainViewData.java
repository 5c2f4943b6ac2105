/*
 * Builds the main screen request from city, data flag, current latitude and longitude, and user
 * id. getDataId uses only the command name, so every instance shares one id.
 */
package com.talreto.msd.cmd;

import org.json.JSONException;
import org.json.JSONObject;

import com.talreto.msd.cmd.resp.MainViewDataResp;
import com.rennenex.sdk.util.EncryptUtils;

/**获取主界面信息*/
public class GetMainViewData extends CmdRequest<MainViewDataResp> {

	public final String cmdName = "cs1/user/getmainviewdata";
	public final String clientId = "MSD_ANDROID_1";

	/**
	 * 城市id
	 */
	public String cityId;

	/**
	 * 数据标识
	 */
	public int dataFlag;

	/**
	 * 当前位置纬度
	 */
	public double myLat;

	/**
	 * 当前位置经度
	 */
	public double myLng;


	/**用户id*/
	public String userId;

	public void setParams(String cityId, int dataFlag, double myLat,
			double myLng,
			String userId) {
		this.cityId = cityId;
		this.dataFlag = dataFlag;
		this.myLat = myLat;
		this.myLng = myLng;
		// userId is a String here, so it is sent as a JSON string, and a null value leaves the
		// "userid" key out.
		this.userId = userId;
	}



	@Override
	public String getCmdName() {
		return cmdName;
	}


	@Override
	public String getDataId() {
		final StringBuffer buf = new StringBuffer();
		buf.append(cmdName);
		return EncryptUtils.encrypt(buf.toString());
	}

	@Override
	public int getPartId() {
		return 0;
	}

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", cmdName);
			json.put("clientid", clientId);
			json.put("cityid", cityId);
			json.put("dataflag", dataFlag);
			// org.json rejects a NaN or infinite double with JSONException. The catch then prints
			// it and returns the body without "mylat" and the keys after it.
			json.put("mylat", myLat);
			json.put("mylng", myLng);
			json.put("userid", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
