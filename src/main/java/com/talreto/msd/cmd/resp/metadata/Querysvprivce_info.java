/*
 * Holds one price quote returned by the server: service and vehicle kind, city and district, goods
 * category, estimated and navigated distance and duration, service, insurance and weight charges,
 * collection amounts, and the rate tier that applied. parserData copies each present, non-null key
 * into the public field of the same name. toString prints a subset of the fields for logs, and
 * clone returns a field-by-field copy.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 价格信息
 */
public class Querysvprivce_info implements Serializable  ,Cloneable {

	private static final long serialVersionUID = 1L;
	public int  serviceflag ;       //    Y       |   int   |   服务流程类型| |
	public int  lorry_models;       //    Y       |   int   |  车辆类型| |
	public int  childnodenum ;      //    Y       |   int   |   子单数| |
	public long daishoumoney ;      //   Y       |   long   |   代收货款| |
	public String  cityid ;        //    Y       |   string   |   城市id| |
	public String  cityname ;       //     Y        |   string    |  城市名称| |
	/**
	 * distance and navdistance are doubles read with getDouble, so fractional values are kept as
	 * sent.
	 */
	public double   distance ;         //    Y        |   double    |  预估路程| |
	public String wptypename ;   //      Y       |   string    |  货物分类名称| |
	public String wptypecityid;       //     Y       |    string  |  师傅配置货物分类id| |
	/**
	 * An int here, whereas CmdRespMetadata_wptypeinfo keeps wptypeid as a String. parserData reads
	 * it with getInt, so a value that can't be read as a number throws JSONException.
	 */
	public int wptypeid ;       //   Y          |    int    |   货物分类id   | |
	public double navdistance ;    //       Y  |    double    |  实际路程| |
	public double duration;          //     Y |    double   |   导航计算时间 | |
	public long svprice0;         //       Y  |    long    |  服务费（分）| |
	public long bxprice0;         //    Y     |    long    |  保险费（分）| |
	public long daishouprice;   //    Y        |    long    |  代收费封顶（分）| |
	public int wptypetype;              //    Y         |    int    |  货物分类类型| |
	public String districtid ;     //     Y       |    string    |  区域id| |
	public String currtime;   //    Y        |   string     |  导航接口时间|  格式yyyy-MM-dd HH:mm:ss| |
	public int pricerate_type;          //    Y         |    int    |  费率类型| |
	public int pricerate_level;         //    Y         |    int    |  费率层级| |
	/**
	 * The rate and its start and end hours are kept as raw strings; nothing here parses them or
	 * checks the start against the end.
	 */
	public String pricerate; //    Y        |   string     |  费率| |
	public String pricerate_note; //    Y        |   string     |  费率备注| |
	public String pricerate_fromhour; //    Y        |   string     |  费率执行开始时间| |
	public String pricerate_tohour; //    Y        |   string     |  费率执行结束时间| |
	public long wgprice;                //    Y         |    long    |  重量价格| |
	public String pricerate_name;    //      Y       |    string    |  费率名称| |
	
	
	/**
	 * Reads the keys in declaration order, and a missing or JSON-null key keeps the field's
	 * current value, so a reused object can mix an earlier quote with the new one. A key whose
	 * value can't be read as the needed type throws JSONException; fields read before it are
	 * already updated, and the rest stay as they were.
	 */
	public void parserData(JSONObject jsonData) throws JSONException {
		
		if(!jsonData.isNull("serviceflag")) {
			this.serviceflag = jsonData.getInt("serviceflag");
		}
		if(!jsonData.isNull("lorry_models")) {
			this.lorry_models = jsonData.getInt("lorry_models");
		}
		if(!jsonData.isNull("childnodenum")){
			this.childnodenum = jsonData.getInt("childnodenum");
		}
		if(!jsonData.isNull("daishoumoney")){
			this.daishoumoney = jsonData.getLong("daishoumoney");
		}
		if(!jsonData.isNull("cityid")) {
			this.cityid = jsonData.getString("cityid");
		}
		if(!jsonData.isNull("cityname")) {
			this.cityname = jsonData.getString("cityname");
		}
		if(!jsonData.isNull("distance")) {
			this.distance = jsonData.getDouble("distance");
		}
		if(!jsonData.isNull("wptypename")) {
			this.wptypename = jsonData.getString("wptypename");
		}
		if(!jsonData.isNull("wptypecityid")) {
			this.wptypecityid = jsonData.getString("wptypecityid");
		}
		if(!jsonData.isNull("wptypeid")) {
			this.wptypeid = jsonData.getInt("wptypeid");
		}
		if(!jsonData.isNull("navdistance")) {
			this.navdistance = jsonData.getDouble("navdistance");
		}
		if(!jsonData.isNull("duration")) {
			this.duration = jsonData.getDouble("duration");
		}
		if(!jsonData.isNull("svprice0")){
			this.svprice0 = jsonData.getLong("svprice0");
		}
		if(!jsonData.isNull("bxprice0")){
			this.bxprice0 = jsonData.getLong("bxprice0");
		}
		if(!jsonData.isNull("daishouprice")) {
			this.daishouprice = jsonData.getLong("daishouprice");
		}
		if(!jsonData.isNull("wptypetype")){
			this.wptypetype = jsonData.getInt("wptypetype");
		}
		if(!jsonData.isNull("districtid")){
			this.districtid = jsonData.getString("districtid");
		}
		if(!jsonData.isNull("currtime")){
			this.currtime = jsonData.getString("currtime");
		}
		if(!jsonData.isNull("pricerate_type")){
			this.pricerate_type = jsonData.getInt("pricerate_type");
		}
		if(!jsonData.isNull("pricerate_level")){
			this.pricerate_level = jsonData.getInt("pricerate_level");
		}
		if(!jsonData.isNull("pricerate")){
			this.pricerate = jsonData.getString("pricerate");
		}
		if(!jsonData.isNull("pricerate_note")){
			this.pricerate_note = jsonData.getString("pricerate_note");
		}
		if(!jsonData.isNull("pricerate_fromhour")){
			this.pricerate_fromhour = jsonData.getString("pricerate_fromhour");
		}
		if(!jsonData.isNull("pricerate_tohour")){
			this.pricerate_tohour = jsonData.getString("pricerate_tohour");
		}
		if(!jsonData.isNull("wgprice")){
			this.wgprice = jsonData.getLong("wgprice");
		}
		if(!jsonData.isNull("pricerate_name")){
			this.pricerate_name = jsonData.getString("pricerate_name");
		}
		
	}

