/*
 * Holds one typed option record parsed from JSON: an id, a name, two long amounts, a type, and
 * validity settings given as a flag, a day count and two time strings. parserData fills it,
 * toString logs part of it, and clone copies it shallowly.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespMetadata_czxjqtypeinfo implements Serializable,Cloneable
{
	private static final long serialVersionUID = 1L;
	
	public long czxjqtypeid;
	public String name;
	public long money;
	public long zsmoney;
	public int type;
	/**
	 * validtimeflag, validlimitnum and the two times are stored independently; nothing here
	 * decides which validity rule applies or checks that they agree.
	 */
	public int validtimeflag; // 有效期标志
	public int validlimitnum; // 有效期限天数
	public String validfromtime; // 有效期开始时间
	public String validtotime; // 失效时间
	
	/**
	 * Same rule as the other parsers: a missing or null key keeps the current value, and a value
	 * that can't be converted throws JSONException after the earlier fields are set.
	 */
	public void parserData(JSONObject data)	throws JSONException
	{
		if( !data.isNull("czxjqtypeid") ){
			czxjqtypeid = data.getLong("czxjqtypeid");
		}
		if( !data.isNull("name") ){
			name = data.getString("name");
		}
		if( !data.isNull("money") ){
			money = data.getLong("money");
		}
		if( !data.isNull("zsmoney") ){
			zsmoney = data.getLong("zsmoney");
		}
		if( !data.isNull("type") ) {
			type = data.getInt("type");
		}
		if( !data.isNull("validtimeflag") ) {
			validtimeflag = data.getInt("validtimeflag");
		}
		if( !data.isNull("validlimitnum") ) {
			validlimitnum = data.getInt("validlimitnum");
		}
		if( !data.isNull("validfromtime") ) {
			validfromtime = data.getString("validfromtime");
		}
		if( !data.isNull("validtotime") ) {
			validtotime = data.getString("validtotime");
		}
	}
	 
	/**
	 * Only the id, name, money and zsmoney are printed; the type and validity fields are left out.
	 */
	public String toString()
	{
		StringBuffer dest = new StringBuffer();
		dest.append("{czxjqtypeinfo} ");
		dest.append("| czxjqtypeid:").append(czxjqtypeid);
		dest.append("| name:").append(name);
		dest.append("| money:").append(money);
		dest.append("| zsmoney:").append(zsmoney);
		return dest.toString();
	}
	
	/**
	 * Object.clone copies each field, so the String fields end up shared between the original and
	 * the copy.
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
