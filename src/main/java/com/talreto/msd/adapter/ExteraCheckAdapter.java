/*
 * Lists extra-service options, each with a name, a formatted price and a checkbox. Check state
 * lives in a public map keyed by the option record rather than by position. resetChecks fills that
 * map with false for every option and has to run before rows are drawn, because getView unboxes
 * the stored Boolean for each option it shows. The last row shows a separate divider.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeextsvinfo;
import com.rennenex.sdk.util.CommonUtils;

import java.util.HashMap;
import java.util.List;

public class ExteraCheckAdapter extends BaseAdapter {
	private Context context;
	private List<CmdRespMetadata_wptypeextsvinfo> wptypes;
	/**
	 * Keys are compared with the option type's equals and hashCode, so the state stays with the
	 * record even if its position changes.
	 */
	public HashMap<CmdRespMetadata_wptypeextsvinfo, Boolean> checkedMap;
	public ExteraCheckAdapter(Context context,List<CmdRespMetadata_wptypeextsvinfo> wptypes) {
		this.context = context;
		this.wptypes = wptypes;
		checkedMap = new HashMap<CmdRespMetadata_wptypeextsvinfo, Boolean>();
	}

	/**
	 * Clears old entries first, then marks each current option unchecked. It reads wptypes without
	 * a null check.
	 */
	public void resetChecks() {
		checkedMap.clear();
		for (int i = 0; i < wptypes.size(); ++i) {
			getCheckedMap().put(wptypes.get(i), false);
		}
	}

	public HashMap<CmdRespMetadata_wptypeextsvinfo, Boolean> getCheckedMap() {
		return checkedMap;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both yield zero rows.
		return (wptypes != null && wptypes.size()>0) ? wptypes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With no options, the position itself is returned as a boxed Integer instead of a record.
		return  (wptypes != null && wptypes.size()>0)? wptypes.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ExteraCheckViewHolder holder = null;
		if (convertView == null) {
			holder = new ExteraCheckViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_extera,null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_descirt);
			holder.price = (TextView) convertView.findViewById(R.id.tv_money);
			holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.rl_right);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.ck_extera);
			holder.lastDivider = convertView.findViewById(R.id.view_last);
			holder.divider = convertView.findViewById(R.id.view);
			convertView.setTag(holder);
		} else {
			holder = (ExteraCheckViewHolder) convertView.getTag();
		}
		
		// The right-hand layout is hidden on every row.
		holder.rightLayout.setVisibility(View.GONE);
		if(wptypes != null && wptypes.size()>0){
			CmdRespMetadata_wptypeextsvinfo wptypeextsvinfo = wptypes.get(position);
			holder.checkBox.setChecked(getCheckedMap().get(wptypeextsvinfo));
			// The price goes through CommonUtils.formatAmount with the arguments 0, 2 and true.
			holder.price.setText(CommonUtils.formatAmount(wptypeextsvinfo.extsvprice, 0, 2, true));
			holder.name.setText(wptypeextsvinfo.extsvname);
		}
		// The last row swaps the inner divider for the closing one. For example, with four
		// options, position 3 shows lastDivider and positions 0 to 2 show divider.
		if(position == wptypes.size() - 1 ){
			holder.lastDivider.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.GONE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
			holder.lastDivider.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ExteraCheckViewHolder {
		TextView name;
		TextView price;
		CheckBox checkBox;

		RelativeLayout rightLayout;

		View divider;
		View lastDivider;

	}
	
}
