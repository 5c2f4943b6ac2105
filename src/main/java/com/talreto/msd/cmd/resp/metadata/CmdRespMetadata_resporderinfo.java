/*
 * Holds one order record as plain mutable state: dozens of public String, int, long and double
 * fields, each reachable directly and through a getter and setter that read or write it with no
 * checks or conversion. Nothing in the class ties one field to another. Callers that fill or read
 * the record therefore own any consistency between related values, such as amounts, coordinate
 * pairs or parent and child ids. A copy can be taken with clone, which duplicates every field
 * value into a new object of the same class. Being Serializable, the whole field set travels with
 * the object when it is serialized.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Implementing Cloneable is what lets Object.clone succeed for this class; without it clone would
 * reach the CloneNotSupportedException branch and return null. Serializable means Java
 * serialization writes every field below, since none is transient.
 */
public class CmdRespMetadata_resporderinfo implements Serializable, Cloneable{

	/**
	 * Identifiers keep mixed types: orderid, courierid and pscompid are Strings while userid is a
	 * long, so on a fresh instance userid reads 0 and the string ids read null.
	 */
	public String orderid;
	public long userid;
	public String courierid;
	public String pscompid;
	public String sourcedataid;
	public int serviceflag;
	public int lorry_models;
	public String cityid;
	public String myaddr;
	/**
	 * mylat/mylng, like recvlat/recvlng below, are separate doubles; nothing keeps a pair in step,
	 * so setting one coordinate alone leaves the other at its earlier value or 0.0.
	 */
	public double mylat;
	public double mylng;
	public String recvname;
	public String recvmobile;
	public String recvaddr;
	public double recvlat;
	public double recvlng;
	public int bxtypeid;
	/**
	 * taketime and the other time fields apart from arrivaltime are Strings, stored exactly as
	 * given with no parsing or format check.
	 */
	public String taketime;
	public int wptypeid;
	public String wptypename;
	/**
	 * Price and money fields such as bxprice, dsprice, svprice and the later amounts are longs, so
	 * they hold whole numbers only; no rounding or scale is applied anywhere in this class.
	 */
	public long bxprice;
	public long dsprice;
	/**
	 * arrivaltime is the one time-like field kept as a long rather than a String.
	 */
	public long arrivaltime;
	public long svprice;
	public long navdistance;
	public long daishoumoney;
	public int sourceflag;
	public long daishouprice;
	public String extseq;
	public String extfile;
	public String mymobile;
	public int receiveway;
	public String myname;
	public int signcodeflag;
	public String wptypeextsvid;
	public String wptypeextsvname;
	public long wptypeextsvprice;
	/**
	 * The childnode fields form their own group of count, amounts and status; they are not summed
	 * into or checked against the top-level amounts here.
	 */
	public int childnodenum;
	public long childnodedaishoumoney;
	public long childnodeextsvprice;
	public int childnodestatus;
	public String orderseq;
	public int commentflag;
	public int comment_stars;
	public int svgobacktype;
	/**
	 * fatherorderid and suborderid are plain Strings; the class keeps no links between records, so
	 * any parent and child relation exists only in the values callers store.
	 */
	public String fatherorderid;
	public int ordersvgoback;
	public String ordersvgobacktime;
	public String suborderid;
	public String ordernumber;
	/**
	 * ordermoney, voucherprice and paymoney sit side by side with no derived relation: setting
	 * ordermoney to 1000 and voucherprice to 200 leaves paymoney at whatever was last set, not
	 * 800.
	 */
	public long ordermoney;
	public String voucherid;
	public long voucherprice;
	public long paymoney;
	public int payauth;
	public int paytype;
	public String paytime1;
	public String ordertime;
	public int orderstatus;
	public String orderstatustime;
	public String orderstatuscause;
	public int ordersvtype;
	public String ordersvtypetime;
	public String ordersvreqid;
	public int ordersvcheckflag;
	public String ordersvchecktime;
	/**
	 * The four pickup image slots are separate fields rather than an array, so there is room for
	 * at most four values, each set and read on its own.
	 */
	public String pickupimg1;
	public String pickupimg2;
	public String pickupimg3;
	public String pickupimg4;
	public String ds_userid;
	public int ds_paytype;
	public String ds_paytime1;
	/**
	 * The courier_ fields hold a snapshot inside the record; courier_currlat, courier_currlng and
	 * courier_curraddrtime are only as current as the last setter call.
	 */
	public String courier_photo;
	public String courier_name;
	public int courier_commentnum;
	public int courier_commentstars;
	public String courier_mobile;
	public double courier_currlat;
	public double courier_currlng;
	public String courier_curraddr;
	public String courier_curraddrtime;
	/**
	 * The can_ values are ints rather than booleans, so the meaning of each number rests with
	 * callers; the class accepts any int, negatives included.
	 */
	public int can_cancel;
	public int can_pay;
	public int can_comment;
	public int can_applysv;
	public int can_dspay;
	public int can_sign;          
	public int gobackmainorderflag;         
	public int gobacksuborderflag;
	public String myroom;
	public String recvroom;
	/**
	 * nodeid and recvorderid are longs, so they start at 0 rather than null like the String ids.
	 */
	public long nodeid;

