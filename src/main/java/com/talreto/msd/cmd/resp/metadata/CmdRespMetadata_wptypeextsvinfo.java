/*
 * Holds one extra service option for a goods type: its id, name, note, price in FT and a service
 * flag. parserData fills these from JSON, writing only present, non-null keys. toString prints all
 * five fields and clone gives a shallow copy.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 商品服务类型信息。
*/
public class CmdRespMetadata_wptypeextsvinfo implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;
	
	public long	 extsvprice; 		//服务费用，以FT为单位
	/**
	 * Private, unlike the other fields, and this class has no getter for it, so outside code sees
	 * it only through toString.
	 */
	private int	 serviceflag; 		//维保服务类型（“0,3”）
	public String	extsvname; 		//服务类型名字
	public String	extsvnote; 		//服务类型描述
	public String	wptypeextsvid; 	//维保服务类型ID	
	
	/**
	 * 解析数据对象.
	 * @param jsonobj
	 * @throws JSONException
	 */
	public void parserData(JSONObject jsonobj)throws JSONException
	{
		if (!jsonobj.isNull("wptypeextsvid")) {
			this.wptypeextsvid = jsonobj.getString("wptypeextsvid");
		}
		if (!jsonobj.isNull("extsvname")) {
			this.extsvname = jsonobj.getString("extsvname");
		}
		if (!jsonobj.isNull("extsvnote")) {
			this.extsvnote = jsonobj.getString("extsvnote");
		}
		if (!jsonobj.isNull("extsvprice")) {
			this.extsvprice = jsonobj.getLong("extsvprice");
		}
		// getInt accepts a JSON number or a numeric string such as "3"; other values throw
		// JSONException after the earlier fields have been set.
		if (!jsonobj.isNull("serviceflag")) {
			this.serviceflag = jsonobj.getInt("serviceflag");
		}
	}
	
	public String toString(){
		StringBuffer sb  = new StringBuffer();
			
		sb.append("{wptypeextsvinfo} ");
		sb.append("| wptypeextsvid:").append(this.wptypeextsvid);
		sb.append("| extsvname:").append(this.extsvname);
		sb.append("| extsvnote:").append(this.extsvnote);
		sb.append("| serviceflag:").append(this.serviceflag);
		sb.append("| extsvprice:").append(this.extsvprice);
		
		return sb.toString();
	}
	
	@Override
	public Object clone() {
		Object obj = null;
		try {
			// Shallow copy of all five fields; the catch branch cannot run because the class
			// implements Cloneable.
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
