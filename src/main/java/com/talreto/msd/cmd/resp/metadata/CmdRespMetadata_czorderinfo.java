/*
 * Holds one order record parsed from JSON: ids, a type code, amounts as long, a pay type, two time
 * strings and a note. parserData fills fields from the keys present, toString lists all nine
 * fields, and clone gives a shallow copy.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespMetadata_czorderinfo implements Serializable,Cloneable
{
	private static final long serialVersionUID = 1L;
	
	public String czorderid;
	public int cztype; // 充值类型
	/**
	 * Shares its name and long type with czxjqtypeid in CmdRespMetadata_czxjqtypeinfo; nothing
	 * here checks that a matching entry exists.
	 */
	public long czxjqtypeid;
	public long czxjqzsmoney;
	public long ordermoney;
	public int paytype;
	public String paytime1;
	public String createtime;
	public String note;
	
	/**
	 * isNull is true for JSON null as well as a missing key. For example,
	 * {"ordermoney":500,"paytime1":null} sets ordermoney to 500 and leaves paytime1 unchanged.
	 */
	public void parserData(JSONObject data)	throws JSONException
	{
		if( !data.isNull("czorderid") ){
			czorderid = data.getString("czorderid");
		}
		if( !data.isNull("cztype") ){
			cztype = data.getInt("cztype");
		}
		if( !data.isNull("czxjqtypeid") ){
			czxjqtypeid = data.getLong("czxjqtypeid");
		}
		if( !data.isNull("czxjqzsmoney") ){
			czxjqzsmoney = data.getLong("czxjqzsmoney");
		}
		if( !data.isNull("ordermoney") ) {
			ordermoney = data.getLong("ordermoney");
		}
		if( !data.isNull("paytype") ) {
			paytype = data.getInt("paytype");
		}
		if( !data.isNull("paytime1") ) {
			paytime1 = data.getString("paytime1");
		}
		if( !data.isNull("createtime") ) {
			createtime = data.getString("createtime");
		}
		if( !data.isNull("note") ) {
			note = data.getString("note");
		}
	}
	 
	public String toString()
	{
		StringBuffer dest = new StringBuffer();
		dest.append("{czorderinfo } ");
		dest.append("| czorderid:").append(czorderid);
		dest.append("| cztype:").append(cztype);
		dest.append("| czxjqtypeid:").append(czxjqtypeid);
		dest.append("| czxjqzsmoney:").append(czxjqzsmoney);
		dest.append("| ordermoney:").append(ordermoney);
		dest.append("| paytype:").append(paytype);
		dest.append("| paytime1:").append(paytime1);
		dest.append("| createtime:").append(createtime);
		dest.append("| note:").append(note);
		
		return dest.toString();
	}
	
	/**
	 * The copy shares the String fields with the original; the catch branch returns null.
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
