/*
 * Holds one ggdatainfo record as public fields. parserData copies them from a JSONObject, toString
 * renders most of them for logging, and clone makes a shallow copy. Callers fill an instance once
 * per JSON object and then read the fields directly.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespMetadata_ggdatainfo implements Serializable, Cloneable{
	private static final long serialVersionUID = 1L;
	
	public long ggid;
	public String cityid;
	public int channelid;
	public String title;
	public String issuedtime;
	public String imgurl;
	public int type;
	public String url;
	public String tips;
	public long dataid;
	public String dataver;
	public long pvno;
	public int datetype;
	
	/**
	 * Each field is taken only when its key exists and is not JSON null, so a missing key keeps
	 * the old value, for example ggid stays 0 on a new object. cityid is read as a string; a
	 * numeric JSON value there follows the library's getString rules. channelid, type and datetype
	 * use getInt, so a non-numeric value throws JSONException partway through, after earlier
	 * fields are already set.
	 */
	public void parserData(JSONObject jObj) throws JSONException{
		if(!jObj.isNull("ggid"))
			this.ggid = jObj.getLong("ggid");

		if(!jObj.isNull("cityid"))
			this.cityid = jObj.getString("cityid");

		if(!jObj.isNull("channelid"))
			this.channelid = jObj.getInt("channelid");

		if(!jObj.isNull("title"))
			this.title = jObj.getString("title");

		if(!jObj.isNull("issuedtime"))
			this.issuedtime = jObj.getString("issuedtime");

		if(!jObj.isNull("imgurl"))
		    this.imgurl = jObj.getString("imgurl");

		if(!jObj.isNull("type"))
			this.type = jObj.getInt("type");

		if(!jObj.isNull("url"))
			this.url = jObj.getString("url");

		if(!jObj.isNull("tips"))
			this.tips = jObj.getString("tips");

		if(!jObj.isNull("dataid"))
			this.dataid = jObj.getLong("dataid");

		if(!jObj.isNull("dataver"))
			this.dataver = jObj.getString("dataver");

		if(!jObj.isNull("pvno"))
			this.pvno = jObj.getLong("pvno");

		if(!jObj.isNull("datetype"))
			this.datetype = jObj.getInt("datetype");

	}
	
	/**
	 * tips and datetype are parsed but left out of this string, so they never show in logs even
	 * when set.
	 */
	public String toString() {
		StringBuffer sBuffer = new StringBuffer();
		
		sBuffer.append("{ggdatainfo} ");
		sBuffer.append("| ggid:" + this.ggid);
		sBuffer.append("| cityid:" + this.cityid);
		sBuffer.append("| channelid:" + this.channelid);
		sBuffer.append("| title:" + this.title);
		sBuffer.append("| issuedtime:" + this.issuedtime);
		sBuffer.append("| imgurl:" + this.imgurl);
		sBuffer.append("| type:" + this.type);
		sBuffer.append("| url:" + this.url);
		sBuffer.append("| dataid:" + this.dataid);
		sBuffer.append("| dataver:" + this.dataver);
		sBuffer.append("| pvno:" + this.pvno);
		return sBuffer.toString();
	}
	
	/**
	 * The copy is shallow: primitives are duplicated and Strings are shared, which is harmless
	 * because they are immutable. The null return on CloneNotSupportedException cannot happen
	 * while the class implements Cloneable.
	 */
	public Object clone() {
		CmdRespMetadata_ggdatainfo o = null;
		
		try{
			o = (CmdRespMetadata_ggdatainfo)super.clone();
		}catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
}
