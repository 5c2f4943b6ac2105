/*
 * Holds one address record: name, room, mobile, address text, latitude and longitude, city id and
 * name, and a description, keyed by _id and userid. The constructor runs init for empty defaults;
 * valueOf copies all eleven fields from another instance or resets on null; clone copies fields
 * through Object.clone. checkData accepts a record only when _id is above 0, so a fresh instance
 * fails it.
 */
package com.talreto.msd.dbdata;

import java.io.Serializable;

public class DBdataAddress_Always implements Serializable, Cloneable
{
	public long		_id;
	public long		userid;		//用户id
	public double	rec_lng;
	public double	rec_lat;
	public String	rec_name;
	public String	rec_room;
	public String	rec_mobile;
	public String	rec_address;
	public String	cityid;
	public String	cityname;
	public String	describe;
	
	public DBdataAddress_Always()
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
		rec_address ="";
		rec_name = "";
		rec_room = "";
		rec_lat = 0D;
		rec_lng = 0D;
		rec_mobile = "";
		// The city fields start as null rather than empty like the other strings, so toString
		// prints "null" for them until they are set.
		cityid = null;
		cityname = null;
		describe="";
	}
	
	public void valueOf(DBdataAddress_Always data)
	{
		if (data == null)
		{
			init();
		} else
		{
			_id = data._id;
			rec_lng = data.rec_lng;
			rec_lat = data.rec_lat;
			rec_name = data.rec_name;
			rec_room = data.rec_room;
			rec_mobile = data.rec_mobile;
			rec_address = data.rec_address;
			userid = data.userid;
			cityid = data.cityid;
			cityname = data.cityname;
			describe=data.describe;
		}
	}
	
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append("{DBdataUser} ");
		result.append("| _id:").append(_id);
		result.append("| rec_lng:").append(rec_lng);
		result.append("| rec_lat:").append(rec_lat);
		result.append("| rec_name:").append(rec_name);
		result.append("| rec_room:").append(rec_room);
		result.append("| rec_address:").append(rec_address);
		result.append("| rec_mobile:").append(rec_mobile);
		result.append("| cityid:").append(cityid);
		result.append("| cityname:").append(cityname);
		result.append("| userid:").append(userid);
		result.append("| describe:").append(describe);

		return result.toString();
	}
	
	public Object clone()
	{
		DBdataAddress_Always stuff = null;
		try
		{
			// Object.clone copies each field, so String references are shared between the copies;
			// the class implements Cloneable, so the catch is not reached by Object.clone.
			stuff = (DBdataAddress_Always) super.clone();
		} catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return stuff;
	}
}
