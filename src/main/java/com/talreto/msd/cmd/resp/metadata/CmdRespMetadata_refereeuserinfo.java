/*
 * Holds one referred user as Gson fills it from field names, keeping the mobile number and
 * referral time as the server's strings; toString builds a one-line log form and clone a shallow
 * copy.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

/**
 * 推荐的用户 (Gson 按字段名解析): 手机号和推荐时间.
 */
public class CmdRespMetadata_refereeuserinfo implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	public String mobile;
	public String refereetime;

	public String toString()
	{
		StringBuffer dest = new StringBuffer();
		dest.append("{refereeuser} ");
		dest.append("| mobile:").append(mobile);
		dest.append("| refereetime:").append(refereetime);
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
