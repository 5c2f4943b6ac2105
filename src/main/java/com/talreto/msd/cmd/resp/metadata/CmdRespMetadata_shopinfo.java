/*
 * Holds one courier and shop status record read from a JSON object. It covers order counts by
 * state, rating, service time, current location, identity details and service flags. A caller
 * creates or reuses an instance, fills it with parserData, and can then log it with toString or
 * copy it with clone. parserData writes only the fields whose keys are present and non-null, so
 * missing keys leave earlier values in place, which on a new object are 0 or null.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 商圈信息。
*/
public class CmdRespMetadata_shopinfo implements Serializable, Cloneable
{
	/**
	 * Kept fixed so serialized instances still deserialize after compatible field changes;
	 * changing the value makes previously serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	public int		rz_sex;				//性别(0：男|1：女）
	public int		svrstatus;			//营业状态(0：休息|1：营业)
	public int		comment_num;		//评论条数
	public int		comment_stars;		//平均星级
	public int		ordermake_num;		//未付款单数
	public int		orderpay_num;		//待取货单数
	public int		ordersign_num;		//待配送单数
	public int		orderlost_num;		//异常单
	public String	 myservice_date;	//服务时间（例：09:00-12:00）
	public String	 curraddr;			//当前地址
	public String	 juli;				//当前距商店距离，以km为单位的距离描述。例：500m
	public String	 courierid;			//快递员ID
	public String	 jobid;				//工号
	public String	 cityname;			//城市名
	public String	 cityid;			//城市ID
	public String	 rz_photo;			//照片
	public String	 rz_phone;			//手机号
	public String	 rz_name;			//姓名
	
	/**
	 * Boxed Double rather than double, so a coordinate that was never sent stays null instead of
	 * 0.0; unboxing it while null throws NullPointerException.
	 */
	public Double	 currlat;			//当前地址纬度	
	public Double	 currlng;			//当前地址经度
	public String	 updatetime;		//更新日期
	public int		obtype;				//操作员状态，1-上班；2-下班
	
	public int	lorry_serviceflag;			//小货车是否开启提供配送服务（1：开启|0：关闭）
	public int	lorry_models;				//维保车型
	
	//维保车型
	public int serviceflag0;
	public int serviceflag1;
	public int serviceflag2;
	public int serviceflag3;
	
	public int file_serviceflag;		//文件配送是否开启提供配送服务（1：开启|0：关闭）
	
	public int	mysvnum;	//我的配送单
	/**
	 * 解析数据对象.
	 * @param jsonobj
	 * @throws JSONException
	 */
	public void parserData(JSONObject jsonobj)throws JSONException
	{
		// isNull is true both for a missing key and for a JSON null, so either case skips the
		// assignment. A numeric string such as "5" is still accepted by getInt. A non-numeric
		// value throws JSONException and leaves the fields already assigned above it changed.
		if (!jsonobj.isNull("rz_sex")) {
			this.rz_sex = jsonobj.getInt("rz_sex");
		}
		if (!jsonobj.isNull("svrstatus")) {
			this.svrstatus = jsonobj.getInt("svrstatus");
		}
		if (!jsonobj.isNull("comment_num")) {
			this.comment_num = jsonobj.getInt("comment_num");
		}
		if (!jsonobj.isNull("comment_stars")) {
			this.comment_stars = jsonobj.getInt("comment_stars");
		}
		if (!jsonobj.isNull("ordermake_num")) {
			this.ordermake_num = jsonobj.getInt("ordermake_num");
		}
		if (!jsonobj.isNull("orderpay_num")) {
			this.orderpay_num = jsonobj.getInt("orderpay_num");
		}
		if (!jsonobj.isNull("ordersign_num")) {
			this.ordersign_num = jsonobj.getInt("ordersign_num");
		}
		if (!jsonobj.isNull("orderlost_num")) {
			this.orderlost_num = jsonobj.getInt("orderlost_num");
		}
		if (!jsonobj.isNull("myservice_date")) {
			this.myservice_date =jsonobj.getString("myservice_date");
		}
		if (!jsonobj.isNull("curraddr")) {
			this.curraddr = jsonobj.getString("curraddr");
		}
		if (!jsonobj.isNull("juli")) {
			this.juli = jsonobj.getString("juli");
		}
		if (!jsonobj.isNull("courierid")) {
			this.courierid = jsonobj.getString("courierid");
		}
		if (!jsonobj.isNull("jobid")) {
			this.jobid = jsonobj.getString("jobid");
		}
		if (!jsonobj.isNull("cityname")) {
			this.cityname = jsonobj.getString("cityname");
		}
		if (!jsonobj.isNull("cityid")) {
			this.cityid = jsonobj.getString("cityid");
		}
		if (!jsonobj.isNull("rz_photo")) {
			this.rz_photo = jsonobj.getString("rz_photo");
		}
		if (!jsonobj.isNull("rz_phone")) {
			this.rz_phone = jsonobj.getString("rz_phone");
		}
		if (!jsonobj.isNull("rz_name")) {
			this.rz_name = jsonobj.getString("rz_name");
		}
		if (!jsonobj.isNull("updatetime")) {
			this.updatetime = jsonobj.getString("updatetime");
		}
		// The double from getDouble is boxed into the Double field; a JSON integer such as 31 is
		// stored as 31.0.
		if (!jsonobj.isNull("currlat")) {
			this.currlat = jsonobj.getDouble("currlat");
		}
		if (!jsonobj.isNull("currlng")) {
			this.currlng = jsonobj.getDouble("currlng");
		}
		if (!jsonobj.isNull("obtype")) {
			this.obtype = jsonobj.getInt("obtype");
		}
		if (!jsonobj.isNull("file_serviceflag")) {
			this.file_serviceflag = jsonobj.getInt("file_serviceflag");
		}
		if (!jsonobj.isNull("lorry_serviceflag")) {
			this.lorry_serviceflag = jsonobj.getInt("lorry_serviceflag");
		}
		if (!jsonobj.isNull("lorry_models")) {
			this.lorry_models = jsonobj.getInt("lorry_models");
		}
		if (!jsonobj.isNull("serviceflag0")) {
			this.serviceflag0 = jsonobj.getInt("serviceflag0");
		}
		if (!jsonobj.isNull("serviceflag1")) {
			this.serviceflag1 = jsonobj.getInt("serviceflag1");
		}
		if (!jsonobj.isNull("serviceflag2")) {
			this.serviceflag2 = jsonobj.getInt("serviceflag2");
		}
		if (!jsonobj.isNull("serviceflag3")) {
			this.serviceflag3 = jsonobj.getInt("serviceflag3");
		}
		if (!jsonobj.isNull("mysvnum")) {
			this.mysvnum = jsonobj.getInt("mysvnum");
		}
	}
	
