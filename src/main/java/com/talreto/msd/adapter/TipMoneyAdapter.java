/*
 * Shows tip amounts as centred text rows, one per map in the list, each reading that map's
 * "tipmoney" value. The data list must be non-null because getCount reads its size directly.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talreto.msd.R;

import java.util.ArrayList;
import java.util.Map;

public class TipMoneyAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<Map<String,String>> data;
	public TipMoneyAdapter(ArrayList<Map<String,String>> data, Context context){
		this.data = data;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call and convertView is not reused. Its height comes
		// from the my_margin_100 dimension.
		TextView tv = new TextView(context);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.my_margin_100));
		tv.setLayoutParams(lp);
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tv.setTextColor(context.getResources().getColor(R.color.c44));
		// With no unit given, setTextSize treats 15 as scaled pixels (sp).
		tv.setTextSize(15);
		tv.setText(data.get(position).get("tipmoney"));
		return tv;
	}
}
