/*
 * Holds one push message from pushmsglist, filled by parserData from an org.json object. Because
 * only keys with a value are copied, a fresh object keeps 0 or null for whatever the reply omits.
 * Parsing into an object that already holds data keeps its old values for the omitted keys, so the
 * result is a merge rather than a replacement.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息 (pushmsglist 的元素). id is the server message id; t1 0 marks a delivered-order message.
 */
public class CmdRespMetadata_pushmsginfo implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	public long id;
	public long dataid;
	public String msgtitle;
	public String msgtext;
	public String pushtime;
	public int t1;
	public int t2;
	public String u;

	/**
	 * A key that is missing or JSON null leaves its field unchanged.
	 */
	public void parserData(JSONObject data) throws JSONException
	{
		// getLong and getInt also accept numeric strings, so "12" parses; any other value throws
		// JSONException, and every field after it stays untouched.
		if (!data.isNull("id")) {
			id = data.getLong("id");
		}
		if (!data.isNull("dataid")) {
			dataid = data.getLong("dataid");
		}
		if (!data.isNull("msgtitle")) {
			msgtitle = data.getString("msgtitle");
		}
		if (!data.isNull("msgtext")) {
			msgtext = data.getString("msgtext");
		}
		if (!data.isNull("pushtime")) {
			pushtime = data.getString("pushtime");
		}
		if (!data.isNull("t1")) {
			t1 = data.getInt("t1");
		}
		if (!data.isNull("t2")) {
			t2 = data.getInt("t2");
		}
		if (!data.isNull("u")) {
			u = data.getString("u");
		}
	}

	public String toString()
	{
		StringBuffer dest = new StringBuffer();
		dest.append("{pushmsginfo} ");
		dest.append("| id:").append(id);
		dest.append("| dataid:").append(dataid);
		dest.append("| msgtitle:").append(msgtitle);
		dest.append("| msgtext:").append(msgtext);
		dest.append("| pushtime:").append(pushtime);
		dest.append("| t1:").append(t1);
		dest.append("| t2:").append(t2);
		dest.append("| u:").append(u);
		return dest.toString();
	}

	public Object clone()
	{
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
}
