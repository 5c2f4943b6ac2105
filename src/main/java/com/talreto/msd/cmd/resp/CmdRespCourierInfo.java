/*
 * Parses a courier-info reply. When respCode is 0, parseResponse reads six required keys into the
 * fields, and any missing or mistyped key resets all of them through clearResponse.
 */
package com.talreto.msd.cmd.resp;

import org.json.JSONObject;

public class CmdRespCourierInfo extends CmdRespBase{
	public String serviceId;
	public int courierId;
	public int courierNum;
	public String courierName;
	public String sendTime;
	public String currTime;
	
	@Override
	public void clearResponse() {
		// courierName clears to null while the other strings clear to empty, so getResponse prints
		// "null" for it.
		currTime = "";
		serviceId="";
		courierId = 0;
		courierNum = 0;
		courierName = null;
		sendTime = "";
		
	}

	/**
	 * Keys are read in a fixed order. A failure partway through still leaves nothing behind,
	 * because the catch clears every field again. On a nonzero respCode, only the cleared values
	 * remain.
	 */
	@Override
	public int parseResponse(JSONObject jobj) {
		clearResponse();
		
		if(respCode == 0){
			try{
				this.courierId = jobj.getInt("zdcourierid");
				this.courierNum = jobj.getInt("couriernum");
				this.courierName=jobj.getString("zdcouriername");
				this.sendTime = jobj.getString("svendtime");
				this.serviceId=jobj.getString("myserviceid");
				this.currTime = jobj.getString("syscurrtime");
			}catch(Exception e){
				clearResponse();
				e.printStackTrace();
			}
		}
		return respCode;
	}

	@Override
	public String getResponse() {
		StringBuffer buff = new StringBuffer();
		buff.append("| zdcourierid :").append(this.courierId);
		buff.append("| couriernum :").append(this.courierNum);
		buff.append("| zdcouriername :").append(this.courierName);
		buff.append("| svendtime :").append(this.sendTime);
		buff.append("| syscurrtime :").append(this.currTime);
		buff.append("| myserviceid :").append(this.serviceId);
		return buff.toString();
	}

}
