/*
 * Stores one push message row: read flag, receive and push times as strings, title and text,
 * server id, two type codes and an upload tag, keyed by rowId. Unlike the other records here it
 * has no checkData or valueOf; copies come only from clone, which duplicates each field with
 * Object.clone.
 */
package com.talreto.msd.dbdata;

public class DBdataPushmsg implements Cloneable
{
	public long		rowId;
	public int		readFlag;
	public String	recvTime;
	public long		dataId;
	public long		userId;
	public String	msgTitle;
	public String	msgText;
	public String	pushTime;
	public long		serverId;
	public int		typeOne;
	public int		typeTwo;
	public String	uploadTag;
	
	public DBdataPushmsg()
	{
		init();
	}
	
	public void init()
	{
		rowId = 0L;
		readFlag = 0;
		recvTime = "";
		dataId = 0L;
		userId = 0L;
		msgTitle = "";
		msgText = "";
		pushTime = "";
		serverId = 0L;
		typeOne = 0;
		typeTwo = 0;
		uploadTag = "";
	}
	
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append("{DBdataPushmsg} ");
		result.append("| _id:").append(rowId);
		result.append("| readflag:").append(readFlag);
		result.append("| recvtime:").append(recvTime);
		result.append("| dataid:").append(dataId);
		result.append("| userid:").append(userId);
		result.append("| msgtitle:").append(msgTitle);
		result.append("| msgtext:").append(msgText);
		result.append("| pushtime:").append(pushTime);
		// serverId, typeOne, typeTwo and uploadTag are written under the short keys id, t1, t2 and
		// u.
		result.append("| id:").append(serverId);
		result.append("| t1:").append(typeOne);
		result.append("| t2:").append(typeTwo);
		result.append("| u:").append(uploadTag);
		return result.toString();
	}
	
	public Object clone()
	{
		DBdataPushmsg stuff = null;
		try
		{
			stuff = (DBdataPushmsg) super.clone();
		} catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return stuff;
	}
}
