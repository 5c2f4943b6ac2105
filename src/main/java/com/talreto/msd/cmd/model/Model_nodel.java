/*
 * Describes one node of an order: name, contact, address, coordinates, remark, room, collection
 * amount and an ext service id. Coordinates and amount are boxed Double, so they can be null;
 * QuerySvPriceCmd reads only the latitude, longitude and amount when it builds its childnodelist
 * array.
 */
package com.talreto.msd.cmd.model;

import java.io.Serializable;

public class Model_nodel implements Serializable, Cloneable {

	public Model_nodel() {
		
	}
	
	/**
	 * Fixed, so serialised instances stay readable while this value is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Fills only the two coordinates and the amount; every other field stays null.
	 */
	public Model_nodel(Double Nodelat,Double Nodelng, Double Nodedaishoumoney) {
		super();
	this.nodelat = Nodelat ;
	this.nodelng = Nodelng;
	this.nodedaishoumoney = Nodedaishoumoney;
		
	}

	
	public String nodename;
	public String nodemobile;
	public String nodeaddr;
	private Double nodelat;
	private Double nodelng;
	public String noderemark;
	public String noderoom;
	private Double nodedaishoumoney;
	private String nodewptypeextsvid;
	
	public String getNoderoom() {
		return noderoom;
	}

	public void setNoderoom(String noderoom) {
		this.noderoom = noderoom;
	}
	/**
	 * Sets every field except noderoom, which only setNoderoom assigns.
	 */
	public Model_nodel(String Nodename, String Nodemobile, String Nodeaddr, Double Nodelat, Double Nodelng,String Noderemark,
			Double Nodedaishoumoney, String Wptypeextsvid) {
    	super();
		this.nodename = Nodename;
		this.nodemobile = Nodemobile;
		this.nodeaddr = Nodeaddr;
		this.nodelat = Nodelat;
		this.nodelng = Nodelng;
		this.noderemark = Noderemark;
		this.nodedaishoumoney = Nodedaishoumoney;
		this.nodewptypeextsvid = Wptypeextsvid;
		
	}
	
	/**
	 * Static accessor for the serial id constant, which is 1.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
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



	public void setNodelat(Double nodelat) {
		this.nodelat = nodelat;
	}



	public Double getNodelng() {
		return nodelng;
	}



	public void setNodelng(Double nodelng) {
		this.nodelng = nodelng;
	}



	public String getNoderemark() {
		return noderemark;
	}



	public void setNoderemark(String noderemark) {
		this.noderemark = noderemark;
	}



	/**
	 * May return null when a constructor or setter was given null; unboxing it into a double then
	 * throws NullPointerException.
	 */
	public Double getNodedaishoumoney() {
		return nodedaishoumoney;
	}


	public void setNodedaishoumoney(Double nodedaishoumoney) {
		this.nodedaishoumoney = nodedaishoumoney;
	}



	public String getNodewptypeextsvid() {
		return nodewptypeextsvid;
	}



	public void setNodewptypeextsvid(String nodewptypeextsvid) {
		this.nodewptypeextsvid = nodewptypeextsvid;
	}

}
