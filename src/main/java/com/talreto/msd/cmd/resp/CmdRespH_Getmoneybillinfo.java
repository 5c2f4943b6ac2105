package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_czorderinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_getmoneyinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a bill detail response whose "type" value chooses which one of three detail objects is
 * parsed: 1 selects czorderinfo, 2 orderinfo and 3 getmoneyinfo. initData recreates all three
 * holders on each parse, and parserResponse_Data fills at most one of them, leaving the others
 * empty. toDataString prints the type and all three holders.
 */
public class CmdRespH_Getmoneybillinfo extends AbsCmdResp
{
	//账单对应的充值订单信息
	public CmdRespMetadata_czorderinfo czorderinfo;

	 //账单对应的订单信息
	public CmdRespMetadata_orderinfo orderinfo;
	
	//账单对应的提现信息
	public CmdRespMetadata_getmoneyinfo getmoneyinfo;

	//账单类型（1:充值 2:订单 3:提现）
	public int type;
	
	@Override
	public void initData() 
	{
		// The holders are recreated rather than set to null, so they are never null and
		// toDataString can call toString on each without checks.
		getmoneyinfo = new CmdRespMetadata_getmoneyinfo();
		czorderinfo = new CmdRespMetadata_czorderinfo();
		orderinfo = new CmdRespMetadata_orderinfo();
		type = 0;
	}

	@Override
	public int parserResponse_Data(JSONObject _person) 
	{
		//初始化数据
		this.initData();
		if (this.respcode == 0)
		{
			try 
			{
				//type
				if (!_person.isNull("type")) 
				{
					// type stays 0 when the key is absent or null, and then none of the branches
					// below match.
					this.type = _person.getInt("type");
				}
				
				// Only the branch matching type is read: type 2 parses orderinfo and leaves the
				// other two as fresh holders; a type outside 1 to 3, or a matching key that is
				// absent, parses no detail.
				if(  this.type == 1 && !_person.isNull("czorderinfo") )
				{
					this.czorderinfo.parserData(_person.getJSONObject("czorderinfo"));
				}
				else if( this.type == 2 && !_person.isNull("orderinfo") )
				{
					this.orderinfo.parserData(_person.getJSONObject("orderinfo"));
				}
				else if( this.type == 3 && !_person.isNull("getmoneyinfo") )
				{
					this.getmoneyinfo.parserData(_person.getJSONObject("getmoneyinfo"));
				}
				
				
			} 
			catch (JSONException e) 
			{
				// Recreating the holders discards any detail object partly filled before the
				// exception, and type returns to 0.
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
		
		strBuff.append("| moneybillinfo :");
		
		strBuff.append("| type: ").append(this.type);
		// All three holders are printed whatever the type, so the unused ones show their freshly
		// created state.
		strBuff.append("| czorderinfo: ").append(this.czorderinfo.toString());
		strBuff.append("| orderinfo: ").append(this.orderinfo.toString());
		strBuff.append("| getmoneyinfo: ").append(this.getmoneyinfo.toString());
		
		return strBuff.toString();
	}
	
}
