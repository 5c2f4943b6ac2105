/*
 * Turns the czxjqtypelist array of a reply into a list of metadata objects, one per element, and
 * renders that list as a pipe-separated string. The list is created once and emptied on each
 * parse, so one instance can be reused across replies.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_czxjqtypeinfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CzxJqTypeListResp extends CmdRespBase {
	public ArrayList<CmdRespMetadata_czxjqtypeinfo> czxJqTypeList;
	/* (non-Javadoc)
	 * @see com.talreto.msd.cmd.resp.CmdRespBase#clearResponse()
	 */
	@Override
	public void clearResponse() {
		// Because the same list object is reused, a reference a caller already holds keeps
		// pointing at the current contents.
		if(null == this.czxJqTypeList)
		{
			this.czxJqTypeList = new ArrayList<CmdRespMetadata_czxjqtypeinfo>();
		}else{
			this.czxJqTypeList.clear();
		}
	}

	/* (non-Javadoc)
	 * @see com.talreto.msd.cmd.resp.CmdRespBase#parseResponse(org.json.JSONObject)
	 */
	@Override
	public int parseResponse(JSONObject json) {
		this.clearResponse();

		if(this.respCode == 0){
			try {
				if(!json.isNull("czxjqtypelist")){
					JSONArray jsonArray = json.getJSONArray("czxjqtypelist");
					// Elements are taken in array order and each must be a JSON object, as the
					// cast assumes. There is no total check here, so any array with items is read
					// whenever respCode is zero.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						CmdRespMetadata_czxjqtypeinfo czxJqTypeinfo = new CmdRespMetadata_czxjqtypeinfo();
						czxJqTypeinfo.parserData(jsonObject);
						this.czxJqTypeList.add(czxJqTypeinfo);
					}
					
				}
			} catch (JSONException e) {
				this.clearResponse();
				e.printStackTrace();
			}
		}
		
		return this.respCode;
	}

	/* (non-Javadoc)
	 * @see com.talreto.msd.cmd.resp.CmdRespBase#getResponse()
	 */
	@Override
	public String getResponse() {
		StringBuffer result = new StringBuffer();
		result.append("| czxjqtypelist :");
		if(null != this.czxJqTypeList){
			for (int i = 0; i < this.czxJqTypeList.size(); i++) {
				result.append("| ").append(this.czxJqTypeList.get(i).toString());
			}
		}else{
			result.append("null");
		}
		return result.toString();
	}

}
