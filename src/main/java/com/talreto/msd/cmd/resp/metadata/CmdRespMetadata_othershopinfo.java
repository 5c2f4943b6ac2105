/*
 * Holds a bound third-party platform shop as Gson fills it from field names: name, phone, address,
 * city and coordinates. Unlike the order type, lat and lng are primitive doubles, so a reply
 * without them leaves 0 rather than null.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

/**
 * 绑定的第三方平台店铺 (Gson 按字段名解析): 店名、电话、地址、城市和坐标.
 */
public class CmdRespMetadata_othershopinfo implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	public String othershopname;
	public String mobile;
	public String address;
	public String cityid;
	public String cityname;
	public double lat;
	public double lng;

	public double getLat()
	{
		return lat;
	}

	public double getLng()
	{
		return lng;
	}

	public String toString()
	{
		StringBuffer dest = new StringBuffer();
		dest.append("{othershopinfo} ");
		dest.append("| othershopname:").append(othershopname);
		dest.append("| mobile:").append(mobile);
		dest.append("| address:").append(address);
		dest.append("| cityid:").append(cityid);
		dest.append("| cityname:").append(cityname);
		dest.append("| lat:").append(lat);
		dest.append("| lng:").append(lng);
		return dest.toString();
	}

	/**
	 * Object.clone makes a shallow field-by-field copy.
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
