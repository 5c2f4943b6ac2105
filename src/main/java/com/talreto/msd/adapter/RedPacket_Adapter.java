/*
 * Binds voucher entries to adapter_redpacket_list rows. Each row shows the price split into its
 * integer and fractional text views, the name, an optional usage condition, the end date, the
 * service type and the applicable region. setOrderList only swaps the list reference, and rows
 * show the new data when getView next binds them. Child views are cached in a holder stored as the
 * row's tag.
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
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_voucherinfo;
import com.rennenex.sdk.util.CommonUtils;

import java.util.List;

public class RedPacket_Adapter extends BaseAdapter {
	Context context;
	List<CmdRespMetadata_voucherinfo> voucherinfo;
	
	
	public RedPacket_Adapter(Context context,
			List<CmdRespMetadata_voucherinfo> voucherinfo) {
		super();
		this.context = context;
		this.voucherinfo = voucherinfo;
	}


	/**
	 * No change notification is sent here, so visible rows keep their old content until they are
	 * rebound.
	 */
	public void setOrderList(List<CmdRespMetadata_voucherinfo> voucherinfo){
		this.voucherinfo=voucherinfo;
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return voucherinfo!=null&&voucherinfo.size()>0?voucherinfo.size():0;
	}


	@Override
	public Object getItem(int position) {
		return voucherinfo!=null&&voucherinfo.size()>0?voucherinfo.get(position):null;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder = null;
		if(convertView == null){
			holder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate
					(R.layout.adapter_redpacket_list, null);
			holder.tvPriceinteger = (TextView) convertView.findViewById(R.id.tvPriceinteger);
			holder.tvPricedouble= (TextView) convertView.findViewById(R.id.tvPricedouble);
			holder.tvRedpacketname = (TextView) convertView.findViewById(R.id.tvRedpacketname);
			holder.tvWorkingcondition = (TextView) convertView.findViewById(R.id.tvWorkingcondition);
			holder.tvValidtime = (TextView) convertView.findViewById(R.id.tvValidtime);
			holder.tvApplyto= (TextView) convertView.findViewById(R.id.tvApplyto);
			holder.tvDistrict= (TextView) convertView.findViewById(R.id.tvDistrict);
			convertView.setTag(holder);
			
		} else{
			holder = (viewHolder) convertView.getTag();
		}
		
		if(voucherinfo!=null&&voucherinfo.size()>0){
			CmdRespMetadata_voucherinfo voucher = voucherinfo.get(position);
			if(voucher!=null){
				// The formatted price is split at its first dot, with the dot kept in the second
				// part. Example: "12.50" gives "12" and ".50". The string must contain a dot, or
				// indexOf returns -1 and substring throws.
				String price = String.valueOf(CommonUtils.formatAmount(voucher.price, 0, 2, true));
				
				holder.tvPriceinteger.setText(price.substring(0,price.indexOf(".")));
				holder.tvPricedouble.setText(price.substring(price.indexOf("."),price.length()));
				holder.tvRedpacketname.setText(voucher.name+"");
				// A limitprice above zero shows the condition using both formatted amounts.
				// Otherwise the view is INVISIBLE, which unlike GONE keeps its space in the
				// layout.
				if(voucher.limitprice > 0l){
					holder.tvWorkingcondition.setText("使用条件 : 满"+CommonUtils.formatAmount(voucher.limitprice, 0, 2, true)+"减"+(price));
					holder.tvWorkingcondition.setVisibility(View.VISIBLE);
				}else{
					holder.tvWorkingcondition.setVisibility(View.INVISIBLE);
				}
				// Shows the first 10 characters of endtime, so endtime must be non-null and at
				// least that long.
				holder.tvValidtime.setText("有效时间 : "+voucher.endtime.substring(0,10));
				// svtype indexes the svtype string array directly and must be within its length.
				holder.tvApplyto.setText(context.getResources().getStringArray(R.array.svtype)[voucher.svtype]);
				// A null or empty cityid shows the nationwide text. Otherwise cityname is inserted
				// into the region-only message.
				if(TextUtils.isEmpty(voucher.cityid)){
					holder.tvDistrict.setText("全国通用");
				}else{
					holder.tvDistrict.setText("仅适用于"+voucher.cityname+"地区");
				}
		
			}
		}
		return convertView;
	}


	/**
	 * Caches the seven text views of a row so that findViewById runs only when the row is first
	 * inflated.
	 */
	static class viewHolder {
		TextView tvPriceinteger, tvPricedouble, tvRedpacketname;
		TextView tvWorkingcondition, tvValidtime, tvApplyto, tvDistrict;
	}
}
