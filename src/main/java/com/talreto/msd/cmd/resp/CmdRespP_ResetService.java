/*
 * Reads four scalar fields from a reply after a reset and stores them only when respcode is 0. The
 * four reads are all-or-nothing: if one fails, the catch restores the zero and null defaults for
 * all of them.
 */
package com.talreto.msd.cmd.resp;

import org.json.JSONObject;

public class CmdRespP_ResetService extends AbsCmdResp {

	public int couriernum;

	/*专带用户id*/
	public int zdcourierid;

	/*专带用户姓名*/
	public String zdcouriername;
	
	/*服务结束时间 [yyyy-MM-dd HH:mm:ss]*/
	public String svendtime;
	
	@Override
	public void initData() {
		zdcourierid = 0;
		couriernum = 0;
		zdcouriername = null;
		svendtime = null;
	}

	@Override
	public int parserResponse_Data(JSONObject _person) {
		initData();
		if (respcode == 0) {
			try {
				// Every key is required. If, say, "svendtime" is missing, the exception comes
				// after three fields were set, and the catch clears them again.
				zdcourierid = _person.getInt("zdcourierid");
				couriernum = _person.getInt("couriernum");
				zdcouriername =  _person.getString("zdcouriername");
				svendtime = _person.getString("svendtime");
			}catch (Exception e){
				initData();
				e.printStackTrace();
			}
		}
		return respcode;
	}

	@Override
	public String toDataString() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("| zdcourierid :").append(zdcourierid);
		strBuff.append("| couriernum :").append(couriernum);
		strBuff.append("| zdcouriername :").append(zdcouriername);
		strBuff.append("| svendtime :").append(svendtime);
		return strBuff.toString();
	}
	
	

}
