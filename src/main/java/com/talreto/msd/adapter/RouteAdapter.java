/*
 * Binds route records to rows showing an address, with the creation time split into a date part
 * and a time-of-day part. Rows are inflated once and recycled through a holder kept in the view
 * tag.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_routeinfo;

import java.util.List;

public class RouteAdapter extends BaseAdapter{
	
	private Context context;
	
	private List<CmdRespMetadata_routeinfo> routes;
	
	/**
	 * Without a context getView cannot inflate rows; with routes null, getCount is 0, so getView
	 * is never asked for a row.
	 */
	public RouteAdapter() {
		this.routes = null;
	}
	
	public RouteAdapter(Context context , List<CmdRespMetadata_routeinfo> routes) {
		this.context = context;
		this.routes = routes;
	}

	@Override
	public int getCount() {
		return (routes != null && routes.size() > 0) ? routes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (routes != null && routes.size() > 0) ? routes.get(position) : null; 
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RouteViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_activity_following , null);
			holder = new RouteViewHolder();
			holder.dateText = (TextView) convertView.findViewById(R.id.tvYMD);//年月日
			holder.timeText = (TextView) convertView.findViewById(R.id.tvHM);//时分
			holder.descText = (TextView) convertView.findViewById(R.id.tvDesc);//描述
			holder.meterText = (TextView) convertView.findViewById(R.id.tvMeter);//距离
			holder.lastDescText = (TextView) convertView.findViewById(R.id.tvLastDesc);
			convertView.setTag(holder);
		}else{
			holder = (RouteViewHolder) convertView.getTag();
		}
		
		// Every entry must be non-null and have a createtime at least 16 characters long.
		if(routes != null && routes.size() > 0){
			CmdRespMetadata_routeinfo request = routes.get(position);
			holder.descText.setText(request.addr);
			// Takes characters 0 to 9 for the date and 11 to 15 for the time, skipping index 10.
			// For a value shaped like yyyy-MM-dd HH:mm:ss, this gives yyyy-MM-dd and HH:mm.
			holder.dateText.setText(request.createtime.substring(0, 10));
			holder.timeText.setText(request.createtime.substring(11, 16));
		}
		return convertView;
	}
	class RouteViewHolder{
		TextView dateText ,timeText , descText , meterText , lastDescText; 
	}
	
}
