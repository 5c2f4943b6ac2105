/*
 * Holds per-user ordering and switch values: four check ints, four open ints and a comma-joined
 * sortList, keyed by _id and userid. init sets each check field to 1, each open field to 0 and
 * sortList to the indices 0 through 6; valueOf copies all eleven fields or resets on null.
 * checkData needs a positive _id, so a fresh instance fails it.
 */
package com.talreto.msd.dbdata;

import java.io.Serializable;

public class DBdataSortInfo implements Serializable, Cloneable
{
	public long		_id;
	public long		userid;		//用户id
	public int		kscheck;
	public int		zscheck;
	public int		hycheck;
	public int		dgcheck;
	public int		opendg;
	public int		openhy;
	public int		openzs;
	public int		openks;
	
	public String	sortList;

	
	public DBdataSortInfo()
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
		_id = 0L;;
		userid = 0L;;
		kscheck = 1;
		zscheck = 1;
		hycheck = 1;
		dgcheck = 1;
		opendg = 0;
		openhy = 0;
		openzs = 0;
		openks = 0;
		// The order is kept as one string, not a list, so readers get the seven indices by
		// splitting on commas.
		sortList = "0,1,2,3,4,5,6";
	}
	
	public void valueOf(DBdataSortInfo data)
	{
		if (data == null)
		{
			init();
		} else
		{
			_id = data._id;
			userid = data.userid;
			kscheck = data.kscheck;
			zscheck = data.zscheck;
			hycheck = data.hycheck;
			dgcheck = data.dgcheck;
			sortList = data.sortList;
			
			opendg=data.opendg;
			openzs=data.openzs;
			openhy=data.openhy;
			openks=data.openks;
		}
	}
	
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append("{DBdataSortInfo} ");
		result.append("| _id:").append(_id);
		result.append("| userid:").append(userid);
		result.append("| kscheck:").append(kscheck);
		result.append("| zscheck:").append(zscheck);
		result.append("| hycheck:").append(hycheck);
		result.append("| dgcheck:").append(dgcheck);
	
		result.append("| sortList:").append(sortList);
		
		return result.toString();
	}
	
	public Object clone()
	{
		DBdataSortInfo stuff = null;
		try
		{
			// Object.clone copies every field, including the sortList reference.
			stuff = (DBdataSortInfo) super.clone();
		} catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return stuff;
	}
}
