/*
 * Holds one saved address or business card from useraddrlist, filled by parserData from an
 * org.json object. Only keys with a value are read, so the boxed fields can tell an omitted value
 * (null) from a sent 0. type and is_default are plain ints and read 0 when omitted. Because
 * is_default 0 marks the default address, a fresh object whose reply leaves out is_default reads
 * as the default.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用地址或名片 (useraddrlist 的元素, useraddrinfo). type 1 为名片; is_default 为 0 表示默认地址.
 * addrid, lat and lng are boxed and stay null when the reply leaves them out.
 */
public class CmdRespMetadata_useraddrinfo implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	public Integer addrid;
	public int type;
	public String name;
	public String mobile;
	public String cityid;
	public String cityname;
	public String provincename;
	public String addr;
	public Double lat;
	public Double lng;
	public String room;
	public String describe;
	public int is_default;

	/**
	 * A key that is missing or JSON null leaves its field unchanged.
	 */
	public void parserData(JSONObject data) throws JSONException
	{
		if (!data.isNull("addrid")) {
			// getInt truncates a fractional number, so 12.7 gives 12; autoboxing stores the result
			// in the Integer field.
			addrid = data.getInt("addrid");
		}
		if (!data.isNull("type")) {
			type = data.getInt("type");
		}
		if (!data.isNull("name")) {
			name = data.getString("name");
		}
		if (!data.isNull("mobile")) {
			mobile = data.getString("mobile");
		}
		if (!data.isNull("cityid")) {
			cityid = data.getString("cityid");
		}
		if (!data.isNull("cityname")) {
			cityname = data.getString("cityname");
		}
		if (!data.isNull("provincename")) {
			provincename = data.getString("provincename");
		}
		if (!data.isNull("addr")) {
			addr = data.getString("addr");
		}
		if (!data.isNull("lat")) {
			// getDouble also accepts a numeric string such as "31.2"; a non-numeric value throws
			// JSONException and leaves every later field unparsed.
			lat = data.getDouble("lat");
		}
		if (!data.isNull("lng")) {
			lng = data.getDouble("lng");
		}
		if (!data.isNull("room")) {
			room = data.getString("room");
		}
		if (!data.isNull("describe")) {
			describe = data.getString("describe");
		}
		if (!data.isNull("is_default")) {
			is_default = data.getInt("is_default");
		}
	}

	/**
	 * Unset boxed fields print as "null", so a log line tells a missing coordinate apart from 0.0.
	 */
	public String toString()
	{
		StringBuffer dest = new StringBuffer();
		dest.append("{useraddrinfo} ");
		dest.append("| addrid:").append(addrid);
		dest.append("| type:").append(type);
		dest.append("| name:").append(name);
		dest.append("| mobile:").append(mobile);
		dest.append("| cityid:").append(cityid);
		dest.append("| cityname:").append(cityname);
		dest.append("| provincename:").append(provincename);
		dest.append("| addr:").append(addr);
		dest.append("| lat:").append(lat);
		dest.append("| lng:").append(lng);
		dest.append("| room:").append(room);
		dest.append("| describe:").append(describe);
		dest.append("| is_default:").append(is_default);
		return dest.toString();
	}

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
