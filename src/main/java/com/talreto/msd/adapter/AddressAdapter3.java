/*
 * Binds a list of user address records to list rows, marking the default address with its own icon
 * and tag, and reports taps on a row's edit area to a listener. getView reuses rows through a
 * holder kept as the view's tag. While it binds a default entry, getView also writes that entry's
 * fields, comma-joined, into the preferences store. The listener must be registered through
 * setListener before any edit area can be tapped.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_useraddrinfo;
import com.talreto.msd.global.AppPreferences;

import java.util.List;

public class AddressAdapter3 extends BaseAdapter {

	private Context context;

	private  AppPreferences store;
	private List<CmdRespMetadata_useraddrinfo> items;

	public AddressAdapter3(Context context, List<CmdRespMetadata_useraddrinfo> items) {
		this.context = context;
		this.items = items;
		// One preferences store per adapter; it receives the default address every time a row with
		// is_default of 0 is bound.
		store = new AppPreferences(context);
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		AddressViewHolder holder;
		if (convertView == null) {
			holder = new AddressViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_address, null);
			holder.defaultTag = (TextView) convertView.findViewById(R.id.tv_default);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.editLayout = (RelativeLayout) convertView.findViewById(R.id.layEdit);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			holder.divider = convertView.findViewById(R.id.view);
			convertView.setTag(holder);
		} else {
			holder = (AddressViewHolder) convertView.getTag();
		}
		if(items!=null && items.size()>0) {
			CmdRespMetadata_useraddrinfo item = items.get(position);
			if(item!=null) {
				// is_default of 0 marks the default entry here. The preference write happens at
				// bind time, so it repeats whenever the row scrolls back into view, and the last
				// such row bound decides what is stored.
				if(item.is_default==0) {
					holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_dtxz_db));
					holder.defaultTag.setVisibility(View.VISIBLE);
					// Fixed field order: addr, lat, lng, cityid, name, mobile, room, describe,
					// cityname; a reader must split on commas in this order.
					this.store.setAddressMessage(item.addr + "," + item.lat + "," + item.lng + "," + item.cityid
							+ "," + item.name + "," + item.mobile + "," + item.room
							+ "," + item.describe+","+item.cityname);
				} else {
					holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_list_dzh));
					holder.defaultTag.setVisibility(View.GONE);
				}
				holder.name.setText(item.name);
				// City name, address and room are joined with no separator.
				holder.address.setText(item.cityname + item.addr + item.room);
				holder.mobile.setText(item.mobile);
			}
		}

		// Only the first row shows the divider; the else branch hides it again on recycled views.
		if(position==0) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}
		// Each bind attaches a fresh listener holding this row's position, replacing the one left
		// from the row the recycled view showed before.
		holder.editLayout.setOnClickListener(new EditClickListener(position));

		return convertView;
	}

	private static class AddressViewHolder {
		RelativeLayout editLayout;
		TextView defaultTag;
		TextView name;
		TextView mobile;
		TextView address;
		ImageView icon;
		View divider;
	}

	public void setListener(OnEditClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Keeps the position captured at bind time, so the callback names the row the view was showing
	 * when tapped.
	 */
	class EditClickListener implements View.OnClickListener {

		int position;
		public EditClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			listener.onEditClick(position);
		}
	}

	private OnEditClickListener listener;
	public interface OnEditClickListener {
		public void onEditClick(int position);
	}

}
