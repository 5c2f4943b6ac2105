/*
 * Holds one cash voucher as sent by the server: face value, discount and limits in FT, state,
 * binding and usage details, city and name. parserData reads each key only when it is present and
 * non-null, toString builds a log line, and clone returns a shallow copy. A new instance starts
 * with all numbers at 0 and all strings null, so useflag begins at 0, the value the field comment
 * gives for an unbound voucher.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 现金券信息。
*/
public class CmdRespMetadata_voucherinfo implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;
	
	public int 		limitnum; 	//限制个数，以个数为单位
	public long 	discount; 	//折扣，以FT为单位
	public long	 	userid;		//已绑定用户的ID
	public long 	limitprice;	//限制金额，以FT为单位
	public long 	price; 		//现金券面值，以FT为单位
	public int 		svtype; 	//服务类型(1/2/3)
	public String 	orderid;	//绑定订单ID
	public String 	usetime;	//使用时间，精确到毫秒,"yyyy-MM-dd"
	public String 	endtime; 	//现金券过期时间，精确到毫秒,"yyyy-MM-dd"
	public String 	bindtime; 	//绑定时间，精确到毫秒,"yyyy-MM-dd"
	public String 	name; 		//现金券名字
	public String 	cityname;	//现金券所在城市名
	public String 	cityid;		//现金券所在城市
	public String 	voucherid; 	//现金券ID
	public int 		useflag; 	//现金券状态(0：未绑定|1：已绑定|2：被使用)

	/**
	 * Adds nothing beyond the field defaults: numbers 0, strings null.
	 */
	public CmdRespMetadata_voucherinfo()
	{
		
	}

	/**
	 * 解析数据对象.
	 * @param jsonobj
	 * @throws JSONException
	 */
	public void parserData(JSONObject jsonobj)throws JSONException
	{
		if (!jsonobj.isNull("voucherid")) {
			this.voucherid = jsonobj.getString("voucherid");
		}
		if (!jsonobj.isNull("cityid")) {
			this.cityid = jsonobj.getString("cityid");
		}
		if (!jsonobj.isNull("cityname")) {
			this.cityname = jsonobj.getString("cityname");
		}
		if (!jsonobj.isNull("name")) {
			this.name = jsonobj.getString("name");
		}
		if (!jsonobj.isNull("endtime")) {
			this.endtime = jsonobj.getString("endtime");
		}
		if (!jsonobj.isNull("bindtime")) {
			this.bindtime = jsonobj.getString("bindtime");
		}
		if (!jsonobj.isNull("usetime")) {
			this.usetime = jsonobj.getString("usetime");
		}
		if (!jsonobj.isNull("orderid")) {
			this.orderid = jsonobj.getString("orderid");
		}
		if (!jsonobj.isNull("svtype")) {
			this.svtype = jsonobj.getInt("svtype");
		}
		if (!jsonobj.isNull("userid")) {
			this.userid = jsonobj.getLong("userid");
		}
		// Money values go through getLong, so a fractional JSON number such as 500.7 is stored as
		// 500.
		if (!jsonobj.isNull("price")) {
			this.price = jsonobj.getLong("price");
		}
		if (!jsonobj.isNull("limitprice")) {
			this.limitprice = jsonobj.getLong("limitprice");
		}
		if (!jsonobj.isNull("discount")) {
			this.discount = jsonobj.getLong("discount");
		}
		if (!jsonobj.isNull("limitnum")) {
			this.limitnum = jsonobj.getInt("limitnum");
		}
		// Stored as sent; no check limits it to the values 0 to 2 listed on the field.
		if (!jsonobj.isNull("useflag")) {
			this.useflag = jsonobj.getInt("useflag");
		}
	}
	
	
	public String toString(){
		// Produces "{voucherinfo} " followed by "| name:value" pairs. For example, a new instance
		// begins "{voucherinfo} | voucherid:null| name:null".
		StringBuffer sb  = new StringBuffer();
			
		sb.append("{voucherinfo} ");
		sb.append("| voucherid:").append(this.voucherid);
		sb.append("| name:").append(this.name);
		sb.append("| bindtime:").append(this.bindtime);
		sb.append("| endtime:").append(this.endtime);
		sb.append("| usetime:").append(this.usetime);
		sb.append("| orderid:").append(this.orderid);
		sb.append("| userid:").append(this.userid);
		sb.append("| price:").append(this.price);
		sb.append("| limitprice:").append(this.limitprice);
		sb.append("| discount:").append(this.discount);
		sb.append("| limitnum:").append(this.limitnum);
		sb.append("| useflag:").append(this.useflag);
		
		return sb.toString();
	}
	

	@Override
	public Object clone() {
		Object obj = null;
		try {
			// Shallow copy; every field is a primitive or a String, and the catch branch cannot
			// run because the class implements Cloneable.
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
