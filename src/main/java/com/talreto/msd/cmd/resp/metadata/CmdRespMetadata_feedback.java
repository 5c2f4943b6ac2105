/*
 * Holds one feedback entry with its contact details, up to four image texts and the reply with its
 * status. Its public fields are named after the reply's keys, toString gives a one-line dump for
 * logging, and clone makes a shallow copy.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

/**
 * 用户反馈 (Gson 按字段名解析). status 1 表示已回复, readflag 0 未读 1 已读.
 */
public class CmdRespMetadata_feedback implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	public long dataid;
	public String content;
	public String name;
	public String mobile;
	public String fkimg1;
	public String fkimg2;
	public String fkimg3;
	public String fkimg4;
	/**
	 * Stays 0 until something sets it.
	 */
	public int readflag;
	public String respcontent;
	public int status;
	public String statustime;
	public String createtime;

	public String getContent()
	{
		return content;
	}

	public String getCreatetime()
	{
		return createtime;
	}

	/**
	 * Each field follows its name after a pipe; null strings print as null.
	 */
	public String toString()
	{
		StringBuffer dest = new StringBuffer();
		dest.append("{feedback} ");
		dest.append("| dataid:").append(dataid);
		dest.append("| content:").append(content);
		dest.append("| name:").append(name);
		dest.append("| mobile:").append(mobile);
		dest.append("| fkimg1:").append(fkimg1);
		dest.append("| fkimg2:").append(fkimg2);
		dest.append("| fkimg3:").append(fkimg3);
		dest.append("| fkimg4:").append(fkimg4);
		dest.append("| readflag:").append(readflag);
		dest.append("| respcontent:").append(respcontent);
		dest.append("| status:").append(status);
		dest.append("| statustime:").append(statustime);
		dest.append("| createtime:").append(createtime);
		return dest.toString();
	}

	/**
	 * Shallow copy: both objects share the same String instances. The catch prints the trace and
	 * returns null, which can only happen if the class stops implementing Cloneable.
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
