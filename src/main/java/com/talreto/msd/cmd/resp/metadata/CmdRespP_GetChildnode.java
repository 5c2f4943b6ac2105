/*
 * Describes one child entry of an order: the recipient's name, phone, address and coordinates,
 * collection amounts and payment details, signing code and flags, status with its time and cause,
 * the entry's position in the order, and a link to the parent order's details. Unlike the other
 * metadata classes here, it has no JSON parsing method, so its state comes only from the public
 * fields or the setters. clone makes a shallow copy that still shares the orderinfo object with
 * the original.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

public class CmdRespP_GetChildnode implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;
	public String nodeid; // Y | string | 子单号ID | |
	public String orderid; // Y | string | 订单ID | |
	public String nodename; // Y | string | 收货人 | |
	public String nodemobile; // Y | string | 收货人手机号 | |
	public String nodeaddr; // Y | string | 收货地址 | |
	/**
	 * A boxed Double, so the coordinate stays null until it is set, while the primitive fields
	 * default to 0. Unboxing a null value, for example in arithmetic, throws NullPointerException.
	 */
	public Double nodelat; // Y | double | 收货地址 纬度 | |
	public Double nodelng; // Y | double | 收货地址 经度 | |
	public String noderemark; // Y | string | 收货备注 | |
	public long nodedaishoumoney; // Y | long | 上门代收货款 | |
	public int nodesigncodeflag; // Y | int | 签收码状态 | |
	public String nodewptypeextsvid; // Y | string | 扩展类型id | |
	public String nodewptypeextsvname; // Y | string | 扩展类型名称 | |
	public long nodewptypeextsvprice; // Y | long | 扩展类型价格 | |
	public String nodeds_userid; // Y | string | 代收款支付人手机号|如果是其他收款人填写真实手机号，不是则不用填写 | |
	public int nodeds_paytype; // Y | int | 代收款支付类型 | |
	public String nodeds_paytime1; // Y | string | 代收款缴费时间|未缴费时，无 | |
	public int nodenavdistance; // Y | int | 导航计算距离 | |
	public String nodesigncode; // Y | string | 签收码 | |
	public int nodestatus; // Y | int | 订单子单状态 | |
	public String nodestatustime; // Y | string | 订单子单状态时间 | |
	public String nodestatuscause; // Y | string | 订单子单状态对应的原因 | |
	public int nodelistno; // Y | int | 子单序号00=仓库取货01=第一个子单02 | |
	public String noderoom; // Y | string | 子单房间号 | |
	public String compre_time; // Y | string | 子单预约时间 | |
	public int show_type; // Y | int | 显示类型 | |
	public int requsertype; // Y | int | 请求者类型 | |
	public int ordersvtype; // Y | int | 服务类型 | |
	/**
	 * Held by reference, so the clone and the original point at the same order details object, and
	 * a change made through one is seen by the other.
	 */
	public CmdRespMetadata_orderinfo_new orderinfo;//订单信息
	public int can_nodedspay;	//  Y       |   int   |   是否可以代收费支付 | |
	public int can_nodesign; //  Y       |   int   |   是否可以签收 | |

	public CmdRespMetadata_orderinfo_new getOrderinfo() {
		return orderinfo;
	}

	/**
	 * Stores the given object itself rather than a copy, and null is accepted, so later changes to
	 * the passed object show through getOrderinfo.
	 */
	public void setOrderinfo(CmdRespMetadata_orderinfo_new orderinfo) {
		this.orderinfo = orderinfo;
	}

	public int getOrdersvtype() {
		return ordersvtype;
	}

	public void setOrdersvtype(int ordersvtype) {
		this.ordersvtype = ordersvtype;
	}

	public int getRequsertype() {
		return requsertype;
	}

	public void setRequsertype(int requsertype) {
		this.requsertype = requsertype;
	}

	public String getCompre_time() {
		return compre_time;
	}

	public void setCompre_time(String compre_time) {
		this.compre_time = compre_time;
	}

	public int getShow_type() {
		return show_type;
	}

	public void setShow_type(int show_type) {
		this.show_type = show_type;
	}



	public int getNodelistno() {
		return nodelistno;
	}

	public void setNodelistno(int nodelistno) {
		this.nodelistno = nodelistno;
	}

	public String getNoderoom() {
		return noderoom;
	}

	public void setNoderoom(String noderoom) {
		this.noderoom = noderoom;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		return sb.toString();
	}

	/**
	 * Object.clone copies each field. Primitives and Strings are independent in the copy; nodelat
	 * and nodelng point at the same immutable Double objects, and orderinfo is the very same
	 * instance. A deep copy would need orderinfo cloned separately.
	 */
	@Override
	public Object clone() {
		CmdRespP_GetChildnode cmdRespP_getChildnode = null;
		try {
			cmdRespP_getChildnode = (CmdRespP_GetChildnode) super.clone();
		} catch (CloneNotSupportedException cmdrespgetchildnode) {
			cmdrespgetchildnode.printStackTrace();
		}
		return cmdRespP_getChildnode;
	}

	/**
	 * Static, so it returns the class's fixed serialization version without needing an instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getNodeid() {
		return nodeid;
	}

	public void setNodeid(String nodeid) {
		this.nodeid = nodeid;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getNodename() {
		return nodename;
	}

	public void setNodename(String nodename) {
		this.nodename = nodename;
	}

	public String getNodemobile() {
		return nodemobile;
	}

	public void setNodemobile(String nodemobile) {
		this.nodemobile = nodemobile;
	}

	public String getNodeaddr() {
		return nodeaddr;
	}

	public void setNodeaddr(String nodeaddr) {
		this.nodeaddr = nodeaddr;
	}

	public Double getNodelat() {
		return nodelat;
	}

	/**
	 * Accepts null, which clears the coordinate; code that unboxes getNodelat's result must check
	 * for it first.
	 */
	public void setNodelat(Double nodelat) {
		this.nodelat = nodelat;
	}

	public Double getNodelng() {
		return nodelng;
	}

	/**
	 * Follows the same null rule as setNodelat.
	 */
	public void setNodelng(Double nodelng) {
		this.nodelng = nodelng;
	}

	public String getNoderemark() {
		return noderemark;
	}

	public void setNoderemark(String noderemark) {
		this.noderemark = noderemark;
	}

	public long getNodedaishoumoney() {
		return nodedaishoumoney;
	}

	public void setNodedaishoumoney(long nodedaishoumoney) {
		this.nodedaishoumoney = nodedaishoumoney;
	}

	public int getNodesigncodeflag() {
		return nodesigncodeflag;
	}

	public void setNodesigncodeflag(int nodesigncodeflag) {
		this.nodesigncodeflag = nodesigncodeflag;
	}

	public String getNodewptypeextsvid() {
		return nodewptypeextsvid;
	}

	public void setNodewptypeextsvid(String nodewptypeextsvid) {
		this.nodewptypeextsvid = nodewptypeextsvid;
	}

	public String getNodewptypeextsvname() {
		return nodewptypeextsvname;
	}

	public void setNodewptypeextsvname(String nodewptypeextsvname) {
		this.nodewptypeextsvname = nodewptypeextsvname;
	}

	public long getNodewptypeextsvprice() {
		return nodewptypeextsvprice;
	}

	public void setNodewptypeextsvprice(long nodewptypeextsvprice) {
		this.nodewptypeextsvprice = nodewptypeextsvprice;
	}

	public String getNodeds_userid() {
		return nodeds_userid;
	}

	public void setNodeds_userid(String nodeds_userid) {
		this.nodeds_userid = nodeds_userid;
	}

	public int getNodeds_paytype() {
		return nodeds_paytype;
	}

	public void setNodeds_paytype(int nodeds_paytype) {
		this.nodeds_paytype = nodeds_paytype;
	}

	public String getNodeds_paytime1() {
		return nodeds_paytime1;
	}

	public void setNodeds_paytime1(String nodeds_paytime1) {
		this.nodeds_paytime1 = nodeds_paytime1;
	}

	public int getNodenavdistance() {
		return nodenavdistance;
	}

	public void setNodenavdistance(int nodenavdistance) {
		this.nodenavdistance = nodenavdistance;
	}

	public String getNodesigncode() {
		return nodesigncode;
	}

	public void setNodesigncode(String nodesigncode) {
		this.nodesigncode = nodesigncode;
	}

	public int getNodestatus() {
		return nodestatus;
	}

	public void setNodestatus(int nodestatus) {
		this.nodestatus = nodestatus;
	}

	public String getNodestatustime() {
		return nodestatustime;
	}

	public void setNodestatustime(String nodestatustime) {
		this.nodestatustime = nodestatustime;
	}

	public String getNodestatuscause() {
		return nodestatuscause;
	}

	public void setNodestatuscause(String nodestatuscause) {
		this.nodestatuscause = nodestatuscause;
	}

	public int getCan_nodedspay() {
		return can_nodedspay;
	}

	public void setCan_nodedspay(int can_nodedspay) {
		this.can_nodedspay = can_nodedspay;
	}

	public int getCan_nodesign() {
		return can_nodesign;
	}

	public void setCan_nodesign(int can_nodesign) {
		this.can_nodesign = can_nodesign;
	}



}
