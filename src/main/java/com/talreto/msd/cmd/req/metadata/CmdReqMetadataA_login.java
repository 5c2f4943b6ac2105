/*
 * Holds the login type, id, password and client token and writes them as four keys into a
 * JSONObject the caller owns, so the caller can add other request keys around them. toString gives
 * a one-line dump and clone gives a copy.
 */
package com.talreto.msd.cmd.req.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdReqMetadataA_login  implements Cloneable,Serializable 
{

	private static final long serialVersionUID = -1250206520084355277L;

	//输入构造参数
	public int logintype = 0;
	public String loginid = "";
	public String loginpw = "";
	
	public String clienttoken = "";
	
	public void toRequestString(JSONObject _jsonObject) throws JSONException 
	{		
		_jsonObject.put("logintype", logintype);
		_jsonObject.put("loginid", loginid);
		_jsonObject.put("loginpw", loginpw);
		
		_jsonObject.put("clienttoken", clienttoken);
	}	
	
	@Override
	public String toString()
	{
		StringBuffer strBuff = new StringBuffer();
		
		strBuff.append("{login} ");
		strBuff.append("| logintype:").append(logintype);
		strBuff.append("| loginid:").append(loginid);
		strBuff.append("| loginpw:").append(loginpw);
		
		strBuff.append("| clienttoken:").append(clienttoken);
		return strBuff.toString();
	}	
	
	/*
	 * 登录参数克隆
	 */
	@Override
    public Object clone() {
		CmdReqMetadataA_login obj= null;
        try{
            // Object.clone copies field by field. Every field is an int or an immutable String, so
            // the copy shares no mutable state with the original.
            obj = (CmdReqMetadataA_login)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
