/*
 * Holds one record of user, delivery-company, contract and pricing values as a plain data carrier
 * that does no parsing or validation of its own. Nearly every value is a public field, and each
 * get/set pair reads or writes that same field with no check or conversion, so direct access and
 * accessors see the same data. Amounts and distances are long, times, ids and some prices are
 * String, and type, flag and count codes are int. Nothing here ties one field to another, so
 * whatever fills the object decides whether the values agree.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

/**
 * Serializable writes every instance field with default Java serialization, including the private
 * lorry_models. Cloneable is declared but clone is not overridden, so only Object's protected
 * clone applies, and that copy shares the String references.
 */
public class CmdRespMetadata_HyfwInfo implements Serializable,Cloneable
{
	public String userid; // 用户id
	public String username; // 用户名
	public String name; // 跑腿公司名
	public String pscompname; // 配送公司名称
	public String pscompid; // 配送公司id
	public String contractid; // 合同编号
	/**
	 * A bare int code with no constants or checks in this class, so any int is accepted, including
	 * the default 0.
	 */
	public int type; // 计费标准
	public long iconid;
	/**
	 * A long or int field that is never set reads as 0, so a 0 here can't be told apart from a
	 * value that was never filled in.
	 */
	public long minprice0;  // 起步价
	public long minrpks0;  // 起步公里
	public int otherpricetype0;  // 按次类型
	/**
	 * Kept as String while minprice0 is a long, so callers must parse it before doing arithmetic;
	 * it is null until set.
	 */
	public String otherprice0;  // 按次价格
	public long limitks;  // 限制配送公里
	public int totalnum;  // 共多少单
	public long totalprice; // 现金预存
	public int creatertype;  // 创建者类型
	public String createragentname;  // 代理商名称
	/**
	 * Times in this class are plain strings; nothing here parses them or checks their format.
	 */
	public String createtime;
	public int signflag;  //签约标志
	public String signtime; //签约时间
	public String endtime;
	public String cityid;  // 城市id
	public String cityname;  // 城市名称
	public int status;  // 状态
	public int serviceflag;  // 服务标志
	public int czcount; // 充值赠送次数
	public int czvalidday; // 充值有效天数
	public int num1; // 信息包数
	public String contracturl;  // 合同url地址
	public int num2; // 信息包天数
	public long money2;  // 信息包费用
	public String validtime; // 有效期
	
	public int getWgminkg() 
	{
		return wgminkg;
	}

	public void setWgminkg(int wgminkg) 
	{
		this.wgminkg = wgminkg;
	}

	public long getWgminprice() 
	{
		return wgminprice;
	}

	public void setWgminprice(long wgminprice) 
	{
		this.wgminprice = wgminprice;
	}

	public int getWgmaxkg() 
	{
		return wgmaxkg;
	}

	public void setWgmaxkg(int wgmaxkg) 
	{
		this.wgmaxkg = wgmaxkg;
	}

	public int getWgpricetype() 
	{
		return wgpricetype;
	}

	public void setWgpricetype(int wgpricetype) 
	{
		this.wgpricetype = wgpricetype;
	}

	public int wgmaxkg;	//物管重量范围
	/**
	 * wgprice is text while wgminprice is a long, so the two can't be compared without first
	 * parsing wgprice.
	 */
	public String wgprice;	//物管价格
	public long wgminprice;	//物管最底收费
	public int wgpricetype;//物管计费规则类型
	public int wgminkg;	//物管最低起始公斤数
	/**
	 * The only private field, so outside code reaches it only through getLorry_models and
	 * setLorry_models.
	 */
	private int lorry_models;

	 
	public int getLorry_models()
	{
		return lorry_models;
	}
	public void setLorry_models(int value)
	{
		lorry_models = value;
	}

	/**
	 * From here on the accessors only pass values through: setters store what they are given,
	 * including null for String fields, and getters return the stored value.
	 */
	public String getUsername()
	{
		return username;
	}
	public void setUsername(String value)
	{
		username = value;
	}
	
