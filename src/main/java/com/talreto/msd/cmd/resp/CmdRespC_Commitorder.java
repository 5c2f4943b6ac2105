/*
 * Parses the reply to the order submission into four string fields. Each is read only when
 * respcode is CMD_SUCCESS and only if its key is present and non-null; otherwise it stays "" from
 * initData.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.Cmd_Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: CmdRespC_Commitorder</p>
 */
public class CmdRespC_Commitorder extends AbsCmdResp {
		
	public String zdcourierid;//站点编号id
	public String zdcouriername;//服务店名称
	public String couriernum;//快递店快递编号
	public String svendtime;//[yyyy-MM-dd HH:mm:ss]预计服务完成时间
			
	public CmdRespC_Commitorder() {}
	
	/*
	 * <p>Title: initData</p>
	 * <p>Description: {结构数据初始化.}</p>
	 */
	public void initData()
	{
		zdcourierid = "";
		zdcouriername = "";
		couriernum = "";
		svendtime = "";
	}
	
	/*
	 * <p>Title: parserResponse_Data</p>
	 * <p>Description: [CMD_COMMITORDER].</p>
	 * @param _person
	 * @return
	 */
	public int parserResponse_Data(JSONObject _person) 
	{
		initData();
		if(respcode == Cmd_Constant.CMD_SUCCESS){
			try {
						
				// The keys are independent: a missing zdcourierid does not stop the others from
				// being read.
				if(!_person.isNull("zdcourierid")) {
					zdcourierid = _person.getString("zdcourierid");
				} 									
						
				if(!_person.isNull("zdcouriername")) {
					zdcouriername = _person.getString("zdcouriername");
				} 
						
				if(!_person.isNull("couriernum")) {
					couriernum = _person.getString("couriernum");
				} 
						
				if(!_person.isNull("svendtime")) {
					svendtime = _person.getString("svendtime");
				} 
							
			} catch (JSONException e) {
				// On a JSON error all four fields go back to "", and respcode is not changed.
				initData();
				e.printStackTrace();	
			}
			
		}
		
		return respcode;
	}
	
	@Override
	public String toDataString()
	{
		StringBuffer strBuff = new StringBuffer();
		
		// Values are appended without labels, in declaration order, so an empty field shows as an
		// empty slot between separators.
		strBuff.append("| ").append(zdcourierid);
		strBuff.append("| ").append(zdcouriername);
		strBuff.append("| ").append(couriernum);
		strBuff.append("| ").append(svendtime);
										
		return strBuff.toString();
	}
}
