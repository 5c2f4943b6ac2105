/*
 * Holds per-user settings: a push preference string, a city name and id, and an update time, keyed
 * by rowId. init sets userId to -1, so checkData, which needs rowId above 0 and userId at least 0,
 * rejects a fresh instance until both are assigned; a row with userId 0 passes. valueOf copies
 * every field or resets on null, and clone duplicates fields through Object.clone.
 */
package com.talreto.msd.dbdata;

public class DBdataSetting implements Cloneable
{
	public long		rowId;
	public long		userId;			// 用户id
	/**
	 * This initializer is overwritten by init from the constructor, which assigns the same empty
	 * string.
	 */
	public String	recvPushMsg	= "";	// 是否接受推送消息
	public String	currCityName;	// 上次选择的城市名
	public String	currCityId;		// 上次选择的城市id
	public long		updateTime;		// 上次更新设置的时间
	
	public DBdataSetting()
	{
		init();
	}
	
	public boolean checkData()
	{
		if (rowId > 0L && userId >= 0L)
			return true;
		else
			return false;
	}
	
	public void init()
	{
		rowId = 0L;
		userId = -1L;
		recvPushMsg = "";
		currCityName = "";
		currCityId = "";
		updateTime = 0L;
	}
	
	public void valueOf(DBdataSetting data)
	{
		if (data == null)
		{
			init();
		} else
		{
			rowId = data.rowId;
			userId = data.userId;
			recvPushMsg = data.recvPushMsg;
			currCityName = data.currCityName;
			currCityId = data.currCityId;
			updateTime = data.updateTime;
		}
	}
	
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append("{DBdataSetting} ");
		result.append("| _id:").append(rowId);
		result.append("| userid:").append(userId);
		result.append("| recvpushmsg:").append(recvPushMsg);
		result.append("| currcity_name:").append(currCityName);
		result.append("| currcity_id:").append(currCityId);
		result.append("| updatetime:").append(updateTime);

		return result.toString();
	}
	
	public Object clone()
	{
		DBdataSetting stuff = null;
		try
		{
			stuff = (DBdataSetting) super.clone();
		} catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return stuff;
	}
}