	public String getContracturl()
	{
		return contracturl;
	}
	public void setContracturl(String value)
	{
		contracturl = value;
	}
	
	public String getOtherprice0()
	{
		return otherprice0;
	}
	public void setOtherprice0(String value)
	{
		otherprice0 = value;
	}
	
	public int getCreatertype()
	{
		return creatertype;
	}
	public void setCreatertype(int value)
	{
		creatertype = value;
	}
	
	public String getCreateragentname()
	{
		return createragentname;
	}
	public void setCreateragentname(String value)
	{
		createragentname = value;
	}
	
	public int getSignflag()
	{
		return signflag;
	}
	public void setSignflag(int value)
	{
		signflag = value;
	}
	
	public String getSigntime()
	{
		return signtime;
	}
	public void setSigntime(String value)
	{
		signtime = value;
	}	
	
	public String getContractid()
	{
		return contractid;
	}
	public void setContractid(String value)
	{
		contractid = value;
	}
	
	public String getName()
	{
		return name;
	}
	public void setName(String value)
	{
		name = value;
	}
	
	public String getUserid()
	{
		return userid;
	}
	public void setUserid(String value)
	{
		userid = value;
	}
	
	public String getPscompid()
	{
		return pscompid;
	}
	public void setPscompid(String value)
	{
		pscompid = value;
	}
	
	public String getPscompname()
	{
		return pscompname;
	}
	public void setPscompname(String value)
	{
		pscompname = value;
	}
	
	public String getEndtime()
	{
		return endtime;
	}
	public void setEndtime(String value)
	{
		endtime = value;
	}
		
	public int getType()
	{
		return type;
	}
	public void setType(int value)
	{
		type = value;
	}
	
	public String getCityid()
	{
		return cityid;
	}
	public void setCityid(String value)
	{
		cityid = value;
	}
	
	public String getCityname()
	{
		return cityname;
	}
	public void setCityname(String value)
	{
		cityname = value;
	}
	
	public int getServiceflag()
	{
		return serviceflag;
	}
	public void setServiceflag(int value)
	{
		serviceflag = value;
	}

	public long getIconid() {
		return iconid;
	}

	public void setIconid(long iconid) {
		this.iconid = iconid;
	}

	public long getMinrpks0() {
		return minrpks0;
	}

	public void setMinrpks0(long minrpks0) {
		this.minrpks0 = minrpks0;
	}

	public long getMinprice0() {
		return minprice0;
	}

	public void setMinprice0(long minprice0) {
		this.minprice0 = minprice0;
	}

	/**
	 * Declared to return long while the field and the setter use int, so the int value is widened;
	 * assigning the result to an int needs a cast.
	 */
	public long getOtherpricetype0() {
		return otherpricetype0;
	}

	public void setOtherpricetype0(int otherpricetype0) {
		this.otherpricetype0 = otherpricetype0;
	}

	public int getCzvalidday() {
		return czvalidday;
	}

	public void setCzvalidday(int czvalidday) {
		this.czvalidday = czvalidday;
	}

	public long getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(long totalprice) {
		this.totalprice = totalprice;
	}

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

	public long getLimitks() {
		return limitks;
	}

	public void setLimitks(long limitks) {
		this.limitks = limitks;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getValidtime() {
		return validtime;
	}

	public void setValidtime(String validtime) {
		this.validtime = validtime;
	}

	public int getCzcount() {
		return czcount;
	}

	public void setCzcount(int czcount) {
		this.czcount = czcount;
	}

	public int getNum1() {
		return num1;
	}

	public void setNum1(int num1) {
		this.num1 = num1;
	}

	public int getNum2() {
		return num2;
	}

	public void setNum2(int num2) {
		this.num2 = num2;
	}

	public long getMoney2() {
		return money2;
	}

	public void setMoney2(long money2) {
		this.money2 = money2;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
