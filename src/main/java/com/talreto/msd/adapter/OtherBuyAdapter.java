/*
 * Shows purchase records as rows with a coloured message, a time line and a buy button. The
 * message is built from five parts: the user name with an asterisk appended, a linking string, the
 * shop name, another string and the goods name. A tap on the button reports the row's position to
 * the listener registered through setListener, which must be set before any tap.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.model.Model_OtherBuy;

import java.util.List;

public class OtherBuyAdapter extends BaseAdapter {

	private Context context;
	private List<Model_OtherBuy> items;

	public OtherBuyAdapter(Context context, List<Model_OtherBuy> items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public void setListener(OnBuyClickListener listener) {
		this.listener = listener;
	}

	public void setItems(List<Model_OtherBuy> items) {
		this.items = items;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		OtherBuyViewHolder holder;
		if (convertView == null) {
			holder = new OtherBuyViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_daigou, null);
			holder.buy = (TextView) convertView.findViewById(R.id.tv_buy);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.message = (TextView) convertView.findViewById(R.id.tv_message);
			convertView.setTag(holder);
		} else {
			holder = (OtherBuyViewHolder) convertView.getTag();
		}

		Model_OtherBuy item = items.get(position);

		//设置字体颜色
		String part1 = item.getUsername() + "*";
		String part2 = context.getString(R.string.at);
		String part3 = item.getShopname();
		String part4 = context.getString(R.string.str_buy);
		String part5 = item.getGoodsname();
		// Each part's span covers the running sum of the earlier lengths. Example: part1 "ab*" (3)
		// and part2 of length 2 give part2 the range 3 to 5, and part3 starts at 5.
		String message = part1 + part2 + part3 + part4 + part5;

		Spannable span = new SpannableString(message);
		//Spanned.SPAN_INCLUSIVE_EXCLUSIVE:左包含
		span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_detail)), 0, part1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray_88)), part1.length(), part1.length() + part2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_detail)), part1.length() + part2.length(), part1.length() + part2.length() + part3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray_88)), part1.length() + part2.length() + part3.length(), part1.length() + part2.length() + part3.length() + part4.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_detail)), part1.length() + part2.length() + part3.length() + part4.length(), part1.length() + part2.length() + part3.length() + part4.length() + part5.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.message.setText(span);
		
		// svtime is followed directly by the songda string.
		holder.time.setText(item.svtime + context.getString(R.string.songda));
		// A new anonymous listener holding the final position is attached on every bind, replacing
		// the recycled view's old one.
		holder.buy.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onBuyClick(position);
			}
		});
		return convertView;
	}

	private static class OtherBuyViewHolder {
		TextView buy;
		TextView message;
		TextView time;
	}

	/**
	 * Callback target for buy taps, set through setListener.
	 */
	private OnBuyClickListener listener;
	public interface OnBuyClickListener {
		public void onBuyClick(int position);
	}

}
