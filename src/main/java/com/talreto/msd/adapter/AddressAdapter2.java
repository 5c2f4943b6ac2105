/*
 * Binds a list of user address records to list rows, reusing row views through a holder kept in
 * the view tag. Each row shows the name, then city, address and room run together, a description,
 * and an icon chosen by the record's type. A record whose is_default is 0 shows the default badge
 * and also, as a side effect of being drawn, writes a comma-joined summary into AppPreferences.
 * Taps on a row's edit area go to the registered OnAddressClickListener with the row position, so
 * setListener has to be called before any tap.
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

public class AddressAdapter2 extends BaseAdapter{

	private Context  context;
	private List<CmdRespMetadata_useraddrinfo> addresses;

	/**
	 * Created only by the two-argument constructor; the no-argument constructor leaves both this
	 * store and the context unset.
	 */
	private AppPreferences addressStore;
	
	/**
	 * Leaves the adapter empty: getCount then reports 0, so the list never asks for a row.
	 */
	public AddressAdapter2(){
		this.addresses = null;
	}
	public AddressAdapter2(Context context , List<CmdRespMetadata_useraddrinfo> addresses) {
		this.context = context;
		this.addresses = addresses;
        addressStore = new AppPreferences(context);
	}
	
	@Override
	public int getCount() {
		return addresses != null ? addresses.size() : 0;
	}
	
	public void setListener(OnAddressClickListener listener) {
		this.listener = listener;
	}

	@Override
	public Object getItem(int position) {
		// Has no null or range check, unlike getCount, so callers must pass a position below
		// getCount.
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressViewHolder holder;
		// The child views are looked up only when a fresh row is inflated; a recycled row brings
		// its holder back through the tag.
		if (convertView == null) {
			holder = new AddressViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_myaddractivity, null);
			holder.cityText = (TextView) convertView.findViewById(R.id.listAddrDiscript);
			holder.nameText = (TextView) convertView.findViewById(R.id.listAddrName);
			holder.editLayout = (RelativeLayout) convertView.findViewById(R.id.layEdit);
			holder.defaultLayout = (RelativeLayout) convertView.findViewById(R.id.rl_default);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.listIcon);
			holder.describeText = (TextView) convertView.findViewById(R.id.tv_discript);
			convertView.setTag(holder);
		}else {
			holder = (AddressViewHolder) convertView.getTag();
		}

		if (addresses != null && addresses.size() > 0) {
			CmdRespMetadata_useraddrinfo user = addresses.get(position);
			if(user != null){
				if(user.type == 0){
					holder.iconImage.setImageResource(R.drawable.icon_list_dzh);
				}else{
					holder.iconImage.setImageResource(R.drawable.icon_list_dznr);
				}
				// An is_default of 0 marks the default address here. Every draw of such a row
				// rewrites the stored value, so if several rows qualify, the last one drawn wins.
				if(user.is_default == 0){
					holder.defaultLayout.setVisibility(View.VISIBLE);
                    // 保存缺省收件地址
                    String addressMessage = "" +
                            user.addr + "," +
                            user.lat + "," +
                            user.lng + "," +
                            user.cityid + "," +
                            user.name + "," +
                            user.mobile + "," +
                            user.room + "," +
                            user.describe + "," +
                            user.cityname;

                    // Nine fields joined by commas in the fixed order addr, lat, lng, cityid,
                    // name, mobile, room, describe, cityname; a null field becomes the text null
                    // through string concatenation.
                    addressStore.setAddressMessage(addressMessage);

				}else {
					holder.defaultLayout.setVisibility(View.GONE);
				}
				holder.nameText.setText(user.name);
				// No separators are added: cityname, addr and room are run together.
				holder.cityText.setText(user.cityname+user.addr+user.room);
				// A new listener is created on each bind so that a tap reports this row's current
				// position even after the view has been recycled.
				holder.editLayout.setOnClickListener(new AddressClickListener(position));
				holder.describeText.setText(user.describe);

			}
		}
		return convertView;
	}

	private static class AddressViewHolder{
		TextView nameText , cityText , describeText;
		RelativeLayout editLayout , defaultLayout;
		ImageView iconImage;
	}
	private OnAddressClickListener listener;
	public interface OnAddressClickListener{
		public void onAddressClick(int position);
	}
	/**
	 * Non-static so that onClick reads the adapter's listener field at tap time; it only forwards
	 * the position captured at bind time.
	 */
	class AddressClickListener implements View.OnClickListener{
		int position;

		public AddressClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			listener.onAddressClick(position);
		}

	}
}
