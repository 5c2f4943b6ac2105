/*
 * Holds one record of service details as plain values: text identifiers, names and times as
 * String, counts and flags as int, amounts and distance as long, two coordinate pairs as double,
 * and one nullable Long. Every field is public and also has a matching getter and setter, so
 * callers may read or write either way and both touch the same storage. No method computes,
 * validates or links fields; each setter stores its argument as given and each getter returns the
 * stored value. Copies are made with clone, and instances can go through Java serialization
 * because every field type is serializable.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Implementing Cloneable lets Object.clone in clone() copy the object instead of throwing, and
 * Serializable lets default serialization write all instance fields, since none is marked
 * transient.
 */
public class CmdRespMetadata_myserviceinfo implements Serializable, Cloneable{
	/**
	 * Fixed at 1, so a stream written before fields are added or removed still reads back: with a
	 * matching UID, Java serialization skips stream fields the class no longer has and leaves new
	 * fields at their defaults. Changing it makes older streams fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Leaves every field at its Java default: 0 for the int and long fields, 0.0 for the
	 * coordinates, and null for the String fields and arrivaltime.
	 */
	public CmdRespMetadata_myserviceinfo() {
		super();
	}


	/**
	 * This and the other int fields start at 0 and no setter limits their range, so a stored 0
	 * cannot be told apart from a value that was never set.
	 */
	public int is_first_lost;
	


	public int wpweight;

	public int othersystype;
	/**
	 * String fields start as null; setters accept null and empty text alike, and getters hand back
	 * the same reference that was stored.
	 */
	public String myotherorderid;
	public String third_trade_no;
	
	public int wptypetype;
	
	public int redfxflag;
	public String redfxtime;
	
	public String mydistrictid;
	public String recvdistrictid;

	public int pricerate_type;
	public int pricerate_level;
	
	public String pricerate;
	/**
	 * Amounts are kept as integral long values; no code here converts or sums them, and pricerate
	 * is a separate String, so nothing keeps pricerate and pricerate_money consistent with each
	 * other.
	 */
	public long pricerate_money;
	
	public String shopname;
	public String goodsname;


	public String myserviceid;
	public String userid;
	public int serviceflag;
	
	public String zdcourierid;
	public String zdcouriername;
	
	
	public String cityid;
	public String cityname;
	
	public String myname;
	public String mymobile;
	public String myaddr;
	
	/**
	 * Coordinates default to 0.0, which is a valid value on both axes, so a record whose
	 * coordinate setters were never called still carries a pair that looks usable.
	 */
	public double mylat;
	public double mylng;
	
	public String recvname;
	public String recvmobile;
	public String recvaddr;
	
	public double recvlat;
	public double recvlng;
	
	public int bxtypeid;
	
	public String taketime;
	
	public String wptypeid;
	public String wptypename;
	
	public String wptypeextsvid;
	public String wptypeextsvname;
	public long wptypeextsvprice;
	
	/**
	 * Stored independently of the top-level amounts: nothing here adds childnodedaishoumoney to
	 * daishoumoney or childnodeextsvprice to wptypeextsvprice, so any combined total must be
	 * computed by the caller.
	 */
	public int childnodenum;
	public long childnodedaishoumoney;
	public long childnodeextsvprice;
	
	
	/**
	 * Boxed Long, unlike the other numeric fields, so it can hold null as well as a number; it
	 * starts as null, and unboxing it, for example long t = getArrivaltime(), throws
	 * NullPointerException until a value has been set.
	 */
	public Long arrivaltime;
	public String svendtime;
	
	
	public int pushcouriernum;
	public int pushcouriermore;
	
	public int svstatus;
	public String svstatustime;
	public String svcourierid;
	public String svcouriername;
	public String orderid;
	
	public long navdistance;
	public long daishoumoney;
	
	public int sourceflag;
	public String svpscompid;
	
	public String extseq;
	public String extfile;
	
	public int receiveway;
	public int signcodeflag;
	public long svprice;
	public long bxprice;
	public long dsprice;
	public long daishouprice;
	
	public int lorry_models;

	public String myroom;
	public String recvroom;
	
	
	/**
	 * svendtime is a String and svendtime_sec an int with no code linking them, so setting one
	 * leaves the other unchanged.
	 */
	public int svendtime_sec;
	public int passedtime_sec;
	
	
	public String createtime;
	
	
	
	

