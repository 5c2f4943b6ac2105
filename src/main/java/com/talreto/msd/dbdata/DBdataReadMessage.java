/*
 * Holds one message record: msgid, city id, issue time, title, content, a urlflag and a link
 * string, keyed by _id and userid. init sets _id to -1, so fresh instances fail checkData, which
 * needs a positive _id; valueOf copies all nine fields or resets when given null. toString returns
 * only a fixed label.
 */
package com.talreto.msd.dbdata;

import java.io.Serializable;

public class DBdataReadMessage implements Serializable, Cloneable
{
	public long		_id;
	public long		msgid;
	public long		userid;		//用户id
	public String	cityid;
	public String	issuedtime;
	public String	title;
	public String	content;
	public int		urlflag;
	public String	msgurl;
	
	public DBdataReadMessage()
	{
		init();
	}
	
	public boolean checkData()
	{
		if (_id > 0L)
			return true;
		else
			return false;
	}
	
	public void init()
	{
		_id = -1;
		msgid = 0L;
		userid = 0L;
		cityid = "";
		issuedtime = "";
		title = "";
		content = "";
		urlflag = 0;
		msgurl = "";
	}
	
	public void valueOf(DBdataReadMessage data)
	{
		if (data == null)
		{
			init();
		} else
		{
			_id = data._id;
			msgid = data.msgid;
			userid = data.userid;
			cityid = data.cityid;
			issuedtime = data.issuedtime;
			title = data.title;
			content = data.content;
			urlflag = data.urlflag;
			msgurl = data.msgurl;
		}
	}
	
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append("{DBdataUser} ");
		
		return result.toString();
	}
	
	public Object clone()
	{
		DBdataReadMessage stuff = null;
		try
		{
			stuff = (DBdataReadMessage) super.clone();
		} catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return stuff;
	}
}
