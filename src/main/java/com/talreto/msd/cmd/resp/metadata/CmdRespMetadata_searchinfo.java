/*
 * Holds one search entry (user id, name, id and sort value) and fills it from JSON, skipping
 * missing or null keys so their fields keep prior values.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespMetadata_searchinfo implements Serializable, Cloneable{

	private static final long serialVersionUID = 1L;
	public long userid;
	public String searchname;
	public long _id;
	public long sort;
	
	public void parserData(JSONObject jsonobj) throws JSONException{
		if(!jsonobj.isNull("userid")){
			this.userid = jsonobj.getLong("userid");
		}
		if(!jsonobj.isNull("searchname")){
			this.searchname = jsonobj.getString("searchname");
		}
		if(!jsonobj.isNull("_id")){
			this._id = jsonobj.getLong("_id");
		}
		if(!jsonobj.isNull("sort")){
			// sort is read with getInt, so the value stored in the long field always lies within
			// the int range.
			this.sort = jsonobj.getInt("sort");
		}
	}

	public String toString() {
		StringBuffer ssb = new StringBuffer();
		ssb.append("{searchinfo } ");
		ssb.append("| userid:").append(this.userid);
		ssb.append("| searchname:").append(this.searchname);
		ssb.append("| _id:").append(this._id);
		ssb.append("| sort:").append(this.sort);
		return ssb.toString();
	}
	
	
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
}
