/*
 * Lists orders waiting for pickup, binding one CmdRespMetadata_orderinfo_new per row. Each row
 * shows the courier photo and name, a delivery-type label, the order number, the address, a pickup
 * time relative to today, and the distance between the order location and the courier. The call
 * button, the print button and the whole row each pass the bound order to the OnOrderPickListener
 * set through setListener. Until a listener is set, those clicks do nothing. Rows reuse inflated
 * views through a ViewHolder stored in the view's tag.
 */
package com.talreto.msd.adapter;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.image.ImageLoader;
import com.rennenex.sdk.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderPickAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The initial empty list is replaced by the constructor argument, which may be null; getCount
	 * and getItem treat null as no rows.
	 */
	private List<CmdRespMetadata_orderinfo_new> orders = new ArrayList<CmdRespMetadata_orderinfo_new>();

	public OrderPickAdapter(Context context, List<CmdRespMetadata_orderinfo_new> orders) {
		this.context = context;
		this.orders = orders;
	}

	public int getCount() {
		if (orders != null && orders.size() > 0) {
			return orders.size();
		} else {
			return 0;
		}
	}

	public Object getItem(int position) {
		if (orders != null && orders.size() > 0) {
			return orders.get(position);
		} else {
			return null;
		}
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wait_pick, null);

			holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.tvServiceMessage = (TextView) convertView.findViewById(R.id.tv_service_message);
			holder.tvPsNum = (TextView) convertView.findViewById(R.id.tv_ps_num);
			holder.tvPsType = (TextView) convertView.findViewById(R.id.tv_ps_type);
			holder.tvPickTime = (TextView) convertView.findViewById(R.id.tv_pick_time);
			holder.tvCall = (TextView) convertView.findViewById(R.id.tv_call);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
			holder.rlItem = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.tvPrint = (TextView) convertView.findViewById(R.id.tv_print);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Reads orders without a null check; the ListView only asks for positions below getCount.
		final CmdRespMetadata_orderinfo_new order = orders.get(position);
		
		ImageLoader.loadImage((Application)context.getApplicationContext(), R.drawable.pic_mrtx, order.courier_photo, holder.ivPhoto);
		int serviceflag = order.serviceflag;
		// othersystype 1, 2 or 3 decides the label before serviceflag is looked at. Only otherwise
		// does serviceflag 0 to 3 pick it, and any other serviceflag gets the same label as 0.
		if(order.othersystype == 1){
			holder.tvPsType.setText(context.getString(R.string.elm));
		}else if(order.othersystype == 2){
			holder.tvPsType.setText(context.getString(R.string.bd));
		}else if(order.othersystype == 3){
			holder.tvPsType.setText(context.getString(R.string.mt));
		}else if(serviceflag == 0){
			holder.tvPsType.setText(context.getString(R.string.md_distribution));
		}else if (serviceflag == 1) {
			holder.tvPsType.setText(context.getString(R.string.purchasing_distribution));
		} else if (serviceflag == 2) {
			holder.tvPsType.setText(context.getString(R.string.file_distribution));
		} else if (serviceflag == 3) {
			holder.tvPsType.setText(context.getString(R.string.bus_distribution));
		} else {
			holder.tvPsType.setText(context.getString(R.string.md_distribution));
		}
		
		holder.tvPsNum.setText("#"+order.ordertdnum);
		holder.tvAddress.setText(order.myaddr + order.myroom);	
		// A new handler is attached on every bind, and it captures the final order, so a recycled
		// view always reports the order it currently shows.
		holder.tvCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onCallClick(order);
				}
			}
		});
		
		holder.rlItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onItemClick(order);
				}
			}
		});
		
		// taketime_to is split on a space into a date part and a time part, so it is expected in a
		// form like yyyy-MM-dd HH:mm:ss.
		String time = order.taketime_to.split(" ")[1];
		String day = order.taketime_to.split(" ")[0];
		String pick_time = "";
		
		// Index 0 shows HH:mm, cut from 8 to 3 characters before the end, so 08:30:00 becomes
		// 08:30. Index 1 puts the ps_tomorrow string before that. Any other index puts the date's
		// last five characters before the time, with '-' turned into '.', so MM-dd becomes MM.dd.
		int relationDay = GlobalUtils.getRelativeDayIndex(order.taketime_to);
		if (relationDay == 0) {
			pick_time = time.substring(time.length() - 8, time.length() - 3);
		} else if (relationDay == 1) {
			time = time.substring(time.length() - 8, time.length() - 3);
			pick_time = context.getString(R.string.ps_tomorrow)+" " + time;
		}else{
			day = day.substring(day.length() - 5, day.length()).replace("-", ".");
			time = time.substring(time.length() - 8, time.length() - 3);
			pick_time = day + " " + time;
		}
		holder.tvPickTime.setText(pick_time);
		
		// Values below 0.1 are shown as 0.1, so a courier at the order location still gets a
		// nonzero figure. Larger values are rounded to one decimal by CommonUtils.
		double distance = CommonUtils.getDistance(order.mylat, order.mylng, order.courier_currlat, order.courier_currlng);
		if(distance < 0.1){
			distance = 0.1;
		}else{
			distance = CommonUtils.roundToOneDecimal(distance);
		}
		
		// Concatenating a double uses Double.toString, so a rounded 12.0 is shown with its
		// trailing .0.
		holder.tvDistance.setText(distance+"");

		holder.tvServiceMessage.setText(order.courier_name + context.getString(R.string.service_for_you2));
		
		holder.tvPrint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onPrintClick(order);
				}
			}
		});
		
		return convertView;
	}

	static class ViewHolder {
		ImageView ivPhoto;
		TextView tvServiceMessage;
		TextView tvPsNum;
		TextView tvPsType;
		TextView tvPickTime;
		TextView tvCall;
		TextView tvAddress;
		TextView tvDistance;
		TextView tvPrint;
		RelativeLayout rlItem;
	}

	/**
	 * Each callback receives the order object itself rather than its position.
	 */
	public interface OnOrderPickListener {
		void onCallClick(CmdRespMetadata_orderinfo_new order);
		void onPrintClick(CmdRespMetadata_orderinfo_new order);
		void onItemClick(CmdRespMetadata_orderinfo_new order);
	}

	/**
	 * Null until setListener is called, which is why every click handler checks it first.
	 */
	private OnOrderPickListener listener;

	public void setListener(OnOrderPickListener listener) {
		this.listener = listener;
	}

}
