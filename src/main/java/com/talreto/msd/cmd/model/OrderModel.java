/*
 * Holds the display and payment state of one order entry in a mutable bean: a checked flag, index,
 * contact and address text, prices and status strings. Text fields default to "" and prices to
 * 0.0, so getters return those until set; note has no initialiser and starts null.
 */
package com.talreto.msd.cmd.model;

import com.talreto.msd.cmd.resp.metadata.Querysvprivce_info;

public class OrderModel {
	/**
	 * Selection flag, false until setChecked(true).
	 */
	private boolean checked=false;
	/**
	 * Public and written through setIndex or directly; there is no getter, so readers use the
	 * field.
	 */
	public int index;
	private String name="";
	private String address="";
	private String remark="";
	/**
	 * Boxed Double, so setTotalPrice and setPayPrice may store null; unboxing such a value from
	 * the getter then throws NullPointerException.
	 */
	private Double totalPrice=0.0;
	private Double payPrice=0.0;
	private int count=0;
    private String orderId="";
    private String phone="";
    private String mobile="";
    private String status="";
    private String payType="";
    private String extra="";
    private String startPlace="";
    private String endPlace="";
    private String code = "";
    private String note;
	private float rate=0.0f;
    private float distance=0.0f;
    private  boolean paid=false;
    private  float weight=0.0f;
    private Querysvprivce_info priceInfo=null;
	public OrderModel() {
		note = note;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	/**
	 * Returns "" by default, or null if setName(null) was called.
	 */
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public Double getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}
	public Double getPayPrice() {
		return payPrice;
	}
	public void setPayPrice(Double payPrice) {
		this.payPrice = payPrice;
	}

	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public String getStartPlace() {
		return startPlace;
	}
	public String getEndPlace() {
		return endPlace;
	}

	public String getCode() {
		return code;
	}

}
