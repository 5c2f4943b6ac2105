/*
 * Holds one service request on an order: its type and subtype, the note, up to four image texts,
 * the review result, and the courier, addresses and order sequence. parserData copies each key
 * present and not null from a JSON object into the matching field, converting where needed, and
 * leaves every other field as it was. toString gives a one-line dump for logging, and clone makes
 * a shallow copy.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单的服务申请 (丢件/保价等): 申请内容、图片和审核结果. checkflag 0 审核中, 1 通过, 2 未通过.
 */
public class CmdRespMetadata_orderreqinfo implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	public String reqid;
	public int reqordersvtype;
	public int reqordersvsubtype;
	public String reqnote;
	public String reqimg1;
	public String reqimg2;
	public String reqimg3;
	public String reqimg4;
	public String reqcreatetime;
	public int checkflag;
	public String checknote;
	public String checktime;
	public String courier_name;
	public String myaddr;
	public String recvaddr;
	public String orderseq;
	public int requsertype;
	public int serviceflag;

	/**
	 * A key that is missing or JSON null leaves its field unchanged.
	 */
	public void parserData(JSONObject data) throws JSONException
	{
		// Because absent keys keep old values, parsing into a reused object can mix data from two
		// replies; a fresh instance holds only this reply's values.
		if (!data.isNull("reqid")) {
			// getString turns a JSON number into its text, so a numeric reqid arrives as, for
			// example, "42".
			reqid = data.getString("reqid");
		}
		if (!data.isNull("reqordersvtype")) {
			// getInt accepts numbers and numeric strings such as "3". Other text throws a
			// JSONException to the caller, and fields set by earlier lines stay changed.
			reqordersvtype = data.getInt("reqordersvtype");
		}
		if (!data.isNull("reqordersvsubtype")) {
			reqordersvsubtype = data.getInt("reqordersvsubtype");
		}
		if (!data.isNull("reqnote")) {
			reqnote = data.getString("reqnote");
		}
		if (!data.isNull("reqimg1")) {
			reqimg1 = data.getString("reqimg1");
		}
		if (!data.isNull("reqimg2")) {
			reqimg2 = data.getString("reqimg2");
		}
		if (!data.isNull("reqimg3")) {
			reqimg3 = data.getString("reqimg3");
		}
		if (!data.isNull("reqimg4")) {
			reqimg4 = data.getString("reqimg4");
		}
		if (!data.isNull("reqcreatetime")) {
			reqcreatetime = data.getString("reqcreatetime");
		}
		if (!data.isNull("checkflag")) {
			// Read only when present; an object whose checkflag key is missing keeps its previous
			// value, 0 for a new one.
			checkflag = data.getInt("checkflag");
		}
		if (!data.isNull("checknote")) {
			checknote = data.getString("checknote");
		}
		if (!data.isNull("checktime")) {
			checktime = data.getString("checktime");
		}
		if (!data.isNull("courier_name")) {
			courier_name = data.getString("courier_name");
		}
		if (!data.isNull("myaddr")) {
			myaddr = data.getString("myaddr");
		}
		if (!data.isNull("recvaddr")) {
			recvaddr = data.getString("recvaddr");
		}
		if (!data.isNull("orderseq")) {
			orderseq = data.getString("orderseq");
		}
		if (!data.isNull("requsertype")) {
			requsertype = data.getInt("requsertype");
		}
		if (!data.isNull("serviceflag")) {
			// The last key read; an exception on any earlier key leaves this one untouched.
			serviceflag = data.getInt("serviceflag");
		}
	}

	public String toString()
	{
		// Each field follows its name after a pipe, in declaration order; null strings print as
		// null.
		StringBuffer dest = new StringBuffer();
		dest.append("{orderreqinfo} ");
		dest.append("| reqid:").append(reqid);
		dest.append("| reqordersvtype:").append(reqordersvtype);
		dest.append("| reqordersvsubtype:").append(reqordersvsubtype);
		dest.append("| reqnote:").append(reqnote);
		dest.append("| reqimg1:").append(reqimg1);
		dest.append("| reqimg2:").append(reqimg2);
		dest.append("| reqimg3:").append(reqimg3);
		dest.append("| reqimg4:").append(reqimg4);
		dest.append("| reqcreatetime:").append(reqcreatetime);
		dest.append("| checkflag:").append(checkflag);
		dest.append("| checknote:").append(checknote);
		dest.append("| checktime:").append(checktime);
		dest.append("| courier_name:").append(courier_name);
		dest.append("| myaddr:").append(myaddr);
		dest.append("| recvaddr:").append(recvaddr);
		dest.append("| orderseq:").append(orderseq);
		dest.append("| requsertype:").append(requsertype);
		dest.append("| serviceflag:").append(serviceflag);
		return dest.toString();
	}

	public Object clone()
	{
		Object o = null;
		try {
			// Shallow copy of every field, which is enough because all fields are primitives or
			// Strings.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			// This can only run if the class stops implementing Cloneable, and then clone returns
			// null.
			e.printStackTrace();
		}
		return o;
	}
}