	/**
	 * Prints the fields up to daishouprice, with wptypeid placed ahead of cityname, for example
	 * "{svpriceinfo} | serviceflag:1| lorry_models:2| ...". wptypetype, districtid, currtime,
	 * every pricerate field and wgprice are left out, and doubles print in Java's default form,
	 * such as 12.5.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{svpriceinfo} ");
		sb.append("| serviceflag:").append(serviceflag);
		sb.append("| lorry_models:").append(lorry_models);
		sb.append("| childnodenum:").append(childnodenum);
		sb.append("| daishoumoney:").append(daishoumoney);
		sb.append("| cityid:").append(cityid);
		sb.append("| wptypeid:").append(wptypeid);
		sb.append("| cityname:").append(cityname);
		sb.append("| wptypename:").append(wptypename);
		sb.append("| wptypecityid:").append(wptypecityid);
		sb.append("| distance:").append(distance);
		sb.append("| navdistance:").append(navdistance);
		sb.append("| duration:").append(duration);
		sb.append("| svprice0:").append(svprice0);
		sb.append("| bxprice0:").append(bxprice0);
		sb.append("| daishouprice:").append(daishouprice);
		return sb.toString();
	}

	/**
	 * The class implements Cloneable, so Object.clone succeeds. With only primitives and Strings
	 * as fields, the copy shares nothing that can be changed.
	 */
	@Override
	public Object clone() {
		Querysvprivce_info queryprivce_info = null;
		try{
			queryprivce_info = (Querysvprivce_info)super.clone();
		}catch(CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return queryprivce_info;
	}
}
