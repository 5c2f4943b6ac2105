/*
 * Renders account change records as rows with a time, a signed amount and a note, in one of two
 * modes chosen by setMode. In mode 0 the row shows opnum with a plus or minus sign in green or red
 * and shows the note. In any other mode it shows opmoney formatted to two decimals, with the
 * integer part in a larger font than the fraction, and hides the note. setItems swaps the list
 * reference, and the last row gets a long divider instead of a short one.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwlsInfo;
import com.rennenex.sdk.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class HyfwListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * The initial empty list is replaced by the constructor argument, which may be null; getCount
	 * then returns 0.
	 */
	public List<CmdRespMetadata_HyfwlsInfo> items = new ArrayList<CmdRespMetadata_HyfwlsInfo>();
	/**
	 * 0 selects the plain layout; any other value selects the two-size amount layout.
	 */
	private int mode=0;

	public HyfwListAdapter(Context context, List<CmdRespMetadata_HyfwlsInfo> items) {
		this.context = context;
		this.items = items;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}


	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public void setItems(List<CmdRespMetadata_HyfwlsInfo> items) {
		this.items = items;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		HyfwViewHolder holder;
		if (convertView == null) {
			holder = new HyfwViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_hyfw, null);
			holder.description = (TextView) convertView
					.findViewById(R.id.tv_descirt);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.shortDivider = convertView.findViewById(R.id.view_short);
			holder.longDivider = convertView.findViewById(R.id.view_long);
			convertView.setTag(holder);
		} else {
			holder = (HyfwViewHolder) convertView.getTag();
		}

		CmdRespMetadata_HyfwlsInfo item = items.get(position);

		// Only the last row shows the long divider; every other row shows the short one.
		if (position == items.size()-1) {
			holder.shortDivider.setVisibility(View.GONE);
			holder.longDivider.setVisibility(View.VISIBLE);
		} else {
			holder.shortDivider.setVisibility(View.VISIBLE);
			holder.longDivider.setVisibility(View.GONE);
		}
		// drop the last three characters of the time
		String time = item.createtime.substring(0, item.createtime.length() - 3);
		// The span wraps the trimmed time so the other mode can enlarge it; mode 0 sets it without
		// any span.
		SpannableString span = new SpannableString(time);
		if (mode == 0) {
			// opflag 0 adds and 1 deducts; any other value leaves the amount text and colour the
			// recycled view last had.
			if (item.opflag == 0) {
				holder.money.setText("+" + item.opnum);
				holder.money.setTextColor(context.getResources().getColor(R.color.green_88cc44));
			} else if (item.opflag == 1) {
				holder.money.setText("-" + item.opnum);
				holder.money.setTextColor(context.getResources().getColor(R.color.red_ed5c5c));
			}
			holder.time.setText(span);
			holder.description.setVisibility(View.VISIBLE);
		} else {
			//年月日
			span.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.font_14)),0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.time.setText(span);
			//金额
			if (item.opflag == 0) {
				// Example: if formatAmount yields "12.50", quota becomes "+12.50" and indexOf(".")
				// is 3, so "+12" gets font_26 and ".50" gets font_18. The string must contain a
				// dot, or indexOf returns -1 and setSpan throws.
				String quota =  CommonUtils.formatAmount(item.opmoney, 0, 2, true);
				quota = "+" +  quota;
				SpannableString span1 = new SpannableString(quota);
				span1.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.font_26)),0, quota.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				span1.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.font_18)),quota.indexOf("."), quota.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.money.setText(span1);
				holder.money.setTextColor(context.getResources().getColor(R.color.green_88cc44));
			} else if (item.opflag == 1) {
				String quota =  CommonUtils.formatAmount(item.opmoney, 0, 2, true);
				quota = "-" +  quota;
				SpannableString span1 = new SpannableString(quota);
				span1.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.font_26)),0, quota.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				span1.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.font_18)),quota.indexOf("."), quota.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.money.setText(span1);
				holder.money.setTextColor(context.getResources().getColor(R.color.red_ed5c5c));
			}
			// The note is hidden in this mode, though its text is still set below.
			holder.description.setVisibility(View.GONE);
		}
		// Set in both modes so a recycled row never keeps an older note.
		holder.description.setText(item.note);
		return convertView;
	}

	private static class HyfwViewHolder {
		TextView description;
		TextView money;
		TextView time;
		View shortDivider;
		View longDivider;

	}

}
