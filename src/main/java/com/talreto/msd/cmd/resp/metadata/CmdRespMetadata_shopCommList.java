/*
 * Holds one comment entry (ids, nickname, time, text and several star ratings) and fills it from a
 * JSON object, reading each key only when it is present and non-null. Ids, userid included, are
 * kept as Strings here, and the star fields are ints that stay 0 when their key is absent.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespMetadata_shopCommList implements Serializable, Cloneable{

	private static final long serialVersionUID = 1L;
	public int comment_stars;
	public String courierid;
	public String commentid;
	public String userid;
	public String orderid;
	public String nickname;
	public String createtime;
	public String content;
	public int comm_stars;
	public int  qjsd_stars;
	public int pssd_stars;
	
	public void parserData(JSONObject jsonobj) throws JSONException{
		if(!jsonobj.isNull("comment_stars")){
			this.comment_stars = jsonobj.getInt("comment_stars");
		}
		if(!jsonobj.isNull("commentid")){
			this.commentid = jsonobj.getString("commentid");
		}
		if(!jsonobj.isNull("courierid")){
			this.courierid = jsonobj.getString("courierid");
		}
		if(!jsonobj.isNull("userid")){
			this.userid = jsonobj.getString("userid");
		}
		if(!jsonobj.isNull("orderid")){
			this.orderid = jsonobj.getString("orderid");
		}
		if(!jsonobj.isNull("nickname")){
			this.nickname = jsonobj.getString("nickname");
		}
		if(!jsonobj.isNull("createtime")){
			this.createtime = jsonobj.getString("createtime");
		}
		if(!jsonobj.isNull("content")){
			this.content = jsonobj.getString("content");
		}
		// comm_stars, qjsd_stars and pssd_stars are read as ints like comment_stars; a non-numeric
		// value makes getInt throw JSONException and leaves the fields after it unread.
		if(!jsonobj.isNull("comm_stars")){
			this.comm_stars = jsonobj.getInt("comm_stars");
		}
		
		if(!jsonobj.isNull("qjsd_stars")){
			this.qjsd_stars = jsonobj.getInt("qjsd_stars");
		}
		if(!jsonobj.isNull("pssd_stars")){
			this.pssd_stars = jsonobj.getInt("pssd_stars");
		}
		
	}
	
	/**
	 * The string form lists comment_stars and the id and text fields but not comm_stars,
	 * qjsd_stars or pssd_stars, so those three ratings never appear in logged output.
	 */
	public String toString() {
		StringBuffer ssb = new StringBuffer();
		ssb.append("{commitlist} ");
		ssb.append("| comment_stars:").append(this.comment_stars);
		ssb.append("| courierid:").append(this.courierid);
		ssb.append("| commentid:").append(this.commentid);
		ssb.append("| userid:").append(this.userid);
		ssb.append("| orderid:").append(this.orderid);
		ssb.append("| createtime:").append(this.createtime);
		ssb.append("| nickname:").append(this.nickname);
		ssb.append("| content:").append(this.content);
		return ssb.toString();
	}
	
	
	/**
	 * Every field is a primitive or an immutable String, so this field-by-field copy shares no
	 * mutable state with the original.
	 */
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
