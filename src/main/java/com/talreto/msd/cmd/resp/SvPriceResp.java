/*
 * Wraps a single "svpriceinfo" object from a reply in a Querysvprivce_info and formats it for
 * logging. svPriceInfo stays null when respCode is nonzero, when the key is absent or null, or
 * when its parsing throws a JSONException.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.Querysvprivce_info;

import org.json.JSONException;
import org.json.JSONObject;

public class SvPriceResp extends CmdRespBase {

	public Querysvprivce_info svPriceInfo;

	@Override
	public void clearResponse()
	{
		svPriceInfo =  null;
	}

	@Override
	public int parseResponse(JSONObject jobj)
	{
		clearResponse();
		if (this.respCode == 0)
		{
			try
			{
				if (!jobj.isNull("svpriceinfo"))
				{
					// getJSONObject throws if the value is not a JSON object, and that lands in
					// the catch below.
					JSONObject tmp = jobj.getJSONObject("svpriceinfo");
					svPriceInfo = new Querysvprivce_info();
					svPriceInfo.parserData(tmp);
				}
			}
			catch (JSONException e)
			{
				clearResponse();
				e.printStackTrace();
			}
		}
		return this.respCode;
	}

	@Override
	public String getResponse()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("| info:").append( (svPriceInfo != null ? svPriceInfo.toString() : "null") );
		return sb.toString();
	}
}
