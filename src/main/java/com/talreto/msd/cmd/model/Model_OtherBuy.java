/*
 * One purchase record with user, shop, goods and time texts, in public fields named after the
 * reply's keys.
 */
package com.talreto.msd.cmd.model;

/**
 * 代购市场的一条成交记录 (Gson 按字段名解析 datalist 的元素)
 */
public class Model_OtherBuy {
	public String username;
	public String shopname;
	public String goodsname;
	public String svtime;

	public String getUsername() {
		return username;
	}

	public String getShopname() {
		return shopname;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public String getSvtime() {
		return svtime;
	}

	/**
	 * Each field follows its name after a pipe; a null field prints as null.
	 */
	public String toString() {
		StringBuffer dest = new StringBuffer();
		dest.append("{otherbuy} ");
		dest.append("| username:").append(username);
		dest.append("| shopname:").append(shopname);
		dest.append("| goodsname:").append(goodsname);
		dest.append("| svtime:").append(svtime);
		return dest.toString();
	}
}