	public long recvorderid;
	
	/**
	 * Getters return the field itself; for String fields that is the same reference the record
	 * holds, or null when never set.
	 */
	public String getOrderid() {
		return this.orderid;
	}
	
	/**
	 * Setters overwrite the field unconditionally; null, empty strings and repeated values are all
	 * accepted as given.
	 */
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	
	/**
	 * Numeric getters such as this one return the default 0 until the matching setter or a direct
	 * field write has run.
	 */
	public long getUserid() {
		return this.userid;
	}
	
	public void setUserid(long userid) {
		this.userid = userid;
	}
	
	public String getCourierid() {
		return this.courierid;
	}
	
	public void setCourierid(String courierid) {
		this.courierid = courierid;
	}
	
	public String getPscompid() {
		return this.pscompid;
	}
	
	public void setPscompid(String pscompid) {
		this.pscompid = pscompid;
	}
	
	public String getSourcedataid() {
		return this.sourcedataid;
	}
	
	public void setSourcedataid(String sourcedataid) {
		this.sourcedataid = sourcedataid;
	}
	
	public int getServiceflag() {
		return this.serviceflag;
	}
	
	public void setServiceflag(int serviceflag) {
		this.serviceflag = serviceflag;
	}
	
	/**
	 * Accessor names copy the field names, underscores included, so property names derived from
	 * getLorry_models and similar accessors keep the underscore.
	 */
	public int getLorry_models() {
		return this.lorry_models;
	}
	
	public void setLorry_models(int lorry_models) {
		this.lorry_models = lorry_models;
	}
	
	public String getCityid() {
		return this.cityid;
	}
	
	public void setCityid(String cityid) {
		this.cityid = cityid;
	}
	
	public String getMyaddr() {
		return this.myaddr;
	}
	
	public void setMyaddr(String myaddr) {
		this.myaddr = myaddr;
	}
	
	/**
	 * Coordinate getters return the raw double with no range check, so values outside latitude or
	 * longitude bounds come back unchanged.
	 */
	public double getMylat() {
		return this.mylat;
	}
	
	public void setMylat(double mylat) {
		this.mylat = mylat;
	}
	
	public double getMylng() {
		return this.mylng;
	}
	
	public void setMylng(double mylng) {
		this.mylng = mylng;
	}
	
	public String getRecvname() {
		return this.recvname;
	}
	
	public void setRecvname(String recvname) {
		this.recvname = recvname;
	}
	
	public String getRecvmobile() {
		return this.recvmobile;
	}
	
	public void setRecvmobile(String recvmobile) {
		this.recvmobile = recvmobile;
	}
	
