/*
 * Holds a set of per-category notes, minimum prices and counters as a serialisable value object;
 * each field is public and also has a getter and setter, so callers may use either with the same
 * effect. Notes start as empty strings and numbers at zero, so an instance read before being
 * filled gives "" and 0 rather than null.
 */
package com.talreto.msd.cmd.model;

import java.io.Serializable;

public class ModelMainDetail implements Serializable, Cloneable {
	/**
	 * Seven note strings; each setter accepts null, which replaces the empty default.
	 */
	public String ks_note="";
	public String zs_note="";
	public String hy_note="";
	public String dg_note="";
	public String elm_note="";
	public String mt_note="";
	public String bd_note="";
	/**
	 * Each *_min_price long sits next to an int minrp field with the same suffix, four pairs in
	 * all (ks, zs, hy, dg); the elm, mt and bd notes have no such price pair, and the two sets of
	 * fields are stored independently.
	 */
	public long ks_min_price;
	public int minrpks;
	public long zs_min_price;
	public int minrpzs;
	public long hy_min_price;
	public int minrphy;
	public long dg_min_price;
	public int minrpdg;
	/**
	 * Three independent int counters, changed only through their own fields or setters.
	 */
	public int otherordernum1;
	public int otherordernum2;
	public int otherordernum3;
	/**
	 * Accessors just read or write the field, with no check or conversion.
	 */
	public String getKs_note() {
		return ks_note;
	}
	public void setKs_note(String ks_note) {
		this.ks_note = ks_note;
	}
	public long getKs_min_price() {
		return ks_min_price;
	}
	public void setKs_min_price(long ks_min_price) {
		this.ks_min_price = ks_min_price;
	}
	public int getMinrpks() {
		return minrpks;
	}
	public void setMinrpks(int minrpks) {
		this.minrpks = minrpks;
	}
	public String getZs_note() {
		return zs_note;
	}
	public void setZs_note(String zs_note) {
		this.zs_note = zs_note;
	}
	public long getZs_min_price() {
		return zs_min_price;
	}
	public void setZs_min_price(long zs_min_price) {
		this.zs_min_price = zs_min_price;
	}
	public int getMinrpzs() {
		return minrpzs;
	}
	public void setMinrpzs(int minrpzs) {
		this.minrpzs = minrpzs;
	}
	public String getHy_note() {
		return hy_note;
	}
	public void setHy_note(String hy_note) {
		this.hy_note = hy_note;
	}
	public long getHy_min_price() {
		return hy_min_price;
	}
	public void setHy_min_price(long hy_min_price) {
		this.hy_min_price = hy_min_price;
	}
	public int getMinrphy() {
		return minrphy;
	}
	public void setMinrphy(int minrphy) {
		this.minrphy = minrphy;
	}
	public String getDg_note() {
		return dg_note;
	}
	public void setDg_note(String dg_note) {
		this.dg_note = dg_note;
	}
	public long getDg_min_price() {
		return dg_min_price;
	}
	public void setDg_min_price(long dg_min_price) {
		this.dg_min_price = dg_min_price;
	}
	public int getMinrpdg() {
		return minrpdg;
	}
	public void setMinrpdg(int minrpdg) {
		this.minrpdg = minrpdg;
	}
	public int getOtherordernum1() {
		return otherordernum1;
	}
	public void setOtherordernum1(int otherordernum1) {
		this.otherordernum1 = otherordernum1;
	}
	public int getOtherordernum2() {
		return otherordernum2;
	}
	public void setOtherordernum2(int otherordernum2) {
		this.otherordernum2 = otherordernum2;
	}
	public int getOtherordernum3() {
		return otherordernum3;
	}
	public void setOtherordernum3(int otherordernum3) {
		this.otherordernum3 = otherordernum3;
	}
	public String getElm_note() {
		return elm_note;
	}
	public void setElm_note(String elm_note) {
		this.elm_note = elm_note;
	}
	public String getMt_note() {
		return mt_note;
	}
	public void setMt_note(String mt_note) {
		this.mt_note = mt_note;
	}
	public String getBd_note() {
		return bd_note;
	}
	public void setBd_note(String bd_note) {
		this.bd_note = bd_note;
	}

}
