/*
 * Sends profile changes for one user. setCmdRequestParam stores the nickname, sex, and photo data
 * with its extension, and toRequestString puts them into JSON with the command, client id and user
 * id. makeDataid depends only on the command and user id, so two updates with different contents
 * for the same user share one key.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespC_SetUserinfo;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新用户信息
 *
 */
public class CmdC_SetUserinfo extends AbsCmd<CmdRespC_SetUserinfo> {
	public final String cmd="cs1_user/setuserinfo";
	public final String clientid = "MSD_ANDROID_1";
	public long userid;
	public String nickname;
	public int sex;
	/**
	 * Written to the JSON exactly as passed in, alongside userphoto_ext.
	 */
	public String userphoto_data;
	public String userphoto_ext;
	public void setCmdRequestParam(long _userid ,String nickname, int sex, String userphoto_data, String userphoto_ext) {
		userid=_userid;
		this.nickname=nickname;
		this.sex = sex;
		this.userphoto_data=userphoto_data;
		this.userphoto_ext=userphoto_ext;
	}
	
	
	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public String makeDataid() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
		strBuff.append("_").append(userid);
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
			jsonObj.put("nickname", this.nickname);
			jsonObj.put("sex", this.sex );
			jsonObj.put("userphoto_data", this.userphoto_data);
			jsonObj.put("userphoto_ext", this.userphoto_ext);
			
			} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

}
