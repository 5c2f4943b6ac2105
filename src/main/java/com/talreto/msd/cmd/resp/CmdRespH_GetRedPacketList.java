/*
 * Reads a voucher list response: a total count and a list of voucher items from the "voucherlist"
 * array. parserResponse_Data resets both, reads total, and only reads the array when total is
 * positive; toDataString prints the list alone.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_voucherinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespH_GetRedPacketList extends AbsCmdResp
{

	// 总数
	public int total;

	// 代金券列表
	public List<CmdRespMetadata_voucherinfo> voucherList;

	@Override
	public void initData()
	{
		// Reset first so a response without "total" leaves 0 and the list stays empty.
		total = 0;

		if (voucherList == null)
		{
			// The list is built once and later cleared, never swapped, so outside references stay
			// valid.
			voucherList = new ArrayList<CmdRespMetadata_voucherinfo>();
		} else
		{
			voucherList.clear();
		}
	}

	@Override
	public int parserResponse_Data(JSONObject _person)
	{
		// 初始化数据
		initData();
		if (this.respcode == 0)
		{
			try
			{
				// 总数
				if (!_person.isNull("total"))
				{
					this.total = _person.getInt("total");
				}

				// 代金券列表
				if (!_person.isNull("voucherlist") && total > 0)
				{
					JSONArray jsonArray = _person.getJSONArray("voucherlist");

					for (int i = 0; i < jsonArray.length(); i++)
					{
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);

						CmdRespMetadata_voucherinfo item = new CmdRespMetadata_voucherinfo();
						item.parserData(jsonObject);
						this.voucherList.add(item);
					}

				}

			} catch (JSONException e)
			{
				// A read error clears the list and total so no half-filled list is kept.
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

		strBuff.append("| voucherlist :");

		if (this.voucherList != null)
		{
			for (int i = 0; i < this.voucherList.size(); i++)
			{
				strBuff.append("| ").append(this.voucherList.get(i).toString());
			}
		} else
		{
			strBuff.append("null");
		}

		return strBuff.toString();
	}

}
