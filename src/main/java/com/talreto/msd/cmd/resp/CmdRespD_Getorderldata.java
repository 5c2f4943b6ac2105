/*
 * Reads five integer counters, ordernum1 through ordernum5, from a successful JSON response, each
 * defaulting to 0 when its key is absent or null.
 */
package com.talreto.msd.cmd.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespD_Getorderldata extends AbsCmdResp
{
	public int ordernum1;
	
	public int ordernum2;
	
	public int ordernum3;

	public int ordernum4;
	
	public int ordernum5;
	
	@Override
	public void initData()
	{
		this.ordernum1 = 0;
		this.ordernum2 = 0;
		this.ordernum3 = 0;
		this.ordernum4 = 0;
		this.ordernum5 = 0;
	}

	@Override
	public int parserResponse_Data(JSONObject _person)
	{
		// 初始化数据
		this.initData();
		if (this.respcode == 0)
		{
			try
			{
				// Each key is checked on its own, so a response carrying only some counters fills
				// those and leaves the rest at 0.
				if (!_person.isNull("ordernum1"))
				{
					this.ordernum1 = _person.getInt("ordernum1");
				}
				
				if (!_person.isNull("ordernum2"))
				{
					this.ordernum2 = _person.getInt("ordernum2");	
				}
				
				if (!_person.isNull("ordernum3"))
				{
					this.ordernum3 = _person.getInt("ordernum3");
				}
				
				if (!_person.isNull("ordernum4"))
				{
					this.ordernum4 = _person.getInt("ordernum4");
				}
				
				if (!_person.isNull("ordernum5"))
				{
					this.ordernum5 = _person.getInt("ordernum5");
				}
				
			} catch (JSONException e)
			{
				// A non-numeric value throws on its getInt; resetting here zeroes counters already
				// read, so the result is all zeros rather than a mix.
				initData();
				e.printStackTrace();
			}
		}
		return this.respcode;
	}

	@Override
	public String toDataString()
	{
		StringBuffer strBuff = new StringBuffer();
		
		// Output is one line: with ordernum1 = 3 and the rest 0 it reads "| getorderldata:|
		// ordernum1:3| ordernum2:0" and so on up to ordernum5.
		strBuff.append("| getorderldata:");
		strBuff.append("| ordernum1:").append(ordernum1);
		strBuff.append("| ordernum2:").append(ordernum2);
		strBuff.append("| ordernum3:").append(ordernum3);
		strBuff.append("| ordernum4:").append(ordernum4);
		strBuff.append("| ordernum5:").append(ordernum5);
		
		return strBuff.toString();
	}

}