	public String getRecvaddr() {
		return this.recvaddr;
	}
	
	public void setRecvaddr(String recvaddr) {
		this.recvaddr = recvaddr;
	}
	
	public double getRecvlat() {
		return this.recvlat;
	}
	
	public void setRecvlat(double recvlat) {
		this.recvlat = recvlat;
	}
	
	public double getRecvlng() {
		return this.recvlng;
	}
	
	public void setRecvlng(double recvlng) {
		this.recvlng = recvlng;
	}
	
	public int getBxtypeid() {
		return this.bxtypeid;
	}
	
	public void setBxtypeid(int bxtypeid) {
		this.bxtypeid = bxtypeid;
	}
	
	public String getTaketime() {
		return this.taketime;
	}
	
	public void setTaketime(String taketime) {
		this.taketime = taketime;
	}
	
	public int getWptypeid() {
		return this.wptypeid;
	}
	
	public void setWptypeid(int wptypeid) {
		this.wptypeid = wptypeid;
	}
	
	public String getWptypename() {
		return this.wptypename;
	}
	
	public void setWptypename(String wptypename) {
		this.wptypename = wptypename;
	}
	
	public long getBxprice() {
		return this.bxprice;
	}
	
	public void setBxprice(long bxprice) {
		this.bxprice = bxprice;
	}
	
	public long getDsprice() {
		return this.dsprice;
	}
	
	public void setDsprice(long dsprice) {
		this.dsprice = dsprice;
	}
	
	public long getArrivaltime() {
		return this.arrivaltime;
	}
	
	public void setArrivaltime(long arrivaltime) {
		this.arrivaltime = arrivaltime;
	}
	
	public long getSvprice() {
		return this.svprice;
	}
	
	public void setSvprice(long svprice) {
		this.svprice = svprice;
	}
	
	public long getNavdistance() {
		return this.navdistance;
	}
	
	public void setNavdistance(long navdistance) {
		this.navdistance = navdistance;
	}
	
	public long getDaishoumoney() {
		return this.daishoumoney;
	}
	
	public void setDaishoumoney(long daishoumoney) {
		this.daishoumoney = daishoumoney;
	}
	
	public int getSourceflag() {
		return this.sourceflag;
	}
	
	public void setSourceflag(int sourceflag) {
		this.sourceflag = sourceflag;
	}
	
	public long getDaishouprice() {
		return this.daishouprice;
	}
	
	public void setDaishouprice(long daishouprice) {
		this.daishouprice = daishouprice;
	}
	
	public String getExtseq() {
		return this.extseq;
	}
	
	public void setExtseq(String extseq) {
		this.extseq = extseq;
	}
	
	public String getExtfile() {
		return this.extfile;
	}
	
	public void setExtfile(String extfile) {
		this.extfile = extfile;
	}
	
	public String getMymobile() {
		return this.mymobile;
	}
	
	public void setMymobile(String mymobile) {
		this.mymobile = mymobile;
	}
	
	public int getReceiveway() {
		return this.receiveway;
	}
	
	public void setReceiveway(int receiveway) {
		this.receiveway = receiveway;
	}
	
	public String getMyname() {
		return this.myname;
	}
	
	public void setMyname(String myname) {
		this.myname = myname;
	}
	
	public int getSigncodeflag() {
		return this.signcodeflag;
	}
	
	public void setSigncodeflag(int signcodeflag) {
		this.signcodeflag = signcodeflag;
	}
	
	public String getWptypeextsvid() {
		return this.wptypeextsvid;
	}
	
	public void setWptypeextsvid(String wptypeextsvid) {
		this.wptypeextsvid = wptypeextsvid;
	}
	
	public String getWptypeextsvname() {
		return this.wptypeextsvname;
	}
	
	public void setWptypeextsvname(String wptypeextsvname) {
		this.wptypeextsvname = wptypeextsvname;
	}
	
