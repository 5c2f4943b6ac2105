/*
 * Carries one address record and an operation type to the address-editing command.
 * setCmdRequestParam copies all eleven values, and toRequestString writes them into JSON with the
 * command and client id. makeDataid joins every field except type into an underscore-separated
 * key.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdResp_Common;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对地址进行管理（新增/修改/删除）
 *
 */
public class CmdC_ManagerAddr extends AbsCmd<CmdResp_Common> {
	public final String cmd="cs1_user/edituseraddr";
	public final String clientid = "MSD_ANDROID_1";
	public long userid;
	public int optype;
	public int type;
	public int addrid;
	public String name;
	public String cityid; //格式  510000-510100-510193
	public String addr;
	public String mobile;
	/**
	 * These are boxed Doubles and may be null. StringBuffer.append then writes the text "null"
	 * into the key, and JSONObject.put with a null value removes the key, so the JSON leaves it
	 * out.
	 */
	public Double lat;
	public Double lng;
	public String room;
	public void setCmdRequestParam(long userid,int optype, int type,int addrid,String name,String cityid,String addr,String mobile,Double lat,Double lng,String room) {
		this.userid = userid;
		this.optype= optype;
		this.type = type;
		this.addrid = addrid;
		this.name=name;
		this.cityid=cityid;
		this.addr=addr;
		this.mobile=mobile;
		this.lat=lat;
		this.lng = lng;
		this.room = room;
	}
	
	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public String makeDataid() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
		// Key fields are appended in a fixed order, so reordering them changes the key for the
		// same address. For example, optype 1 and addrid 7 make the key begin
		// "cs1_user/edituseraddr_1_7_".
		strBuff.append("_").append(optype);
		strBuff.append("_").append(addrid);
		strBuff.append("_").append(name);
		strBuff.append("_").append(cityid);
		strBuff.append("_").append(addr);
		strBuff.append("_").append(mobile);
		strBuff.append("_").append(lat);
		strBuff.append("_").append(lng);
		strBuff.append("_").append(userid);
		strBuff.append("_").append(room);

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
			jsonObj.put("userid", userid);
			jsonObj.put("cmd", cmd); // 命令
			jsonObj.put("clientid", clientid); // 客户端ID
			jsonObj.put("optype", optype); // 0新增1修改Type
			jsonObj.put("type", type); //0送宝贝取货地址1接宝贝地址2送到哪里地址
			jsonObj.put("addrid", addrid); //地址id
			jsonObj.put("name", name); //收货人名
			jsonObj.put("cityid", cityid); //城市ID
			jsonObj.put("addr", addr); //详细地址
			jsonObj.put("mobile", mobile); //手机号
			jsonObj.put("lat", lat); // 纬度
			jsonObj.put("lng", lng); // 经度
			jsonObj.put("room", room); // 房间号
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

}
