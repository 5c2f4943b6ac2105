/*
 * Holds a wptypename and a lastcode for a userid, keyed by _id. init sets _id to -1, so a new
 * instance fails checkData, which needs _id above 0; valueOf copies all four fields or resets on
 * null.
 */
package com.talreto.msd.dbdata;

import java.io.Serializable;

public class DBdataLastMessage implements Serializable, Cloneable
{
	public long		_id;
	public long		userid;		//用户id
	public String wptypename;
	public int	lastcode;
	
	public DBdataLastMessage()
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
		userid = 0;
		wptypename = "";
		lastcode = 0;
	}
	
	public void valueOf(DBdataLastMessage data)
	{
		if (data == null)
		{
			init();
		} else
		{
			_id = data._id;
			wptypename = data.wptypename;
			userid = data.userid;
			lastcode = data.lastcode;
		}
	}
	
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		// Only a fixed label is written; no field values appear.
		result.append("{DBdataUser} ");

		return result.toString();
	}
	
	public Object clone()
	{
		DBdataLastMessage stuff = null;
		try
		{
			stuff = (DBdataLastMessage) super.clone();
		} catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return stuff;
	}
}
