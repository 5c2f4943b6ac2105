/*
 * Shows delivery orders in progress, one CmdRespMetadata_orderinfo_new per row. Each row shows the
 * courier avatar, order number, delivery-type label, expected time, address, and distance between
 * the receiver and the courier's current position. Rows are recycled through a ViewHolder tag, and
 * every field is rewritten on each bind. Taps on the call text, the red-bag icon and the whole row
 * go to an OnCourierActionListener with that row's order, and are ignored while no listener is
 * set.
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

public class CourierAdapter extends BaseAdapter {
	private OnCourierActionListener actionListener;
	/**
	 * The constructor replaces this initial empty list with whatever it receives. For a null or
	 * empty list, getCount reports zero and getItem returns null.
	 */
	private List<CmdRespMetadata_orderinfo_new> orders = new ArrayList<CmdRespMetadata_orderinfo_new>();
	private Context context;

	public CourierAdapter(Context context, List<CmdRespMetadata_orderinfo_new> orders) {
		this.context = context;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		if (orders != null && orders.size() > 0) {
			return orders.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (orders != null && orders.size() > 0) {
			return orders.get(position);
		}
		return null;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_psing, null);
			holder.photoImage = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.serviceMessageText = (TextView) convertView.findViewById(R.id.tv_service_message);
			holder.psNumText = (TextView) convertView.findViewById(R.id.tv_ps_num);
			holder.psTypeText = (TextView) convertView.findViewById(R.id.tv_ps_type);
			holder.pickTimeText = (TextView) convertView.findViewById(R.id.tv_pick_time);
			holder.callText = (TextView) convertView.findViewById(R.id.tv_call);
			holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
			holder.redBagIcon = (ImageView) convertView.findViewById(R.id.iv_redbag);
			holder.distanceText = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Captured as final so the click listeners created below report the order from this bind,
		// not from a later order shown in the recycled row.
		final CmdRespMetadata_orderinfo_new order = orders.get(position);
		int serviceflag = order.serviceflag;
		// othersystype values 1, 2 and 3 choose the elm, bd and mt labels. For any other value,
		// serviceflag picks the label: 0 to 3 each have their own string, and anything else falls
		// back to the same label as 0.
		if(order.othersystype == 1){
			holder.psTypeText.setText(context.getString(R.string.elm));
		}else if(order.othersystype == 2){
			holder.psTypeText.setText(context.getString(R.string.bd));
		}else if(order.othersystype == 3){
			holder.psTypeText.setText(context.getString(R.string.mt));
		}else{
			if(serviceflag == 0){
				holder.psTypeText.setText(context.getString(R.string.md_distribution));
			}else if(serviceflag==1){
				holder.psTypeText.setText(context.getString(R.string.purchasing_distribution));
			} else if(serviceflag == 2){
				holder.psTypeText.setText(context.getString(R.string.file_distribution));
			}else if(serviceflag == 3){
				holder.psTypeText.setText(context.getString(R.string.bus_distribution));
			}else{
				holder.psTypeText.setText(context.getString(R.string.md_distribution));
			}
		}

		// load the courier's avatar into the photo view
		Application app = (Application) context.getApplicationContext();
		ImageLoader.loadImage(app, R.drawable.pic_mrtx, order.courier_photo, holder.photoImage);

		holder.addressText.setText(order.recvaddr + order.recvroom);
		holder.callText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onItemClick(order);
				}
			}
		});
		
		// yjsigntime is split on a space into a date part and a time part. The [1] index requires
		// a second space-separated element to exist.
		String suffix = order.yjsigntime.split(" ")[1];
		String prefix = order.yjsigntime.split(" ")[0];
		// The day offset comes from taketime_to, while the text shown is cut from yjsigntime. A
		// time part ending in HH:mm:ss gives HH:mm through substring(len-8, len-3). Offset 0 shows
		// that time alone, and offset 1 puts the ps_tomorrow string before it. Any other offset
		// puts the last five characters of the date part before it, with '-' turned into '.', so
		// MM-dd becomes MM.dd.
		int dayIndex = GlobalUtils.getRelativeDayIndex(order.taketime_to);
		String times = "";
        if (dayIndex == 0) {
            String totalTimes = suffix.substring((suffix.length() - 8),(suffix.length() - 3));
            times = totalTimes;
        } else if (dayIndex == 1) {
            String totalTimes = suffix.substring((suffix.length() - 8),(suffix.length() - 3));
            times = context.getString(R.string.ps_tomorrow)+" "+totalTimes;
        } else {
            String date = prefix.substring(prefix.length()-5, prefix.length()).replace("-", ".");
            String totalTimes = suffix.substring((suffix.length() - 8),(suffix.length() - 3));
            times = date+" "+totalTimes;
        }
		holder.pickTimeText.setText(times);

		double cLat = order.recvlat;
		double cLng = order.recvlng;
		double sLat = order.courier_currlat;
		double sLng = order.courier_currlng;
		// Any distance under 0.1 is shown as 0.1, so a courier standing at the address reads 0.1
		// rather than 0. Larger values go through roundToOneDecimal and are printed with the
		// default double-to-string form.
		double distance = CommonUtils.getDistance(cLat, cLng, sLat, sLng);
		if(distance < 0.1){
			distance = 0.1;
		}else{
			distance = CommonUtils.roundToOneDecimal(distance);
		}

		holder.psNumText.setText("#" + order.ordertdnum);
		holder.distanceText.setText(distance + "");
		holder.serviceMessageText.setText(order.courier_name + context.getString(R.string.service_for_you2));
		
		//红包
		if(order.redfxflag != 0 && order.redfxflag != 3){
		    holder.redBagIcon.setVisibility(View.VISIBLE);
		}else {
		    holder.redBagIcon.setVisibility(View.GONE);
		}
		holder.redBagIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onRedBagClick(order);
                }
            }
        });
		//配送单item
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        if (actionListener != null) {
		            actionListener.onPanelClick(order);
		        }
		    }
		});

		return convertView;
	}

	/**
	 * Can be called before or after rows are bound, because each click reads this field only when
	 * it fires.
	 */
	public void setActionListener(OnCourierActionListener listener) {
		actionListener = listener;
	}

	static class ViewHolder {
		ImageView photoImage;
		ImageView redBagIcon;
		TextView serviceMessageText;
		TextView psNumText;
		TextView psTypeText;
		TextView pickTimeText;
		TextView addressText;
		TextView distanceText;
		TextView callText;
		RelativeLayout itemLayout;
	}

	/**
	 * Callbacks for the call text, the red-bag icon and the row layout, in that order. Each
	 * receives the order of the row that was tapped.
	 */
	public interface OnCourierActionListener {
		void onItemClick(CmdRespMetadata_orderinfo_new order);
		void onRedBagClick(CmdRespMetadata_orderinfo_new order);
		void onPanelClick(CmdRespMetadata_orderinfo_new order);
	}
}
