/*
 * Reads the "tempfileid" string from a reply into tempFileId and formats it for logging.
 * tempFileId is null unless respCode is 0 and the key holds a non-null value, and getResponse then
 * prints "null".
 */
package com.talreto.msd.cmd.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class TempFileResp extends CmdRespBase {
	public String tempFileId;
	
	@Override
	public void clearResponse()
	{
		tempFileId = null;
	}

	@Override
	public int parseResponse(JSONObject jobj)
	{
		clearResponse();
		if (this.respCode == 0)
		{
			try
			{
				if (!jobj.isNull("tempfileid"))
					tempFileId = jobj.getString("tempfileid");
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
		sb.append("| tempfileid:").append(tempFileId);
		return sb.toString();
	}
}
