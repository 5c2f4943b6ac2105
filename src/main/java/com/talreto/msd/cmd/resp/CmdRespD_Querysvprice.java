/*
 * Reads five long values from a successful JSON response: two price pairs indexed 0 and 1 plus a
 * distance, each under a JSON key equal to its field name and each 0 when that key is absent or
 * null.
 */
package com.talreto.msd.cmd.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespD_Querysvprice extends AbsCmdResp
{
	// 服务商价格
	public long svprice0;

	public long bxprice0;

	// 距离
	public long distance;
	
	// 服务商价格
	public long svprice1;

	public long bxprice1;

	@Override
	public void initData()
	{
		this.svprice0 = 0;
		this.bxprice0 = 0;
		this.distance =0;
		this.svprice1 = 0;
		this.bxprice1 = 0;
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
				// A value that getLong cannot read as a number throws, and the catch then zeroes
				// every field, including those already read.
				if (!_person.isNull("svprice0"))
				{
					this.svprice0 = _person.getLong("svprice0");
				}

				if (!_person.isNull("bxprice0"))
				{
					this.bxprice0 = _person.getLong("bxprice0");	
				}

				if (!_person.isNull("distance"))
				{
					this.distance = _person.getLong("distance");
				}

				// bxprice1 is read before svprice1; since each key is independent the order does
				// not change the result.
				if (!_person.isNull("bxprice1"))
				{
					this.bxprice1 = _person.getLong("bxprice1");
				}

				if (!_person.isNull("svprice1"))
				{
					this.svprice1 = _person.getLong("svprice1");
				}

			} catch (JSONException e)
			{
				this.initData();
				e.printStackTrace();
			}
		}
		return this.respcode;
	}

	@Override
	public String toDataString()
	{
		StringBuffer strBuff = new StringBuffer();

		// Prints all five values in declaration order, not in the order they are parsed.
		strBuff.append("| Querysvprice :");
		strBuff.append("| svprice0 : ").append(this.svprice0);
		strBuff.append("| bxprice0 : ").append(this.bxprice0);
		strBuff.append("| distance : ").append(this.distance);
		strBuff.append("| svprice1 : ").append(this.svprice1);
		strBuff.append("| bxprice1 : ").append(this.bxprice1);

		return strBuff.toString();
	}

}
