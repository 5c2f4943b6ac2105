/*
 * Builds the feedback submission, carrying the user id, the text, a contact name and mobile, an
 * image field and a city, with an empty reply type. setFeedbackParams stores the values, and
 * toJson writes them under lowercase keys.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackCmd extends CmdRequest<CmdRespEmpty>{
	
	public final String cmdPath = "cs1/user/feedback";
	
	public final String clientId = "MSD_ANDROID_1";
	public long userId;
	public String content;
	public String name;
	public String mobile;
	public String fkImg;
	public String cityId;
	
	public void setFeedbackParams(long userId, String content,String name, String mobile,String fkImg,String cityId) {
		this.content = content;
		this.name = name;
		this.mobile = mobile;
		this.fkImg = fkImg;
		this.userId = userId;
		this.cityId = cityId;
	}

	@Override
	public String getCmdName() {
		return cmdPath;
	}
	

	@Override
	public String getDataId() {
		// Only the command path goes into the string passed to EncryptUtils.encrypt. Every
		// feedback request therefore gets the same identifier, whatever its content or user.
		StringBuffer signString = new StringBuffer();
		signString.append(cmdPath);
		String signature = EncryptUtils.encrypt(signString.toString());
		return signature;
	}

	@Override
	public int getPartId() {
		return 0;
	}

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", cmdPath);
			json.put("clientid", clientId);
			json.put("userid", userId);	
			json.put("content", content);	
			json.put("name", name);	
			json.put("mobile", mobile);	
			json.put("fkimg", fkImg);
			json.put("cityid", cityId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json.toString();
	}
	

}
