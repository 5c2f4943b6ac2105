/*
 * Reads an optional invoice id and pay amount from a successful reply. Each key is skipped when
 * absent or JSON null, which leaves 0, and a mistyped value zeroes both.
 */
package com.talreto.msd.cmd.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespFeedback extends CmdRespBase {
	public long invoiceId;
	public long payMoney;
	
	@Override
	public void clearResponse() {
		invoiceId = 0;
		payMoney = 0;
	}	

	@Override
	public int parseResponse(JSONObject jobj) {
		clearResponse();
		
		if(respCode == 0){
			try{
				if(!jobj.isNull("invoiceid")){
					invoiceId = jobj.getLong("invoiceid");
				}
				if(!jobj.isNull("paymoney"))
					payMoney = jobj.getLong("paymoney");
			}catch(JSONException e){
				clearResponse();
				e.printStackTrace();
			}
		}
		return respCode;
	}

	/**
	 * Only invoiceId is described; payMoney is not printed.
	 */
	@Override
	public String getResponse() {
		StringBuffer buff = new StringBuffer();
		buff.append("| feedbackinfo:").append(invoiceId);
		return buff.toString();
	}

}
