/*
 * Wraps a single payment-parameter string taken from the zfb_payparam key. parserData fills it,
 * toString formats it for logs, and clone copies it.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝  预支付参数
 */
public class CmdRespMetadata_zfb_payparam implements Serializable  ,Cloneable {

	public String zfb_payparam  ;
	
	/**
	 * The string is kept whole and not parsed; an absent or JSON-null key leaves the field
	 * unchanged.
	 */
	public void parserData(JSONObject jsonData) throws JSONException {

		if (!jsonData.isNull("zfb_payparam")) {
			this.zfb_payparam = jsonData.getString("zfb_payparam");
		}
		
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{zfb_payparam} ");
		sb.append("| zfb_payparam:").append(zfb_payparam);
		
		return sb.toString();
	}

	@Override
	public Object clone() {
		CmdRespMetadata_zfb_payparam zfb_payparam = null;
		try{
			zfb_payparam = (CmdRespMetadata_zfb_payparam)super.clone();
		}catch(CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return zfb_payparam;
	}
}
