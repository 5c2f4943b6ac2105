/*
 * Shows purchase-history records as list rows, where an entry at the last position with an empty
 * title becomes a "clear history" row instead of a history row. Row views are reused through a
 * holder kept in the tag, so every visibility is set on both branches. setHistories swaps the
 * backing list, and only the first row shows the top divider.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.dbdata.DBdataDaigouHistoryInfo;

import java.util.ArrayList;
import java.util.List;

public class DaigouHistoryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor overwrites this empty list with its argument, so the field can still be
	 * null; getCount treats null as zero rows.
	 */
	private List<DBdataDaigouHistoryInfo> histories = new ArrayList<DBdataDaigouHistoryInfo>();
	public DaigouHistoryAdapter(Context context,
			List<DBdataDaigouHistoryInfo> histories) {
		this.context = context;
		this.histories = histories;
	}

	@Override
	public int getCount() {
		return histories != null ? histories.size() : 0;
	}

	public void setHistories(List<DBdataDaigouHistoryInfo> histories) {
		this.histories = histories;
	}

	@Override
	public Object getItem(int position) {
		return histories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DaigouHistoryViewHolder holder = null;
		if (convertView == null) {
			holder = new DaigouHistoryViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_daigouhistory, null);
			holder.address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.description = (TextView) convertView
					.findViewById(R.id.tv_descirt);
			holder.clearLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_clear);
			holder.clearPressLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_clear_press);
			holder.historyLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_history);
			holder.divider = convertView.findViewById(R.id.view);
			convertView.setTag(holder);
		} else {
			holder = (DaigouHistoryViewHolder) convertView.getTag();
		}
		// Both states are set because a reused view keeps whatever visibility its previous row
		// left on the divider.
		if (position == 0) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}

		DBdataDaigouHistoryInfo info = histories.get(position);
		// the last entry without a title is the "clear history" row
		if (position != histories.size() - 1
				|| !TextUtils.isEmpty(info.title)) {

			// Example: with three entries where the last has an empty title, positions 0 and 1
			// take this branch and position 2 shows the clear layout. If that last title is not
			// empty, all three rows are history rows.
			holder.historyLayout.setVisibility(View.VISIBLE);
			holder.clearLayout.setVisibility(View.GONE);
		} else {

			holder.historyLayout.setVisibility(View.GONE);
			holder.clearLayout.setVisibility(View.VISIBLE);
		}
		// Both texts are filled on every row, including the clear row, where they land in the
		// hidden history layout.
		holder.description.setText(info.descirt);
		holder.address.setText(info.title);

		return convertView;
	}

	private static class DaigouHistoryViewHolder {
		TextView description;
		TextView address;
		View divider;
		RelativeLayout clearLayout;
		RelativeLayout clearPressLayout;
		RelativeLayout historyLayout;
	}
}