	/**
	 * Reader for is_first_lost; unlike the other getters it has no get prefix, so code that finds
	 * accessors by the getX naming pattern will not see it, while setIs_first_lost does follow
	 * that pattern.
	 */
	public int is_first_lost()
	{
		return is_first_lost;
	}
	public void setIs_first_lost(int is_first_lost) 
	{
		this.is_first_lost = is_first_lost;
	}
	public int getWpweight()
	{
		return wpweight;
	}
	public void setWpweight(int wpweight) 
	{
		this.wpweight = wpweight;
	}
	public int getOthersystype()
	{
		return othersystype;
	}
	public void setOthersystype(int othersystype) 
	{
		this.othersystype = othersystype;
	}
	public String getMyotherorderid()
	{
		return myotherorderid;
	}
	public void setMyotherorderid(String myotherorderid) 
	{
		this.myotherorderid = myotherorderid;
	}
	public String getThird_trade_no() 
	{
		return third_trade_no;
	}
	public void setThird_trade_no(String third_trade_no) 
	{
		this.third_trade_no = third_trade_no;
	}
	public int getWptypetype() 
	{
		return wptypetype;
	}
	public void setWptypetype(int wptypetype)
	{
		this.wptypetype =wptypetype;
	}
	
	
	public int getRedfxflag() 
	{
		return redfxflag;
	}
	public void setRedfxflag(int redfxflag)
	{
		this.redfxflag =redfxflag;
	}
	
	public String getRedfxtime()
	{
		return redfxtime;
	}
	public void setRedfxtime(String redfxtime) 
	{
		this.redfxtime = redfxtime;
	}
	
	public String getMydistrictid()
	{
		return mydistrictid;
	}
	public void setMydistrictid(String mydistrictid) 
	{
		this.mydistrictid = mydistrictid;
	}
	public String getRecvdistrictid() 
	{
		return recvdistrictid;
	}
	public void setRecvdistrictid(String recvdistrictid)
	{
		this.recvdistrictid = recvdistrictid;
	}
	public int getPricerate_type() 
	{
		return pricerate_type;
	}
	public void setPricerate_type(int pricerate_type) {
		this.pricerate_type = pricerate_type;
	}
	public int getPricerate_level() {
		return pricerate_level;
	}
	public void setPricerate_level(int pricerate_level) {
		this.pricerate_level = pricerate_level;
	}
	public String getPricerate() {
		return pricerate;
	}
	public void setPricerate(String pricerate) {
		this.pricerate = pricerate;
	}
	
	public long getPricerate_money()
	{
		return pricerate_money;
	}
	
	public void setPricerate_money(long pricerate_money) 
	{
		this.pricerate_money = pricerate_money;
	}	
	
