/*
 * Fills a bank id and name from a JSON object through parserData, prints both in toString and
 * offers a public shallow clone.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespMetadata_bankinfo implements Serializable,Cloneable
{
	private static final long serialVersionUID = 1L;
	
	public long bankid;
	public String bankname;

	/**
	 * A key that is missing or holds JSON null leaves its field unchanged. For example,
	 * {"bankid":12} sets bankid to 12 and leaves bankname as it was, which is null on a new
	 * object.
	 */
	public void parserData(JSONObject data)	throws JSONException
	{
		if( !data.isNull("bankid") ){
			bankid = data.getLong("bankid");
		}
		if( !data.isNull("bankname") ){
			bankname = data.getString("bankname");
		}
	}
	 
	public String toString()
	{
		StringBuffer dest = new StringBuffer();
		dest.append("{bankinfo } ");
		dest.append("| bankid:").append(bankid);
		dest.append("| bankname:").append(bankname);
	
		return dest.toString();
	}
	
	/**
	 * The class implements Cloneable, so super.clone makes a field-by-field copy; the catch branch
	 * prints the trace and returns null.
	 */
	public Object clone()
	{
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

}
