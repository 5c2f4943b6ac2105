/*
 * Holds one history entry with a title, text in descirt and coordinates, keyed by _id and userid.
 * init zeroes the ids and empties the text; valueOf copies all six fields or resets on null;
 * checkData accepts only a positive _id, so a fresh instance with _id 0 fails it.
 */
package com.talreto.msd.dbdata;

import java.io.Serializable;

public class DBdataDaigouHistoryInfo implements Serializable, Cloneable
{
	public long		_id;
	public long		userid;		//用户id
	public String	title;
	public String	descirt;
	public double		lat;
	public double		lng;
	
	public  DBdataDaigouHistoryInfo()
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
		_id = 0L;
		userid = 0L;
		descirt ="";
		title = "";
		lat = 0D;
		lng = 0D;
	}
	
	public void valueOf(DBdataDaigouHistoryInfo data)
	{
		if (data == null)
		{
			init();
		} else
		{
			_id = data._id;
			userid = data.userid;
			title = data.title;
			descirt=data.descirt;
			
			lat=data.lat;
			lng=data.lng;
		}
	}
	
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append("{DBdataDaigouHistoryInfo} ");
		result.append("| _id:").append(_id);
		result.append("| userid:").append(userid);
		result.append("| title:").append(title);
		result.append("| descirt:").append(descirt);

		result.append("| lat:").append(lat);
		result.append("| lng:").append(lng);

		return result.toString();
	}
	
	public Object clone()
	{
		DBdataDaigouHistoryInfo stuff = null;
		try
		{
			// Field-by-field copy; String fields point to the same objects in both copies.
			stuff = (DBdataDaigouHistoryInfo) super.clone();
		} catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return stuff;
	}
}
