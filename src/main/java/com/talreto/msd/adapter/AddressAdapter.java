/*
 * Fills a list of saved addresses from a List of DBdataAddress_Always, reusing row views through a
 * ViewHolder tag. The last position is drawn as a clear-history row instead of an address, so a
 * list of n entries shows n-1 addresses followed by that row. A tap on a row's edit area is passed
 * to an OnItemEditListener with the row position, and the caller maps that position back into the
 * same list.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.dbdata.DBdataAddress_Always;
import com.talreto.msd.global.AppPreferences;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Backing rows. This may be null, and getCount then reports zero.
	 */
	private List<DBdataAddress_Always> addresses;
	private AppPreferences dataStore;
	private OnItemEditListener editListener;

	public AddressAdapter() {

	}

	public AddressAdapter(Context context, List<DBdataAddress_Always> addresses) {
		this.context = context;
		this.addresses = addresses;

		dataStore = new AppPreferences(context);
	}

	@Override
	public int getCount() {
		return addresses != null ? addresses.size() : 0;
	}

	/**
	 * Only replaces the list reference. The ListView keeps showing the old rows until
	 * notifyDataSetChanged is called on this adapter.
	 */
	public void setAddresses(List<DBdataAddress_Always> addresses) {
		this.addresses = addresses;
	}
	
	public void setOnEditListener(OnItemEditListener editListener) {
		this.editListener = editListener;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this assumes the list is non-null.
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_always_address_new, null);
			holder.listAddrDescript = (TextView) convertView
					.findViewById(R.id.listAddrDiscript);// 地址详细标题
			holder.listAddrName = (TextView) convertView
					.findViewById(R.id.listAddrName);// 地址描述
			holder.editLayout = (RelativeLayout) convertView.findViewById(R.id.layEdit);//编辑按钮
			holder.listIcon = (ImageView) convertView.findViewById(R.id.listIcon);//地址图标
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);//地址用户名
			holder.mobileText = (TextView) convertView.findViewById(R.id.tv_mobile);//地址手机号
			holder.addrInfoLayout = (LinearLayout) convertView.findViewById(R.id.layAddrInfoNav);//地址信息名
			holder.clearLayout = (RelativeLayout) convertView.findViewById(R.id.rl_clear);//清空历史纪录
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Example: with three entries, positions 0 and 1 show address details, and position 2
		// shows only the clear row, so that entry's fields are never displayed.
		if (addresses != null && addresses.size() > 0) {
			if(position == addresses.size() - 1){
				holder.clearLayout.setVisibility(View.VISIBLE);
				holder.addrInfoLayout.setVisibility(View.GONE);
			}else {
				holder.clearLayout.setVisibility(View.GONE);
				holder.addrInfoLayout.setVisibility(View.VISIBLE);
				DBdataAddress_Always a = addresses.get(position);
				if (a != null) {

					holder.listIcon.setImageResource(R.drawable.icon_list_dznr);
					holder.mobileText.setText(a.rec_mobile);
					holder.nameText.setText(a.rec_name);
					// City, address and room are joined with no separator. The edit listener below
					// is replaced on every bind, so a recycled row reports its current position
					// and not the one it was inflated for.
					holder.listAddrDescript.setText(a.cityname + a.rec_address + a.rec_room);
					//设置编辑按钮的点击事件
					holder.editLayout.setOnClickListener(new PositionClickListener(position));
				}
				
			}
			
		}

		return convertView;
	}

	/**
	 * Caches the row's child views on the row through setTag, so findViewById runs only when a row
	 * is first inflated.
	 */
	private static class ViewHolder {
		TextView listAddrDescript;
		TextView listAddrName;
		RelativeLayout editLayout;
		ImageView listIcon;
		TextView nameText;
		TextView mobileText;
		LinearLayout addrInfoLayout;
		RelativeLayout clearLayout;
	}
	
	/*定义编辑按钮的点击事件*/
	class PositionClickListener implements View.OnClickListener{
		/**
		 * Position of the row at the time it was bound, passed unchanged to the callback.
		 */
		int position;
		public PositionClickListener(int position) {
			super();
			this.position = position;
		}

		/**
		 * Calls the listener without a null check, so setOnEditListener must be called before any
		 * edit area can be tapped.
		 */
		@Override
		public void onClick(View v) {
			//将position回调给监听器
			editListener.onEditClick(position);
		}
		
	}

	/*自定义点击事件的接口*/
	public interface OnItemEditListener{
		/** 点击事件的回调方法*/
		void onEditClick(int position);
	}
}
