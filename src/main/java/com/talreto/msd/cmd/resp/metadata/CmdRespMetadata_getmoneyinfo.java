/*
 * Holds one getmoneyinfo record as public fields. parserData fills the fields from a JSONObject,
 * toString renders them as a single log line, and clone copies the record. A caller creates an
 * instance, hands it one JSON object, then reads the fields directly. No state is shared with
 * other classes.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespMetadata_getmoneyinfo implements Serializable, Cloneable{
	/**
	 * A fixed UID stops the JVM from deriving one from the class shape, so streams written before
	 * a field is added still deserialize, with the new field left at its default.
	 */
	private static final long serialVersionUID = 1L;
	
	public long getmoneyid;
	public long getmoney;
	public int tx_type;
	public long tx_bankid;
	public String tx_bankname;
	public String tx_account;
	public String tx_name;
	public long money5;
	public long money6;
	public long checkflag;
	public String checktime;
	public String checknote;
	public String createtime;
	public String note;
	
	/**
	 * Each key is copied only when it is present and not JSON null; otherwise the field keeps its
	 * previous value, which is 0 or null on a new instance or a value from an earlier call on a
	 * reused one. For example, {"getmoneyid":7,"note":null} sets only getmoneyid to 7. If a value
	 * cannot be read as the field's type, such as "abc" for getmoney, the typed getter throws
	 * JSONException, and every field assigned before it stays changed.
	 */
	public void parserData(JSONObject jObj) throws JSONException{
		if(!jObj.isNull("getmoneyid"))
			this.getmoneyid = jObj.getLong("getmoneyid");

		if(!jObj.isNull("getmoney"))
			this.getmoney = jObj.getLong("getmoney");

		if(!jObj.isNull("tx_type"))
			this.tx_type = jObj.getInt("tx_type");

		if(!jObj.isNull("tx_bankid"))
			this.tx_bankid = jObj.getLong("tx_bankid");

		if(!jObj.isNull("tx_bankname"))
			this.tx_bankname = jObj.getString("tx_bankname");

		if(!jObj.isNull("tx_account"))
			this.tx_account = jObj.getString("tx_account");

		if(!jObj.isNull("tx_name"))
			this.tx_name = jObj.getString("tx_name");

		if(!jObj.isNull("money5"))
			this.money5 = jObj.getLong("money5");

		if(!jObj.isNull("money6"))
			this.money6 = jObj.getLong("money6");

		if(!jObj.isNull("checkflag"))
			this.checkflag = jObj.getLong("checkflag");

		if(!jObj.isNull("checktime"))
			this.checktime = jObj.getString("checktime");

		if(!jObj.isNull("checknote"))
			this.checknote = jObj.getString("checknote");

		if(!jObj.isNull("createtime"))
			this.createtime = jObj.getString("createtime");

		if(!jObj.isNull("note"))
			this.note = jObj.getString("note");

	}
	
	/**
	 * Fields appear in declaration order, and null strings print as "null".
	 */
	public String toString() {
		StringBuffer sBuffer = new StringBuffer();
		
		sBuffer.append("{getmoneyinfo} ");
		sBuffer.append("| getmoneyid:" + this.getmoneyid);
		sBuffer.append("| getmoney:" + this.getmoney);
		sBuffer.append("| tx_type:" + this.tx_type);
		sBuffer.append("| tx_bankid:" + this.tx_bankid);
		sBuffer.append("| tx_bankname:" + this.tx_bankname);
		sBuffer.append("| tx_account:" + this.tx_account);
		sBuffer.append("| tx_name:" + this.tx_name);
		sBuffer.append("| money5:" + this.money5);
		sBuffer.append("| money6:" + this.money6);
		sBuffer.append("| checkflag:" + this.checkflag);
		sBuffer.append("| checktime:" + this.checktime);
		sBuffer.append("| checknote:" + this.checknote);
		sBuffer.append("| createtime:" + this.createtime);
		sBuffer.append("| note:" + this.note);
		return sBuffer.toString();
	}

	/**
	 * Object.clone gives a shallow copy: primitives are duplicated and String fields point at the
	 * same immutable strings. Because the class is Cloneable, the catch is not reached; if it
	 * were, it would print the trace and return null.
	 */
	public Object clone() {
		CmdRespMetadata_getmoneyinfo o = null;
		
		try{
			o = (CmdRespMetadata_getmoneyinfo)super.clone();
		}catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
}