	public long getWptypeextsvprice() {
		return this.wptypeextsvprice;
	}
	
	public void setWptypeextsvprice(long wptypeextsvprice) {
		this.wptypeextsvprice = wptypeextsvprice;
	}
	
	public int getChildnodenum() {
		return this.childnodenum;
	}
	
	public void setChildnodenum(int childnodenum) {
		this.childnodenum = childnodenum;
	}
	
	public long getChildnodedaishoumoney() {
		return this.childnodedaishoumoney;
	}
	
	public void setChildnodedaishoumoney(long childnodedaishoumoney) {
		this.childnodedaishoumoney = childnodedaishoumoney;
	}
	
	public long getChildnodeextsvprice() {
		return this.childnodeextsvprice;
	}
	
	public void setChildnodeextsvprice(long childnodeextsvprice) {
		this.childnodeextsvprice = childnodeextsvprice;
	}
	
	public int getChildnodestatus() {
		return this.childnodestatus;
	}
	
	public void setChildnodestatus(int childnodestatus) {
		this.childnodestatus = childnodestatus;
	}
	
	public String getOrderseq() {
		return this.orderseq;
	}
	
	public void setOrderseq(String orderseq) {
		this.orderseq = orderseq;
	}
	
	public int getCommentflag() {
		return this.commentflag;
	}
	
	public void setCommentflag(int commentflag) {
		this.commentflag = commentflag;
	}
	
	public int getComment_stars() {
		return this.comment_stars;
	}
	
	public void setComment_stars(int comment_stars) {
		this.comment_stars = comment_stars;
	}
	
	public int getSvgobacktype() {
		return this.svgobacktype;
	}
	
	public void setSvgobacktype(int svgobacktype) {
		this.svgobacktype = svgobacktype;
	}
	
	public String getFatherorderid() {
		return this.fatherorderid;
	}
	
	public void setFatherorderid(String fatherorderid) {
		this.fatherorderid = fatherorderid;
	}
	
	public int getOrdersvgoback() {
		return this.ordersvgoback;
	}
	
	public void setOrdersvgoback(int ordersvgoback) {
		this.ordersvgoback = ordersvgoback;
	}
	
	public String getOrdersvgobacktime() {
		return this.ordersvgobacktime;
	}
	
	public void setOrdersvgobacktime(String ordersvgobacktime) {
		this.ordersvgobacktime = ordersvgobacktime;
	}
	
	public String getSuborderid() {
		return this.suborderid;
	}
	
	public void setSuborderid(String suborderid) {
		this.suborderid = suborderid;
	}
	
	public String getOrdernumber() {
		return this.ordernumber;
	}
	
	public void setOrdernumber(String ordernumber) {
		this.ordernumber = ordernumber;
	}
	
	public long getOrdermoney() {
		return this.ordermoney;
	}
	
	public void setOrdermoney(long ordermoney) {
		this.ordermoney = ordermoney;
	}
	
	public String getVoucherid() {
		return this.voucherid;
	}
	
	public void setVoucherid(String voucherid) {
		this.voucherid = voucherid;
	}
	
	public long getVoucherprice() {
		return this.voucherprice;
	}
	
	public void setVoucherprice(long voucherprice) {
		this.voucherprice = voucherprice;
	}
	
	public long getPaymoney() {
		return this.paymoney;
	}
	
	public void setPaymoney(long paymoney) {
		this.paymoney = paymoney;
	}
	
	public int getPayauth() {
		return this.payauth;
	}
	
	public void setPayauth(int payauth) {
		this.payauth = payauth;
	}
	
