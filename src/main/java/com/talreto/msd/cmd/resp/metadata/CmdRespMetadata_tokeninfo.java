/*
 * Holds a user's token credentials, namely uid, sid and secretkey plus a creation time and a
 * device id, read from JSON by parserData. checkData reports whether the three string parts are
 * all present. Missing or null keys leave prior values unchanged, and the constructor starts both
 * longs at 0.
 */
package com.talreto.msd.cmd.resp.metadata;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 用户令牌。
*/
public class CmdRespMetadata_tokeninfo implements Serializable, Cloneable
{
	private static final long serialVersionUID = 4381937272554228302L;
	//唯一标识
	public String uid;			
	//令牌
	public String sid;			
	//密钥
	public String secretkey;				
	//创建时间
	public long createtime;			
	//登陆设备ID(Long类型) 0：未登录  >0为已登陆
	public long deviceid;					
		
	public CmdRespMetadata_tokeninfo()
	{
		createtime = 0;
		deviceid = 0;
	}
    
	/**
	 * 验证数据.
	 * @return true/false.
	 */
	public boolean checkData()
	{
		// TextUtils.isEmpty is true for null or a zero-length string. So a token with uid "a", sid
		// "" and any secretkey returns false, and createtime and deviceid play no part in the
		// result.
		if(!TextUtils.isEmpty(this.uid) && !TextUtils.isEmpty(this.sid) && !TextUtils.isEmpty(this.secretkey)){
			return true;
		}
		return false;
	}

	
	/**
	 * 解析数据对象.
	 * @param jsonobj
	 * @throws JSONException
	 */
	public void parserData(JSONObject jsonobj)throws JSONException
	{
		if (!jsonobj.isNull("uid")) {
			this.uid = jsonobj.getString("uid");
		}
		if (!jsonobj.isNull("sid")) {
			this.sid = jsonobj.getString("sid");
		}
		if (!jsonobj.isNull("secretkey")) {
			this.secretkey = jsonobj.getString("secretkey");
		}
		if (!jsonobj.isNull("createtime")) {
			// getLong keeps values beyond the int range; a missing key leaves the 0 set by the
			// constructor.
			this.createtime = jsonobj.getLong("createtime");
		}
		if (!jsonobj.isNull("deviceid")) {
			this.deviceid = jsonobj.getLong("deviceid");
		}
	}

	public String toString(){
		StringBuffer sb  = new StringBuffer();
			
		sb.append("{tokeninfo} ");
		sb.append("| uid:").append(this.uid);
		sb.append("| sid:").append(this.sid);
		sb.append("| secretkey:").append(this.secretkey);
		sb.append("| deviceid:").append(this.deviceid);
		sb.append("| createtime:").append(this.createtime);
		
		return sb.toString();
	}

	 @Override
	 public Object clone()
	 {
		 Object obj = null;
		try {
			// Shallow copy of all five fields; the catch branch cannot run because the class
			// implements Cloneable.
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return obj;
	 }
}
