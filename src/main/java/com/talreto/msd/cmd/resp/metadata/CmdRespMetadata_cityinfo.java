/*
 * Loads one city's ids, names, pinyin-style fields, province, two further city ids, and service
 * flags with their times from a JSON object. parserData copies each key that is present, toString
 * prints the naming fields for logs, and clone returns a shallow copy.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespMetadata_cityinfo implements Serializable,Cloneable
{
	private static final long serialVersionUID = 1L;
	
	public String cityid;
	public String cityname;
	public String citypy1;
	public String citypy2;
	public String provinceid;
	public String provincename;
	public String weatherid;
	public String gdcityid;
	public String bdcityid;
	/**
	 * Each serviceflagN and sysprocflag int has a matching _time string. parserData fills them
	 * from separate keys, so either one can be present without the other.
	 */
	public String serviceflag0_time;
	public String serviceflag1_time;
	public String serviceflag2_time;
	public String serviceflag3_time;
	public String sysprocflag_time;
	public int sysprocflag;
	public int serviceflag3;
	public int serviceflag2;
	public int serviceflag1;
	public int serviceflag0;
	/**
	 * opensvrflag is read like the other flags; all of them stay 0 on a new object until a key
	 * supplies them.
	 */
	public int opensvrflag;
	
	/**
	 * Strings are read first, then ints, and a key that is missing or null is skipped. For
	 * example, {"cityid":"x","serviceflag1":1} sets only those two fields. If an int key holds a
	 * value getInt can't convert, JSONException stops the method there: the strings above are
	 * already updated and the remaining flags keep their old values.
	 */
	public void parserData(JSONObject data)	throws JSONException
	{
		if( !data.isNull("cityid") ){
			cityid = data.getString("cityid");
		}
		if( !data.isNull("cityname") ){
			cityname = data.getString("cityname");
		}
		if( !data.isNull("citypy1") ){
			citypy1 = data.getString("citypy1");
		}
		if( !data.isNull("citypy2") ){
			citypy2 = data.getString("citypy2");
		}
		if( !data.isNull("provinceid") ){
			provinceid = data.getString("provinceid");
		}
		if( !data.isNull("provincename") ){
			provincename = data.getString("provincename");
		}
		if( !data.isNull("weatherid") ){
			weatherid = data.getString("weatherid");
		}
		if( !data.isNull("gdcityid") ) {
			gdcityid = data.getString("gdcityid");
		}
		if( !data.isNull("bdcityid") ) {
			bdcityid = data.getString("bdcityid");
		}
		if( !data.isNull("serviceflag0_time") ) {
			serviceflag0_time = data.getString("serviceflag0_time");
		}
		if( !data.isNull("serviceflag1_time") ) {
			serviceflag1_time = data.getString("serviceflag1_time");
		}
		if( !data.isNull("serviceflag2_time") ) {
			serviceflag2_time = data.getString("serviceflag2_time");
		}
		if( !data.isNull("serviceflag3_time") ) {
			serviceflag3_time = data.getString("serviceflag3_time");
		}
		if( !data.isNull("sysprocflag_time") ) {
			sysprocflag_time = data.getString("sysprocflag_time");
		}
		if( !data.isNull("sysprocflag") ) {
			sysprocflag = data.getInt("sysprocflag");
		}
		if( !data.isNull("serviceflag3") ) {
			serviceflag3 = data.getInt("serviceflag3");
		}
		if( !data.isNull("serviceflag2") ) {
			serviceflag2 = data.getInt("serviceflag2");
		}
		if( !data.isNull("serviceflag1") ) {
			serviceflag1 = data.getInt("serviceflag1");
		}
		if( !data.isNull("serviceflag0") ) {
			serviceflag0 = data.getInt("serviceflag0");
		}
		if( !data.isNull("opensvrflag") ) {
			opensvrflag = data.getInt("opensvrflag");
		}
	}
	 
	/**
	 * Prints only the seven fields from cityid through weatherid; gdcityid, bdcityid, the flags
	 * and their times are left out.
	 */
	public String toString()
	{
		StringBuffer dest = new StringBuffer();
		dest.append("{cityinfo} ");
		dest.append("| cityid:").append(cityid);
		dest.append("| cityname:").append(cityname);
		dest.append("| citypy1:").append(citypy1);
		dest.append("| citypy2:").append(citypy2);
		dest.append("| provinceid:").append(provinceid);
		dest.append("| provincename:").append(provincename);
		dest.append("| weatherid:").append(weatherid);
		return dest.toString();
	}
	
	/**
	 * Shallow field-by-field copy through Object.clone; the catch branch prints the trace and
	 * returns null.
	 */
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