	public int getPaytype() {
		return this.paytype;
	}
	
	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}
	
	public String getPaytime1() {
		return this.paytime1;
	}
	
	public void setPaytime1(String paytime1) {
		this.paytime1 = paytime1;
	}
	
	public String getOrdertime() {
		return this.ordertime;
	}
	
	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}
	
	public int getOrderstatus() {
		return this.orderstatus;
	}
	
	public void setOrderstatus(int orderstatus) {
		this.orderstatus = orderstatus;
	}
	
	public String getOrderstatustime() {
		return this.orderstatustime;
	}
	
	public void setOrderstatustime(String orderstatustime) {
		this.orderstatustime = orderstatustime;
	}
	
	public String getOrderstatuscause() {
		return this.orderstatuscause;
	}
	
	public void setOrderstatuscause(String orderstatuscause) {
		this.orderstatuscause = orderstatuscause;
	}
	
	public int getOrdersvtype() {
		return this.ordersvtype;
	}
	
	public void setOrdersvtype(int ordersvtype) {
		this.ordersvtype = ordersvtype;
	}
	
	public String getOrdersvtypetime() {
		return this.ordersvtypetime;
	}
	
	public void setOrdersvtypetime(String ordersvtypetime) {
		this.ordersvtypetime = ordersvtypetime;
	}
	
	public String getOrdersvreqid() {
		return this.ordersvreqid;
	}
	
	public void setOrdersvreqid(String ordersvreqid) {
		this.ordersvreqid = ordersvreqid;
	}
	
	public int getOrdersvcheckflag() {
		return this.ordersvcheckflag;
	}
	
	public void setOrdersvcheckflag(int ordersvcheckflag) {
		this.ordersvcheckflag = ordersvcheckflag;
	}
	
	public String getOrdersvchecktime() {
		return this.ordersvchecktime;
	}
	
	public void setOrdersvchecktime(String ordersvchecktime) {
		this.ordersvchecktime = ordersvchecktime;
	}
	
	public String getPickupimg1() {
		return this.pickupimg1;
	}
	
	public void setPickupimg1(String pickupimg1) {
		this.pickupimg1 = pickupimg1;
	}
	
	public String getPickupimg2() {
		return this.pickupimg2;
	}
	
	public void setPickupimg2(String pickupimg2) {
		this.pickupimg2 = pickupimg2;
	}
	
	public String getPickupimg3() {
		return this.pickupimg3;
	}
	
	public void setPickupimg3(String pickupimg3) {
		this.pickupimg3 = pickupimg3;
	}
	
	public String getPickupimg4() {
		return this.pickupimg4;
	}
	
	public void setPickupimg4(String pickupimg4) {
		this.pickupimg4 = pickupimg4;
	}
	
	public String getDs_userid() {
		return this.ds_userid;
	}
	
	public void setDs_userid(String ds_userid) {
		this.ds_userid = ds_userid;
	}
	
	public int getDs_paytype() {
		return this.ds_paytype;
	}
	
	public void setDs_paytype(int ds_paytype) {
		this.ds_paytype = ds_paytype;
	}
	
	public String getDs_paytime1() {
		return this.ds_paytime1;
	}
	
	public void setDs_paytime1(String ds_paytime1) {
		this.ds_paytime1 = ds_paytime1;
	}
	
	public String getCourier_photo() {
		return this.courier_photo;
	}
	
	public void setCourier_photo(String courier_photo) {
		this.courier_photo = courier_photo;
	}
	
	public String getCourier_name() {
		return this.courier_name;
	}
	
	public void setCourier_name(String courier_name) {
		this.courier_name = courier_name;
	}
	
	public int getCourier_commentnum() {
		return this.courier_commentnum;
	}
	
	public void setCourier_commentnum(int courier_commentnum) {
		this.courier_commentnum = courier_commentnum;
	}
	
	public int getCourier_commentstars() {
		return this.courier_commentstars;
	}
	
	public void setCourier_commentstars(int courier_commentstars) {
		this.courier_commentstars = courier_commentstars;
	}
	
	public String getCourier_mobile() {
		return this.courier_mobile;
	}
	
	public void setCourier_mobile(String courier_mobile) {
		this.courier_mobile = courier_mobile;
	}
	
	public double getCourier_currlat() {
		return this.courier_currlat;
	}
	
	public void setCourier_currlat(double courier_currlat) {
		this.courier_currlat = courier_currlat;
	}
	
	public double getCourier_currlng() {
		return this.courier_currlng;
	}
	
	public void setCourier_currlng(double courier_currlng) {
		this.courier_currlng = courier_currlng;
	}
	
	public String getCourier_curraddr() {
		return this.courier_curraddr;
	}
	
	public void setCourier_curraddr(String courier_curraddr) {
		this.courier_curraddr = courier_curraddr;
	}
	
	public String getCourier_curraddrtime() {
		return this.courier_curraddrtime;
	}
	
	public void setCourier_curraddrtime(String courier_curraddrtime) {
		this.courier_curraddrtime = courier_curraddrtime;
	}
	
	/**
	 * gobackmainorderflag and gobacksuborderflag are independent ints; setting one leaves the
	 * other and svgobacktype untouched.
	 */
	public int getGobackmainorderflag() {
		return this.gobackmainorderflag;
	}
	
	public void setGobackmainorderflag(int gobackmainorderflag) {
		this.gobackmainorderflag = gobackmainorderflag;
	}
	public int getGobacksuborderflag() {
		return this.gobacksuborderflag;
	}
	
	public void setGobacksuborderflag(int gobacksuborderflag) {
		this.gobacksuborderflag = gobacksuborderflag;
	}

	public int getCan_cancel() {
		return this.can_cancel;
	}
	
	public void setCan_cancel(int can_cancel) {
		this.can_cancel = can_cancel;
	}
	
	public int getCan_pay() {
		return this.can_pay;
	}
	
	public void setCan_pay(int can_pay) {
		this.can_pay = can_pay;
	}
	
	public int getCan_comment() {
		return this.can_comment;
	}
	
	public void setCan_comment(int can_comment) {
		this.can_comment = can_comment;
	}
	
	public int getCan_applysv() {
		return this.can_applysv;
	}
	
	public void setCan_applysv(int can_applysv) {
		this.can_applysv = can_applysv;
	}
	
	public int getCan_dspay() {
		return this.can_dspay;
	}
	
	public void setCan_dspay(int can_dspay) {
		this.can_dspay = can_dspay;
	}
	public int getCan_sign() {
		return this.can_sign;
	}
	
	public void setCan_sign(int can_sign) {
		this.can_sign = can_sign;
	}
	
	public String getMyroom() {
		return this.myroom;
	}
	
	public void setMyroom(String myroom) {
		this.myroom = myroom;
	}
	public String getRecvroom() {
		return this.recvroom;
	}
	
	public void setRecvroom(String recvroom) {
		this.recvroom = recvroom;
	}
	
	public void parserData(JSONObject jsonobj) {
	}
	
	/**
	 * The result is the same fixed label for every instance, so two different orders print
	 * identically in logs.
	 */
	public String toString() {
		StringBuffer ssb = new StringBuffer();
		ssb.append("{orderinfo} ");
		return ssb.toString();
	}
	
	
	/**
	 * Object.clone makes a field-by-field copy, and every field is a primitive or an immutable
	 * String, so the copy shares no mutable state. Example: cloning a record with userid 5, then
	 * calling setUserid(6) on the copy, leaves the original at 5. Being protected, this clone is
	 * callable only from this package or subclasses, unlike the public clone in the route, search
	 * and comment classes of this package.
	 */
	protected Object clone() {
		Object o = null;
		try {
			// This call cannot throw because the class implements Cloneable; the catch exists only
			// to satisfy the checked exception, and if it ever ran the method would return null.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	public long getRecvorderid() {
		return recvorderid;
	}

	public void setRecvorderid(long recvorderid) {
		this.recvorderid = recvorderid;
	}

	public long getNodeid() {
		return nodeid;
	}

	public void setNodeid(long nodeid) {
		this.nodeid = nodeid;
	}
	 
}
