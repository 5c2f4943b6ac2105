/*
 * Holds the fields of a registration request, including an SMS code and a city id, and writes them
 * trimmed into a JSONObject supplied by the caller. init resets every field to an empty string for
 * reuse, and clone returns a shallow copy.
 */
package com.talreto.msd.cmd.req.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdReqMetadataA_register implements Serializable,Cloneable {

	private static final long serialVersionUID = 1L;
	
	public String loginid = "";
	public String loginpw = "";
	public String smscode = "";
	public String ua = "";
	public String net = "";
	public String clienttoken = "";
	public String cityid = "";
	
	public void init(){
		loginid = "";
		loginpw = "";
		smscode = "";
		ua = "";
		net="";
		clienttoken = "";
		cityid = "";
	}
	
	/**
	 * Keys are put in a fixed order. A null field throws NullPointerException at its trim(), and
	 * that exception is caught, so keys put before it stay in jobj and later keys are absent. For
	 * example, a null smscode leaves only loginid and loginpw in jobj.
	 */
	public void toRequestString(JSONObject jobj)throws JSONException{
		try{
		jobj.put("loginid", loginid.trim());
		jobj.put("loginpw", loginpw.trim());
		jobj.put("smscode", smscode.trim());
		jobj.put("ua", ua.trim());
		jobj.put("net", net.trim());
		
		jobj.put("clienttoken", clienttoken.trim());
		jobj.put("cityid", cityid.trim());
		}catch (NullPointerException e){
			
		}
	
	}
	
	public String toString(){
		
		StringBuffer buff = new StringBuffer();
		
		buff.append("{register} ");
		buff.append("| loginid:").append(loginid);
		buff.append("| loginpw:").append(loginpw);
		buff.append("| smscode:").append(smscode);
		buff.append("| ua:").append(ua);
		buff.append("| net:").append(net);
		buff.append("| cityid:").append(cityid);
		buff.append("| clienttoken:").append(clienttoken);
		return buff.toString();
	}
	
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
