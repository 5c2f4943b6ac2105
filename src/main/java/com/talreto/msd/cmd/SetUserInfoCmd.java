/*
 * Updates a user's profile: setUserInfo stores nickname, sex and photo payload, toJson writes them
 * under the wire keys, and getDataId is keyed on the user id.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.UserPhotoResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置用户信息 (昵称头像等信息)
 */
public class SetUserInfoCmd extends CmdRequest<UserPhotoResp> {

	public final String cmd = "cs1/user/setuserinfo";
	public final String clientId = "MSD_ANDROID_1";
	public long userId;
	public String nickname;
	public int sex;
	public String photoExt;
	public String photoData;
	
	
	/**
	 * photoData comes before photoExt here, the reverse of the field order.
	 */
	public void setUserInfo(long userId,String nickname,int sex,String photoData,String photoExt) {
		this.userId=userId;
		this.nickname=nickname;
		this.sex=sex;
		this.photoData = photoData;
		this.photoExt =  photoExt;
	}

	@Override
	public String getCmdName() {
		return cmd;
	}

	@Override
	public String getDataId() {
		StringBuffer sb = new StringBuffer();
		sb.append(cmd);
		// userId 42 gives "cs1/user/setuserinfo_42" before encryption.
		sb.append("_").append(userId);
		return EncryptUtils.encrypt(sb.toString());
	}

	@Override
	public int getPartId() {
		return 0;
	}

	@Override
	public String toJson() {
		final JSONObject jo = new JSONObject();
		try {
			jo.put("cmd", cmd);
			jo.put("clientid", clientId);
			jo.put("userid", userId);
			jo.put("nickname", nickname);
			jo.put("sex", sex);
			// A null photo data or extension removes its key, so the request can carry nickname
			// and sex alone.
			jo.put("userphoto_data", photoData);
			jo.put("userphoto_ext", photoExt);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
