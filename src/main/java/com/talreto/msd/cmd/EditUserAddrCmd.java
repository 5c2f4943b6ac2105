/*
 * Builds the command that edits a saved user address, with an empty reply type. One of two
 * setAddrEdit overloads fills the fields. The longer one also sets isDefault and describe; the
 * shorter leaves them as they were, which is 0 and null on a new object. getDataId joins almost
 * every field into one string for EncryptUtils.encrypt, and toJson writes the same values plus
 * type.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserAddrCmd extends CmdRequest<CmdRespEmpty>{
	
	public final String cmdPath = "cs1/user/edituseraddr";
	
	public final String clientId = "MSD_ANDROID_1";
	public int isDefault;
	public String describe;
	public int type;
	public int optype;
	public String addr;
	public Double lat;
	public long userId;
	public Double lng;
	public String room;
	public long addrId;
	public String name;
	public String cityId;
	public String mobile;
	
	public void setAddrEdit(long userId, int optype, int type, long addrId,String name, String cityId,
			String addr,String mobile,Double lat,Double lng,String room,String describe,int isDefault) {
		this.userId = userId;
		this.optype = optype;
		this.type = type;
		this.addrId = addrId;
		this.name = name;
		this.cityId = cityId;
		this.addr = addr;
		this.mobile = mobile;
		this.lat = lat;
		this.lng = lng;
		this.room = room;
		this.isDefault = isDefault;
		this.describe = describe;
	}
	
	/**
	 * Leaves isDefault and describe untouched, so reusing one instance after the longer overload
	 * carries the earlier values into the next request.
	 */
	public void setAddrEdit(long userId, int optype, int type, long addrId,String name, String cityId,
			String addr,String mobile,Double lat,Double lng,String room) {
		this.userId = userId;
		this.optype = optype;
		this.type = type;
		this.addrId = addrId;
		this.name = name;
		this.cityId = cityId;
		this.addr = addr;
		this.mobile = mobile;
		this.lat = lat;
		this.lng = lng;
		this.room = room;
	}

	@Override
	public String getCmdName() {
		return cmdPath;
	}

	@Override
	public String getDataId() {
		// Fields are joined with "_" in a fixed order that differs from the JSON order. For
		// example, optype 1 and addrId 7 start the string as "cs1/user/edituseraddr_1_7_". A null
		// String or Double appends the text "null", so a null describe ends it with "_null". type
		// is not part of this string.
		StringBuffer signString = new StringBuffer();
		signString.append(cmdPath);
		signString.append("_").append(optype);
		signString.append("_").append(addrId);
		signString.append("_").append(name);
		signString.append("_").append(cityId);
		signString.append("_").append(addr);
		signString.append("_").append(mobile);
		signString.append("_").append(lat);
		signString.append("_").append(lng);
		signString.append("_").append(userId);
		signString.append("_").append(room);
		signString.append("_").append(isDefault);
		signString.append("_").append(describe);
		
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
			json.put("userid", userId);	
			json.put("cmd", cmdPath);
			json.put("clientid", clientId);	
			json.put("optype", optype);	
			json.put("type", type);	
			json.put("addrid", addrId);	
			json.put("name", name);	
			json.put("cityid", cityId);	
			json.put("addr", addr);	
			json.put("mobile", mobile);	
			json.put("lat", lat);	
			json.put("lng", lng);	
			
			
			json.put("room", room);	
			json.put("describe", describe);	
			json.put("is_default", isDefault);	
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	

}