	public String toString(){
		// Builds a single line in a fixed field order with "| name:value" separators, and unset
		// strings and coordinates print as "null". For example, a new instance starts "{shopinfo}
		// | rz_sex:0| svrstatus:0".
		StringBuffer sb  = new StringBuffer();
			
		sb.append("{shopinfo} ");
		sb.append("| rz_sex:").append(this.rz_sex);
		sb.append("| svrstatus:").append(this.svrstatus);
		sb.append("| comment_num:").append(this.comment_num);
		sb.append("| comment_stars:").append(this.comment_stars);
		sb.append("| ordermake_num:").append(this.ordermake_num);
		sb.append("| orderpay_num:").append(this.orderpay_num);
		sb.append("| ordersign_num:").append(this.ordersign_num);
		sb.append("| orderlost_num:").append(this.orderlost_num);
		sb.append("| myservice_date:").append(this.myservice_date);
		sb.append("| curraddr:").append(this.curraddr);
		sb.append("| juli:").append(this.juli);
		sb.append("| courierid:").append(this.courierid);
		sb.append("| jobid:").append(this.jobid);
		sb.append("| cityname:").append(this.cityname);
		sb.append("| cityid:").append(this.cityid);
		sb.append("| rz_photo:").append(this.rz_photo);
		sb.append("| rz_phone:").append(this.rz_phone);
		sb.append("| updatetime:").append(this.updatetime);
		sb.append("| rz_name:").append(this.rz_name);
		sb.append("| currlat:").append(this.currlat);
		sb.append("| currlng:").append(this.currlng);
		sb.append("| obtype:").append(this.obtype);
		sb.append("| file_serviceflag:").append(this.file_serviceflag);
		sb.append("| lorry_serviceflag:").append(this.lorry_serviceflag);
		sb.append("| lorry_models:").append(this.lorry_models);
		
		sb.append("| serviceflag0:").append(this.serviceflag0);
		sb.append("| serviceflag1:").append(this.serviceflag1);
		sb.append("| serviceflag2:").append(this.serviceflag2);
		sb.append("| serviceflag3:").append(this.serviceflag3);
		
		sb.append("| mysvnum:").append(this.mysvnum);
		return sb.toString();
	}
	
	@Override
	public Object clone() {
		Object obj = null;
		try {
			// Object.clone makes a shallow field-by-field copy. Because the class implements
			// Cloneable the catch branch is not reached in practice, though if it were, null would
			// be returned. Every field is a primitive, a String or a Double, so the copy shares no
			// changeable state with the original.
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
