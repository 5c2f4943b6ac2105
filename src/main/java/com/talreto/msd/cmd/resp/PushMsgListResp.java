/*
 * Holds a list of push-message entries parsed from a reply, taking the reply as raw bytes, as text
 * or as an already parsed JSONObject. parseBytes decodes the bytes to a string and calls
 * parseJson. parseJson resets state, reads "respcode", and then either fills the list through
 * parseResponse or stores "errorcause". The returned code is the reply's "respcode", or -1 when
 * the text cannot be parsed.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_pushmsginfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Push message list reply. It can also be built from raw bytes or JSON text through parseBytes and
 * parseJson.
 */
public class PushMsgListResp extends CmdRespBase {

	/**
	 * 推送消息列表
	 */
	public ArrayList<CmdRespMetadata_pushmsginfo> pushMsgList;
	
	public PushMsgListResp() {
		super();
		// After construction pushMsgList is a non-null empty list, so getResponse prints nothing
		// for it instead of "null".
		resetCommon();
		clearResponse();
	}

	@Override
	public void clearResponse() {
		if (pushMsgList == null) {
			pushMsgList = new ArrayList<CmdRespMetadata_pushmsginfo>();
		} else {
			pushMsgList.clear();
		}
	}

	@Override
	public int parseResponse(JSONObject jobj) {
		clearResponse();
		if (this.respCode == 0) {
			try {
				if (!jobj.isNull("pushmsglist")) {
					JSONArray array = jobj.getJSONArray("pushmsglist");
					for (int i = 0; i < array.length(); i++) {
						JSONObject prNode = (JSONObject) array.get(i);
						CmdRespMetadata_pushmsginfo tmp = new CmdRespMetadata_pushmsginfo();
						tmp.parserData(prNode);
						this.pushMsgList.add(tmp);
					}
				}
			} catch (JSONException e) {
				clearResponse();
				e.printStackTrace();
			}
		}

		return this.respCode;
	}

	@Override
	public String getResponse() {
		StringBuffer sb = new StringBuffer();
		sb.append("| pushmsglist:");
		if (this.pushMsgList != null) {
			for (int i = 0; i < this.pushMsgList.size(); i++)
				sb.append("| " + this.pushMsgList.get(i).toString());
		} else {
			sb.append("null");
		}
		return sb.toString();
	}

	public int parseJson(String json) {
		reset();
		
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject jobj;
		try {
			jobj = (JSONObject) jsonParser.nextValue();
			// respCode has to be assigned before parseResponse runs, since that method reads
			// nothing unless respCode is 0.
			this.respCode = jobj.getInt("respcode");
			this.errorCause = "";
			if (this.respCode == 0) {
				this.parseResponse(jobj);
			} else {
				if (!jobj.isNull("errorcause")) {
					this.errorCause = jobj.getString("errorcause");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON failure here, such as malformed text or a missing "respcode" key, ends with
			// -1 rather than a server code.
			this.respCode = -1;
		}
		return this.respCode;
		
	}

	/**
	 * Decodes the bytes as UTF-8, then parses them with parseJson.
	 */
	public int parseBytes(byte[] data) {
		String json = null;
		try {
			// UTF-8 is a charset every Java platform must support, so this catch is not reached in
			// practice.
			json = new String(data, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return parseJson(json);
	}
}
