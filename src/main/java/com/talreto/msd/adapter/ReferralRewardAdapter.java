/*
 * Lists referral rewards as rows with a masked czmobile, a cztime shortened by three characters,
 * and rewardmoney formatted to two decimals with a plus sign. Rows are recycled through a holder
 * kept as the view's tag. setItems replaces the list reference, and the last row shows a long
 * divider.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_refereerewardlist;
import com.rennenex.sdk.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ReferralRewardAdapter extends BaseAdapter {

	private Context context;

	/**
	 * The initial empty list is replaced by the constructor argument, which may be null; getCount
	 * then returns 0.
	 */
	public List<CmdRespMetadata_refereerewardlist> items = new ArrayList<CmdRespMetadata_refereerewardlist>();
	private int mode=0;

	public ReferralRewardAdapter(Context context, List<CmdRespMetadata_refereerewardlist> items) {
		this.context = context;
		this.items = items;
	}


	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public void setItems(List<CmdRespMetadata_refereerewardlist> items) {
		this.items = items;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ReferralRewardViewHolder holder;
		if (convertView == null) {
			holder = new ReferralRewardViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_jl_history, null);
			holder.mobile = (TextView) convertView
					.findViewById(R.id.tv_mobile);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.longDivider = convertView.findViewById(R.id.view_long);
			holder.shortDivider = convertView.findViewById(R.id.view_short);
			convertView.setTag(holder);
		} else {
			holder = (ReferralRewardViewHolder) convertView.getTag();
		}


		// The steps below need czmobile to have at least 7 characters and cztime at least 3, or
		// substring throws.
		CmdRespMetadata_refereerewardlist item = items.get(position);

		// mask the middle digits of the mobile number
		String mobile = item.czmobile.substring(0, 3) + "****"
				+ item.czmobile.substring(7, item.czmobile.length()); // czmobile
		// Example: an 11-digit czmobile keeps indexes 0–2 and 7–10 around four stars, so the
		// length stays 11.
		holder.mobile.setText(mobile);
		//cztime
		String dateStr = item.cztime.substring(0,
				item.cztime.length() - 3);
		holder.date.setText(dateStr);
		//奖励
		holder.money.setText("+"
				+ CommonUtils.formatAmount(item.rewardmoney, 0, 2, true)); // rewardmoney

		// Only the last row shows the long divider; the else branch resets recycled views to the
		// short one.
		if (position == items.size()-1) {
			holder.shortDivider.setVisibility(View.GONE);
			holder.longDivider.setVisibility(View.VISIBLE);
		} else {
			holder.shortDivider.setVisibility(View.VISIBLE);
			holder.longDivider.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ReferralRewardViewHolder {
		TextView mobile;
		TextView date;
		TextView money;
		View shortDivider;
		View longDivider;

	}

}
