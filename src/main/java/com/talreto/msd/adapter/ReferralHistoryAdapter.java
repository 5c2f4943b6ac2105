/*
 * Lists referred users as rows with a masked mobile number and a referral time shortened by three
 * characters. Rows are recycled through a holder kept as the view's tag. setItems replaces the
 * list reference, and the last row shows a long divider.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_refereeuserinfo;

import java.util.ArrayList;
import java.util.List;

public class ReferralHistoryAdapter extends BaseAdapter {

	private Context context;

	/**
	 * The initial empty list is replaced by the constructor argument, which may be null; getCount
	 * then returns 0.
	 */
	public List<CmdRespMetadata_refereeuserinfo> items = new ArrayList<CmdRespMetadata_refereeuserinfo>();
	private int mode=0;

	public ReferralHistoryAdapter(Context context, List<CmdRespMetadata_refereeuserinfo> items) {
		this.context = context;
		this.items = items;
	}


	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public void setItems(List<CmdRespMetadata_refereeuserinfo> items) {
		this.items = items;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ReferralHistoryViewHolder holder;
		if (convertView == null) {
			holder = new ReferralHistoryViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_recommend_history, null);
			holder.mobile = (TextView) convertView
					.findViewById(R.id.tv_mobile);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);

			holder.longDivider = convertView.findViewById(R.id.view_long);
			holder.shortDivider = convertView.findViewById(R.id.view_short);
			convertView.setTag(holder);
		} else {
			holder = (ReferralHistoryViewHolder) convertView.getTag();
		}


		// The steps below need mobile to have at least 7 characters and refereetime at least 3, or
		// substring throws.
		CmdRespMetadata_refereeuserinfo item = items.get(position);

		// mask the middle digits of the mobile number
		String mobile = item.mobile.substring(0, 3) + "****"
				+ item.mobile.substring(7, item.mobile.length());
		// Example: an 11-digit number keeps indexes 0–2 and 7–10, and four stars replace indexes
		// 3–6, so the length stays 11.
		holder.mobile.setText(mobile);
		//refereetime
		String dateStr = item.refereetime.substring(0,
				item.refereetime.length() - 3);
		// The date is refereetime without its last three characters.
		holder.date.setText(dateStr);


		// Only the last row shows the long divider; every other row shows the short one.
		if (position == items.size()-1) {
			holder.shortDivider.setVisibility(View.GONE);
			holder.longDivider.setVisibility(View.VISIBLE);
		} else {
			holder.shortDivider.setVisibility(View.VISIBLE);
			holder.longDivider.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ReferralHistoryViewHolder {
		TextView mobile;
		TextView date;
		View shortDivider;
		View longDivider;

	}

}