	public String getShopname() 
	{
		return shopname;
	}
	public void setShopname(String shopname) 
	{
		this.shopname = shopname;
	}
	public String getGoodsname() 
	{
		return goodsname;
	}
	public void setGoodsname(String goodsname) 
	{
		this.goodsname = goodsname;
	}
	/**
	 * Static, so it returns the class-wide constant 1 without needing an instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	
	public String getMyserviceid() {
		return myserviceid;
	}

	public void setMyserviceid(String myserviceid) {
		this.myserviceid = myserviceid;
	}

	
	
	
	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getServiceflag()
	{
		return serviceflag;
	}
	
	public void setServiceflag(int serviceflag) {
		this.serviceflag = serviceflag;
	}

	
	
	
	public int getLorry_models()
	{
		return lorry_models;
	}
	
	public void setLorry_models(int lorry_models) {
		this.lorry_models = lorry_models;
	}
	
	
	
	
	
	

	
	public String getZdcourierid() 
	{
		return zdcourierid;
	}
	public void setZdcourierid(String zdcourierid)
	{
		this.zdcourierid = zdcourierid;
	}
	public String getZdcouriername()
	{
		return zdcouriername;
	}
	public void setZdcouriername(String zdcouriername) 
	{
		this.zdcouriername = zdcouriername;
	}	
	
	


	
	
	
	public String getCityid() {
		return cityid;
	}
	public void setCityid(String cityid) 
	{
		this.cityid = cityid;
	}
	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	
	
	public String getMyname() {
		return myname;
	}
	public void setMyname(String myname) {
		this.myname = myname;
	}
	public String getMymobile() {
		return mymobile;
	}
	public void setMymobile(String mymobile) {
		this.mymobile = mymobile;
	}
	public String getMyaddr() {
		return myaddr;
	}
	public void setMyaddr(String myaddr) {
		this.myaddr = myaddr;
	}
	
	public double getMylat() {
		return mylat;
	}

	public void setMylat(double mylat) {
		this.mylat = mylat;
	}

	public double getMylng() {
		return mylng;
	}

	public void setMylng(double mylng) {
		this.mylng = mylng;
	}

	
	
	public String getRecvname() {
		return recvname;
	}
	public void setRecvname(String recvname) {
		this.recvname = recvname;
	}
	public String getRecvmobile() {
		return recvmobile;
	}
	public void setRecvmobile(String recvmobile) {
		this.recvmobile = recvmobile;
	}
	public String getRecvaddr() {
		return recvaddr;
	}
	public void setRecvaddr(String recvaddr) {
		this.recvaddr = recvaddr;
	}

	
	public double getRecvlat() {
		return recvlat;
	}

	public void setRecvlat(double recvlat) {
		this.recvlat = recvlat;
	}

	public double getRecvlng() {
		return recvlng;
	}

	public void setRecvlng(double recvlng) {
		this.recvlng = recvlng;
	}
	
	
	public int getBxtypeid() {
		return bxtypeid;
	}
	public void setBxtypeid(int bxtypeid) {
		this.bxtypeid = bxtypeid;
	}	
	
	
	public String getTaketime() {
		return taketime;
	}
	public void setTaketime(String taketime) {
		this.taketime = taketime;
	}
	
	
	
	
	
	public String getWptypeid() {
		return wptypeid;
	}
	public void setWptypeid(String wptypeid) {
		this.wptypeid = wptypeid;
	}
	public String getWptypename() {
		return wptypename;
	}
	public void setWptypename(String wptypename) {
		this.wptypename = wptypename;
	}	
	
	
	

	/**
	 * Returns the stored reference, which is null when no value has been set; callers that need a
	 * primitive must check for null first.
	 */
	public Long getArrivaltime() {
		return arrivaltime;
	}
	public void setArrivaltime(Long arrivaltime) {
		this.arrivaltime = arrivaltime;
	}
	public String getSvendtime() {
		return svendtime;
	}
	public void setSvendtime(String svendtime) {
		this.svendtime = svendtime;
	}
	
	
	
	public int getPushcouriernum() {
		return pushcouriernum;
	}
	public void setPushcouriernum(int pushcouriernum) {
		this.pushcouriernum = pushcouriernum;
	}
	public int getPushcouriermore() {
		return pushcouriermore;
	}
	public void setPushcouriermore(int pushcouriermore) {
		this.pushcouriermore = pushcouriermore;
	}
	public int getSvstatus() {
		return svstatus;
	}
	public void setSvstatus(int svstatus) {
		this.svstatus = svstatus;
	}
	public String getSvstatustime() {
		return svstatustime;
	}
	public void setSvstatustime(String svstatustime) {
		this.svstatustime = svstatustime;
	}
	public String getSvcourierid() {
		return svcourierid;
	}
	public void setSvcourierid(String svcourierid) {
		this.svcourierid = svcourierid;
	}
	public String getSvcouriername() {
		return svcouriername;
	}
	public void setSvcouriername(String svcouriername) {
		this.svcouriername = svcouriername;
	}
	
	
	public String getOrderid() 
	{
		return orderid;
	}
	public void setOrderid(String orderid) 
	{
		this.orderid = orderid;
	}

	
	

	public long getNavdistance() 
	{
		return navdistance;
	}
	public void setNavdistance(long navdistance)
	{
		this.navdistance = navdistance;
	}
	public long getDaishoumoney() 
	{
		return daishoumoney;
	}
	public void setDaishoumoney(long daishoumoney) 
	{
		this.daishoumoney = daishoumoney;
	}
	
	
	
	public int getSourceflag()
	{
		return sourceflag;
	}
	
	public void setSourceflag(int sourceflag) 
	{
		this.sourceflag = sourceflag;
	}
	
	
	
