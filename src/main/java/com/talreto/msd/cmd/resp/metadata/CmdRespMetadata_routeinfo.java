/*
 * Holds one route point (address, creation time, id and coordinates) and fills it from a JSON
 * object. Each key is read only when present and non-null, so absent keys leave the earlier field
 * value in place.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespMetadata_routeinfo implements Serializable, Cloneable{
	private static final long serialVersionUID = 1L;
    public String addr;
    public String createtime;
    public long dataid;
    public double lat;
    public double lng;
    
    /**
     * A value of the wrong type makes the getter throw JSONException, for example a lat that is
     * not numeric; fields read before that point keep their new values.
     */
    public void parserData(JSONObject jsonobj) throws JSONException {
    	if(!jsonobj.isNull("addr")){
			this.addr = jsonobj.getString("addr");
		}
		if(!jsonobj.isNull("createtime")){
			this.createtime = jsonobj.getString("createtime");
		}
		if(!jsonobj.isNull("dataid")){
			this.dataid = jsonobj.getLong("dataid");
		}
		if(!jsonobj.isNull("lat")){
			this.lat = jsonobj.getDouble("lat");
		}
		if(!jsonobj.isNull("lng")){
			this.lng = jsonobj.getDouble("lng");
		}
    }
	
	public String toString() {
		StringBuffer ssb = new StringBuffer();
		ssb.append("{routeinfo} ");
		ssb.append("| addr:").append(this.addr);
		ssb.append("| createtime:").append(this.createtime);
		ssb.append("| dataid:").append(this.dataid);
		ssb.append("| lng:").append(this.lng);
		ssb.append("| lat:").append(this.lat);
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
