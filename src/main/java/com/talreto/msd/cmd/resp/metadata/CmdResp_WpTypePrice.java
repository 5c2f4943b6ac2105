/*
 * Holds one item-type rate entry as Gson fills it from field names: an int flag and a note string.
 * A reply without type leaves it 0, which means no note is shown.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

/**
 * 物品类型的费率说明 (wptypepricerate, Gson 按字段名解析). type 非 0 时显示 note (如天气加价说明).
 */
public class CmdResp_WpTypePrice implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	public int type;
	public String note;

	public String toString()
	{
		StringBuffer dest = new StringBuffer();
		dest.append("{wptypepricerate} ");
		dest.append("| type:").append(type);
		dest.append("| note:").append(note);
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