	public String getSvpscompid()
	{
		return svpscompid;
	}
	public void setSvpscompid(String svpscompid)
	{
		this.svpscompid = svpscompid;
	}
	public String getExtseq() 
	{
		return extseq;
	}
	public void setExtseq(String extseq) 
	{
		this.extseq = extseq;
	}
	public String getExtfile() 
	{
		return extfile;
	}
	public void setExtfile(String extfile)
	{
		this.extfile = extfile;
	}
	
	
	
	
	
	
	
	
	
	
	public int getReceiveway() {
		return receiveway;
	}
	public void setReceiveway(int receiveway)
	{
		this.receiveway = receiveway;
	}
	
	
	public int getSigncodeflag() {
		return signcodeflag;
	}
	public void setSigncodeflag(int signcodeflag)
	{
		this.signcodeflag = signcodeflag;
	}		
	
	
	/**
	 * Like the other amounts, each price is stored exactly as the caller passes it; negative
	 * values are not rejected, and any arithmetic on these fields is left to callers.
	 */
	public long getSvprice()
	{
		return svprice;
	}
	public void setSvprice(long svprice)
	{
		this.svprice = svprice;
	}
	
	public long getBxprice()
	{
		return bxprice;
	}
	public void setBxprice(long bxprice)
	{
		this.bxprice = bxprice;
	}
	
	
	
	public long getDsprice()
	{
		return dsprice;
	}
	public void setDsprice(long dsprice)
	{
		this.dsprice = dsprice;
	}
	
	public long getDaishouprice()
	{
		return daishouprice;
	}
	public void setDaishouprice(long daishouprice)
	{
		this.daishouprice = daishouprice;
	}
	
	
	

	public String getWptypeextsvid()
	{
		return wptypeextsvid;
	}
	public void setWptypeextsvid(String wptypeextsvid)
	{
		this.wptypeextsvid = wptypeextsvid;
	}
	
	public String getWptypeextsvname() 
	{
		return wptypeextsvname;
	}
	public void setWptypeextsvname(String wptypeextsvname) 
	{
		this.wptypeextsvname = wptypeextsvname;
	}
	
	
	public long getWptypeextsvprice()
	{
		return wptypeextsvprice;
	}
	public void setWptypeextsvprice(long wptypeextsvprice)
	{
		this.wptypeextsvprice = wptypeextsvprice;
	}

	
	

	public int getChildnodenum() 
	{
		return childnodenum;
	}
	public void setChildnodenum(int childnodenum)
	{
		this.childnodenum = childnodenum;
	}
	
	
	
	public long getChildnodedaishoumoney() 
	{
		return childnodedaishoumoney;
	}
	public void setChildnodedaishoumoney(long childnodedaishoumoney)
	{
		this.childnodedaishoumoney = childnodedaishoumoney;
	}
	
	
	public long getChildnodeextsvprice() 
	{
		return childnodeextsvprice;
	}
	public void setChildnodeextsvprice(long childnodeextsvprice)
	{
		this.childnodeextsvprice = childnodeextsvprice;
	}
	public String getMyroom() {
		return myroom;
	}
	public void setMyroom(String myroom) {
		this.myroom = myroom;
	}
	public String getRecvroom() {
		return recvroom;
	}
	public void setRecvroom(String recvroom) {
		this.recvroom = recvroom;
	}
	public int getSvendtime_sec() {
		return svendtime_sec;
	}
	public void setSvendtime_sec(int svendtime_sec) {
		this.svendtime_sec =svendtime_sec;
	}
	public int getPassedtime_sec() {
		return passedtime_sec;
	}
	public void setPassedtime_sec(int passedtime_sec) {
		this.passedtime_sec = passedtime_sec;
	}
	
	
	
	
	
	
	
	public String getCreatetime() 
	{
		return createtime;
	}
	public void setCreatetime(String createtime) 
	{
		this.createtime = createtime;
	}




public void parserData(JSONObject jsonmyserviceinfo)
{	
			
}


@Override
public String toString() 
{
	StringBuffer sbmyserviceinfo = new StringBuffer();	
	return sbmyserviceinfo.toString();
}







//This class must implements Serializable, Cloneable;
@Override
public Object clone()  
{   
	CmdRespMetadata_myserviceinfo o = null;
	try 
	{  
		// Object.clone makes a shallow field-by-field copy: primitives are copied by value, and
		// the String and Long references are shared, which is harmless because those types are
		// immutable, so later setter calls on either object do not affect the other.
		o = (CmdRespMetadata_myserviceinfo)super.clone();
		
	}
	catch (CloneNotSupportedException e)
	{  
		// Because the class implements Cloneable, Object.clone does not throw here; if it ever
		// did, the stack trace would go to standard error and the method would return null, so a
		// caller would receive no copy.
		e.printStackTrace();  
	}  
	return o;
} 





}//class  CmdRespMetadata_myserviceinfo
