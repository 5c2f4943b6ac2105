/*
 * Holds the fields of a login request and writes them, trimmed, into a JSONObject supplied by the
 * caller. init restores the defaults so one instance can be reused, and clone gives a
 * field-by-field copy.
 */
package com.talreto.msd.cmd.req.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdReqMetadataA_login_new implements Serializable,Cloneable {

	private static final long serialVersionUID = 1L;
	public String loginid = "";
	public String loginpw = "";
	public int logintype = 0;
	public String ua = "";
	public String net = "";
	public String clienttoken = "";
	
	public void init(){
		loginid = "";
		loginpw = "";
		logintype = 0;
		ua = "";
		net="";
		clienttoken = "";
	}
	
	/**
	 * Fills jobj instead of returning text. trim() runs on every field, so all fields except
	 * clienttoken must be non-null here; clienttoken is left out of jobj when it is null.
	 */
	public void toRequestString(JSONObject jobj)throws JSONException{
		
		
		jobj.put("loginid", loginid.trim());
		jobj.put("loginpw", loginpw.trim());
		jobj.put("logintype", logintype);
		jobj.put("ua", ua.trim());
		jobj.put("net", net.trim());
		
		if(clienttoken != null)
			jobj.put("clienttoken", clienttoken.trim());
	
	}
	
	public String toString(){
		
		StringBuffer buff = new StringBuffer();
		
		buff.append("{login} ");
		buff.append("| loginid:").append(loginid);
		buff.append("| loginpw:").append(loginpw);
		buff.append("| logintype:").append(logintype);
		buff.append("| ua:").append(ua);
		buff.append("| net:").append(net);
		buff.append("| clienttoken:").append(clienttoken);
		return buff.toString();
	}
	
	/**
	 * Object.clone copies each field by reference. Because the class implements Cloneable, the
	 * catch branch is not reached and o comes back non-null.
	 */
	@Override
    public Object clone()
    {
        Object o = null;

        try
        {
        	o = super.clone();
        }
        catch(CloneNotSupportedException e)
        {
        	e.printStackTrace();
        }
        
        return o;
    }
}
