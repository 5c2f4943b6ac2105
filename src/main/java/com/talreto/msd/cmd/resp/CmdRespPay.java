/*
 * Parses a payment reply. paytype defaults to 1 when absent, wx_payparam is parsed into the fresh
 * object made by clearResponse, and zfb_payparam is kept as its raw string.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wx_payparam;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_zfb_payparam;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespPay extends CmdRespBase {
	public CmdRespMetadata_wx_payparam wxPayParam;
	public CmdRespMetadata_zfb_payparam zfbPayParamInfo;
	public String zfbPayParam;
	public int payType;
	
	@Override
	public void clearResponse() {
		// zfbPayParam is reset here, so a value from an earlier response does not stay if the
		// next one lacks zfb_payparam.
		zfbPayParam = null;
		wxPayParam = new CmdRespMetadata_wx_payparam();
		zfbPayParamInfo = new CmdRespMetadata_zfb_payparam();
		payType = 1;
	}	

	/**
	 * Each key is optional. A JSONException resets all four fields, so payType returns to 1 and
	 * zfbPayParam to null.
	 */
	@Override
	public int parseResponse(JSONObject jobj) {
		clearResponse();
		
		if(respCode == 0){
			try{
				if(!jobj.isNull("paytype")){
					payType = jobj.getInt("paytype");
				}
				if(!jobj.isNull("wx_payparam")){
					JSONObject payObj = jobj.getJSONObject("wx_payparam");
					wxPayParam.parserData(payObj);
				}
				if(!jobj.isNull("zfb_payparam")){
					zfbPayParam = jobj.getString("zfb_payparam");
					}
			}catch(JSONException e){
				clearResponse();
				e.printStackTrace();
			}
		}
		return respCode;
	}

	/**
	 * zfbPayParam prints as "null" when its key was absent.
	 */
	@Override
	public String getResponse() {
		StringBuffer buff = new StringBuffer();
		buff.append("| paypayparam :");
		buff.append("| wxPayparam : ").append(wxPayParam.toString());
		buff.append("| zfb_payparam : ").append(zfbPayParam);
		buff.append("| paytype : ").append(payType);
		return buff.toString();
	}

}
