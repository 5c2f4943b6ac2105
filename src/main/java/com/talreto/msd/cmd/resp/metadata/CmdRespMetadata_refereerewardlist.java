/*
 * Holds one referral reward record as Gson fills it from field names: the payer's mobile, the
 * payment time as the server sent it, and the reward amount.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

/**
 * 推荐奖励记录 (Gson 按字段名解析): 充值人手机号、充值时间和奖励金额 (以分为单位).
 */
public class CmdRespMetadata_refereerewardlist implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	public String czmobile;
	public String cztime;
	/**
	 * The amount is in whole fen, so 150 means 1.50 yuan.
	 */
	public long rewardmoney;

	public String toString()
	{
		StringBuffer dest = new StringBuffer();
		dest.append("{refereereward} ");
		dest.append("| czmobile:").append(czmobile);
		dest.append("| cztime:").append(cztime);
		dest.append("| rewardmoney:").append(rewardmoney);
		return dest.toString();
	}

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
