/*
 * Binds order service requests to rows showing the order number, receive address, courier name, a
 * service-type label, a check status and a date. The label joins a distribution name chosen by
 * serviceflag 0 to 3 with a suffix chosen by reqordersvtype; any other serviceflag falls back to
 * the name used for 0. The checkflag value picks the status text, its color, and which timestamp
 * is shown. The last three characters of that timestamp are cut off before display.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderreqinfo;

import java.util.List;

public class OrderRequestAdapter extends BaseAdapter{

	Context context;
	
	List<CmdRespMetadata_orderreqinfo> requests;
	
	private int mode;
	
	
	public void setMode(int mode) {
		this.mode = mode;
	}

	public OrderRequestAdapter(Context context , List<CmdRespMetadata_orderreqinfo> requests) {
		this.context = context;
		this.requests = requests;
	}

	@Override
	public int getCount() {
		return (requests != null && requests.size() > 0) ? requests.size() :0;
	}

	@Override
	public Object getItem(int position) {
		return (requests != null && requests.size() > 0) ? requests.get(position) :null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderRequestViewHolder holder;
		if(convertView == null){
			holder = new OrderRequestViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_activity_lostandsafe , null);
			holder.toText = (TextView) convertView.findViewById(R.id.tvTo);
			holder.serviceTypeText = (TextView) convertView.findViewById(R.id.tvServiceType);
			holder.orderNumText = (TextView) convertView.findViewById(R.id.tvOrderNum);
			holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
			holder.dateText = (TextView) convertView.findViewById(R.id.serviceDate);
			holder.statusText = (TextView) convertView.findViewById(R.id.tvOrderStatus);
			convertView.setTag(holder);
		}else{
			holder = (OrderRequestViewHolder) convertView.getTag();
		}
		if(requests != null && requests.size() > 0){
			CmdRespMetadata_orderreqinfo request = requests.get(position);
			if(request != null){
				// String.valueOf turns a null reference into the text null instead of failing.
				holder.orderNumText.setText(String.valueOf(request.orderseq));//订单号
				holder.toText.setText(String.valueOf(request.recvaddr));//收货地址
				holder.nameText.setText(String.valueOf(request.courier_name));//派件人
				String servicetype = "";
				// A reqordersvtype of 1 gives the service_end suffix; every other value, including
				// 2, gives service_safe.
				if(request.reqordersvtype == 1){
					servicetype = "·" + context.getString(R.string.service_end);
				}else{
					servicetype = "·" + context.getString(R.string.service_safe);
				}
				// Example: a serviceflag of 2 with a reqordersvtype of 1 yields the
				// file_distribution text followed by a middle dot and the service_end text.
				if(request.serviceflag == 0){
					holder.serviceTypeText.setText(context.getString(R.string.md_distribution)+servicetype);
				}else if (request.serviceflag == 1) {
					holder.serviceTypeText.setText(context.getString(R.string.purchasing_distribution)+servicetype);
				}else if (request.serviceflag == 2) {
					holder.serviceTypeText.setText(context.getString(R.string.file_distribution)+servicetype);
				}else if (request.serviceflag == 3) {
					holder.serviceTypeText.setText(context.getString(R.string.bus_distribution)+servicetype);
				}else {
					holder.serviceTypeText.setText(context.getString(R.string.md_distribution)+servicetype);
				}
				// A checkflag of 0 means waiting: the request's creation time is shown, and an
				// empty or null value clears the date so a recycled row does not keep an old one.
				if (request.checkflag == 0) {
					holder.statusText.setTextColor(convertView.getResources().getColor(R.color.blue_detail));
					holder.statusText.setText(context.getString(R.string.wait_check));
					if(!TextUtils.isEmpty(request.reqcreatetime)){
						// Drops the last three characters, so a non-empty value must be at least
						// three characters long.
						holder.dateText.setText(request.reqcreatetime.substring(0, request.reqcreatetime.length()-3));//申请时间
					}else{
						holder.dateText.setText("");
					}
				}else if (request.checkflag == 1) {
					holder.statusText.setTextColor(convertView.getResources().getColor(R.color.c44));
					// For checked requests, a reqordersvtype of 2 reads pass_check and any other
					// value reads service_end.
					if(request.reqordersvtype == 2){
						holder.statusText.setText(context.getString(R.string.pass_check));
					}else{
						holder.statusText.setText(context.getString(R.string.service_end));
					}
					// Unlike the waiting branch, checktime is trimmed without an emptiness check,
					// so it must be non-null and at least three characters long.
					holder.dateText.setText(request.checktime.substring(0, request.checktime.length()-3));//审核时间
				}else if (request.checkflag == 2) {
					holder.statusText.setTextColor(convertView.getResources().getColor(R.color.c44));
					holder.statusText.setText(context.getString(R.string.fail_check));
					holder.dateText.setText(request.checktime.substring(0, request.checktime.length()-3));//审核时间
				}
			}
		}
		return convertView;
	}
	static class OrderRequestViewHolder{
		TextView serviceTypeText , orderNumText , toText , nameText , dateText ,statusText;
		
	}
}
