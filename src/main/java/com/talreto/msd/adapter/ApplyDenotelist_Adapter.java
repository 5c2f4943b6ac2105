/*
 * Lists invoice entries as rows that show a summed amount, a status time and a status label, with
 * a colour that marks status 0. getView inflates the row layout only when no recycled view is
 * passed in. It caches the three text views in a viewHolder stored as the view tag, then refills
 * them on every call from the invoice at that position. The list is held by reference, so changes
 * the caller makes appear once the list view is told to refresh.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_invoiceinfo;
import com.rennenex.sdk.util.CommonUtils;

import java.util.ArrayList;

public class ApplyDenotelist_Adapter extends BaseAdapter{

	Context context;
	
	ArrayList<CmdRespMetadata_invoiceinfo> invoiceinfos;
	
	public ApplyDenotelist_Adapter(Context context,ArrayList<CmdRespMetadata_invoiceinfo> invoiceinfos){
		this.context=context;
		this.invoiceinfos=invoiceinfos;
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows, so getView is only asked for
		// positions that exist in the list.
		return (invoiceinfos!=null&&invoiceinfos.size()>0?invoiceinfos.size():0);
	}

	@Override
	public Object getItem(int position) {
		return (invoiceinfos!=null&&invoiceinfos.size()>0?invoiceinfos.get(position):null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		if(convertView==null){
			holder=new viewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_debitnotelist, null);
			holder.tvPrice=(TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvTime=(TextView) convertView.findViewById(R.id.tvTime);
			holder.tvStatus=(TextView) convertView.findViewById(R.id.tvStatus);
			convertView.setTag(holder);
		}else{
			holder=(viewHolder) convertView.getTag();
		}
		if(invoiceinfos!=null&&invoiceinfos.size()>0){
			CmdRespMetadata_invoiceinfo info=invoiceinfos.get(position);
			if(info!=null){
				// The five money fields are added as a long before formatting. For example, 100 +
				// 250 + 0 + 0 + 50 gives 400, and that total is formatted once.
				long money=info.money1+info.money2+info.money3+info.money4+info.money5;
				holder.tvPrice.setText(CommonUtils.formatAmount(money, 0, 2, true));
				holder.tvTime.setText(info.statustime);
				 String [] debitnote_status_array= convertView.getResources().getStringArray(R.array.invoiceinfo_status);
				 // info.status indexes the invoiceinfo_status string array directly, so it must
				 // lie within that array's bounds.
				 holder.tvStatus.setText(debitnote_status_array[info.status]);
				 // Status 0 gets the highlight colour and every other status gets the gray one.
				 // Both branches set a colour because a recycled row may still carry the other
				 // one.
				 if(info.status==0){
					 holder.tvStatus.setTextColor(convertView.getResources().getColor(R.color.blue_my_select_bg));
				 }else{
					 holder.tvStatus.setTextColor(convertView.getResources().getColor(R.color.gray_88));
				 }
			}
		}
		return convertView;
	}
	
	static class viewHolder{
		TextView tvPrice;
		TextView tvTime;
		TextView tvStatus;
	}

}
