/*
 * Holds one moneybillinfo entry as public fields. parserData copies them from a JSONObject,
 * toString renders them for logging, and clone gives a shallow copy. Callers fill an instance once
 * per JSON object and read the fields directly.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespMetadata_moneybillinfo implements Serializable, Cloneable{
	private static final long serialVersionUID = 1L;
	
	public long billid;
	public int type;
	public int subtype;
	public int paytype;
	public int opflag;
	public long opmoney;
	public String createtime;
	public String note;
	public int serviceflag;
	
	/**
	 * A field is set only when its key exists and is not JSON null, so {"billid":3} leaves opmoney
	 * at 0. A value getInt or getLong cannot convert throws JSONException, and fields read before
	 * it stay set.
	 */
	public void parserData(JSONObject jObj) throws JSONException{
		if(!jObj.isNull("billid"))
			this.billid = jObj.getLong("billid");

		if(!jObj.isNull("type"))
			this.type = jObj.getInt("type");

		if(!jObj.isNull("subtype"))
			this.subtype = jObj.getInt("subtype");

		if(!jObj.isNull("paytype"))
			this.paytype = jObj.getInt("paytype");

		if(!jObj.isNull("opflag"))
			this.opflag = jObj.getInt("opflag");

		if(!jObj.isNull("opmoney"))
			this.opmoney = jObj.getLong("opmoney");

		if(!jObj.isNull("createtime"))
			this.createtime = jObj.getString("createtime");

		if(!jObj.isNull("note"))
			this.note = jObj.getString("note");

		if(!jObj.isNull("serviceflag"))
			this.serviceflag = jObj.getInt("serviceflag");

	}
	
	/**
	 * serviceflag is parsed but not printed here.
	 */
	public String toString() {
		StringBuffer sBuffer = new StringBuffer();
		
		sBuffer.append("{moneybillinfo} ");
		sBuffer.append("| billid:" + this.billid);
		sBuffer.append("| type:" + this.type);
		sBuffer.append("| subtype:" + this.subtype);
		sBuffer.append("| paytype:" + this.paytype);
		sBuffer.append("| opflag:" + this.opflag);
		sBuffer.append("| opmoney:" + this.opmoney);
		sBuffer.append("| createtime:" + this.createtime);
		sBuffer.append("| note:" + this.note);
		return sBuffer.toString();
	}

	/**
	 * A shallow copy: primitives are duplicated and the two String fields are shared. The null
	 * return is unreachable while the class stays Cloneable.
	 */
	public Object clone() {
		CmdRespMetadata_moneybillinfo o = null;
		
		try{
			o = (CmdRespMetadata_moneybillinfo)super.clone();
		}catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
}
