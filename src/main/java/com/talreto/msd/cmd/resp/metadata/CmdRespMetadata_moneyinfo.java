/*
 * Holds one user's moneyinfo balances as public long and int fields. These are the money1 to
 * money6 series, the xjqmoney1 to xjqmoney6 series, the cz totals and the jl1 values. parserData
 * copies them from a JSONObject, toString renders most of them, and clone copies the record. A
 * caller fills an instance once per JSON object and then reads the fields.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespMetadata_moneyinfo implements Serializable, Cloneable{
	/**
	 * A fixed UID means adding a field does not break reading older serialized instances; the new
	 * field deserializes to its default.
	 */
	private static final long serialVersionUID = 1L;
	
	public long userid;
	public int passwdflag;
	public long czmoneytotal;
	public long czxjqmoneytotal;
	public long money1;
	public long money2;
	public long money3;
	public long money4;
	public long money5;
	public long money6;
	public long xjqmoney1;
	public long xjqmoney2;
	public long xjqmoney3;
	public long xjqmoney4;
	public long xjqmoney5;
	public long xjqmoney6;
	public long jl1moneytotal;
	public long jl1moneycurr;
	public long jl1moneylast;
	
	/**
	 * Each key is copied only if it is present and not JSON null. A missing key therefore leaves 0
	 * on a new object, so 0 here cannot be told apart from an absent value. For
	 * {"userid":5,"money1":null} only userid becomes 5. getLong and getInt throw JSONException on
	 * a value they cannot convert, and fields set before the failing key keep their new values.
	 */
	public void parserData(JSONObject jObj) throws JSONException{
		if(!jObj.isNull("userid"))
			this.userid = jObj.getLong("userid");
		
		if(!jObj.isNull("passwdflag"))
			this.passwdflag = jObj.getInt("passwdflag");

		if(!jObj.isNull("czmoneytotal"))
			this.czmoneytotal = jObj.getLong("czmoneytotal");

		if(!jObj.isNull("czxjqmoneytotal"))
			this.czxjqmoneytotal = jObj.getLong("czxjqmoneytotal");
		
		if(!jObj.isNull("money1"))
			this.money1 = jObj.getLong("money1");

		if(!jObj.isNull("money2"))
			this.money2 = jObj.getLong("money2");

		if(!jObj.isNull("money3"))
			this.money3 = jObj.getLong("money3");

		if(!jObj.isNull("money4"))
			this.money4 = jObj.getLong("money4");

		if(!jObj.isNull("money5"))
			this.money5 = jObj.getLong("money5");

		if(!jObj.isNull("money6"))
			this.money6 = jObj.getLong("money6");

		if(!jObj.isNull("xjqmoney1"))
			this.xjqmoney1 = jObj.getLong("xjqmoney1");

		if(!jObj.isNull("xjqmoney2"))
			this.xjqmoney2 = jObj.getLong("xjqmoney2");

		if(!jObj.isNull("xjqmoney3"))
			this.xjqmoney3 = jObj.getLong("xjqmoney3");

		if(!jObj.isNull("xjqmoney4"))
			this.xjqmoney4 = jObj.getLong("xjqmoney4");

		if(!jObj.isNull("xjqmoney5"))
			this.xjqmoney5 = jObj.getLong("xjqmoney5");

		if(!jObj.isNull("xjqmoney6"))
			this.xjqmoney6 = jObj.getLong("xjqmoney6");

		if(!jObj.isNull("jl1moneytotal"))
			this.jl1moneytotal = jObj.getLong("jl1moneytotal");
		
		if(!jObj.isNull("jl1moneycurr"))
			this.jl1moneycurr = jObj.getLong("jl1moneycurr");
		
		if(!jObj.isNull("jl1moneylast"))
			this.jl1moneylast = jObj.getLong("jl1moneylast");

	}
	
	/**
	 * jl1moneytotal, jl1moneycurr and jl1moneylast are parsed but left out of this string, so logs
	 * do not show them.
	 */
	public String toString() {
		StringBuffer sBuffer = new StringBuffer();
		
		sBuffer.append("{moneyinfo} ");
		sBuffer.append("| userid:" + this.userid);
		sBuffer.append("| passwdflag:" + this.passwdflag);
		sBuffer.append("| czmoneytotal:" + this.czmoneytotal);
		sBuffer.append("| czxjqmoneytotal:" + this.czxjqmoneytotal);
		sBuffer.append("| money1:" + this.money1);
		sBuffer.append("| money2:" + this.money2);
		sBuffer.append("| money3:" + this.money3);
		sBuffer.append("| money4:" + this.money4);
		sBuffer.append("| money5:" + this.money5);
		sBuffer.append("| money6:" + this.money6);
		sBuffer.append("| xjqmoney1:" + this.xjqmoney1);
		sBuffer.append("| xjqmoney2:" + this.xjqmoney2);
		sBuffer.append("| xjqmoney3:" + this.xjqmoney3);
		sBuffer.append("| xjqmoney4:" + this.xjqmoney4);
		sBuffer.append("| xjqmoney5:" + this.xjqmoney5);
		sBuffer.append("| xjqmoney6:" + this.xjqmoney6);
		return sBuffer.toString();
	}

	/**
	 * All fields are primitives, so the shallow Object.clone copy is fully independent of the
	 * source. The null return would only follow a CloneNotSupportedException, which Cloneable
	 * rules out.
	 */
	public Object clone() {
		CmdRespMetadata_moneyinfo o = null;
		
		try{
			o = (CmdRespMetadata_moneyinfo)super.clone();
		}catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
}
