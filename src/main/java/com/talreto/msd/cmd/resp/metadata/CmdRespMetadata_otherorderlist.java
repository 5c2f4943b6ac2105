/*
 * Holds one order from a third-party platform as Gson fills it from field names; the recipient
 * fields and coordinates feed order placement. getRecvlat and getRecvlng turn a missing coordinate
 * into 0, toString gives a one-line log form, and clone returns a shallow field-by-field copy.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

/**
 * 第三方平台 (饿了么/百度外卖/美团) 的一个订单 (Gson 按字段名解析), 收件人和坐标用于下单.
 */
public class CmdRespMetadata_otherorderlist implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	public String otherorderid;
	public String daysn;
	public String recvname;
	public String recvmobile;
	public String recvaddr;
	public Double recvlat;
	public Double recvlng;

	/** The platform order id, sent as myotherorderid when the order is placed. */
	public String getMyotherorderid()
	{
		return otherorderid;
	}

	public double getRecvlat()
	{
		// A coordinate absent from the reply stays null, and unboxing null would throw
		// NullPointerException, so 0 is returned instead.
		return recvlat == null ? 0 : recvlat;
	}

	public double getRecvlng()
	{
		return recvlng == null ? 0 : recvlng;
	}

	public String toString()
	{
		StringBuffer dest = new StringBuffer();
		dest.append("{otherorder} ");
		dest.append("| otherorderid:").append(otherorderid);
		dest.append("| daysn:").append(daysn);
		dest.append("| recvname:").append(recvname);
		dest.append("| recvmobile:").append(recvmobile);
		dest.append("| recvaddr:").append(recvaddr);
		dest.append("| recvlat:").append(recvlat);
		dest.append("| recvlng:").append(recvlng);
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
