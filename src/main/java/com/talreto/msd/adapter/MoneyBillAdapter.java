/*
 * Binds money bill records to rows showing the note, the creation time and a signed, colored
 * amount. An opflag of 0 is shown as a green amount with a plus sign, and any other value as red
 * with a minus sign. The amount text comes from CommonUtils.formatAmount with the sign put in
 * front. Rows are recycled through a holder stored in the view tag.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_moneybillinfo;
import com.rennenex.sdk.util.CommonUtils;

import java.util.List;

public class MoneyBillAdapter extends BaseAdapter{

	Context context;
	
	List<CmdRespMetadata_moneybillinfo> bills;
	
	public MoneyBillAdapter(Context context , List<CmdRespMetadata_moneybillinfo> bills) {
		this.context = context;
		this.bills = bills;
	}

	@Override
	public int getCount() {
		return (bills != null && bills.size() > 0) ? bills.size() :0;
	}

	@Override
	public Object getItem(int position) {
		return (bills != null && bills.size() > 0) ? bills.get(position) :null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoneyBillViewHolder holder;
		if(convertView == null){
			holder = new MoneyBillViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_managermoney_list , null);
			holder.descText = (TextView) convertView.findViewById(R.id.tvMoneyDesc);
			holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
			holder.moneyText = (TextView) convertView.findViewById(R.id.tvMoney);
			holder.serviceMoneyText = (TextView) convertView.findViewById(R.id.tvServiceMoney);
			holder.arrowImage = (ImageView) convertView.findViewById(R.id.imgForword);
			
			convertView.setTag(holder);
		}else{
			holder = (MoneyBillViewHolder) convertView.getTag();
		}
		
		// Each entry is rendered without a null check, so the list must hold no null bills.
		if(bills != null && bills.size() > 0){
			CmdRespMetadata_moneybillinfo bill = bills.get(position);
			holder.descText.setText(bill.note);
			holder.timeText.setText(bill.createtime);
			// Sign and color are always set together, so a recycled row never keeps the previous
			// row's color. For example, an opflag of 1 gives a minus sign, red text and the
			// formatted opmoney after the sign.
			String str = "";
			if (bill.opflag == 0) {
				str = "+";
				holder.moneyText.setTextColor(convertView.getResources().getColor(R.color.green_88cc44));
			}else {
				str = "-";
				holder.moneyText.setTextColor(convertView.getResources().getColor(R.color.red_ed5c5c));
			}
			holder.moneyText.setText(str+CommonUtils.formatAmount(bill.opmoney, 0, 2, true));
			holder.timeText.setText(bill.createtime);
		}
		return convertView;
	}
	/**
	 * Caches the looked-up views per inflated row; getView writes only descText, timeText and
	 * moneyText.
	 */
	static class MoneyBillViewHolder{
		TextView descText , timeText , moneyText , serviceMoneyText;
		ImageView arrowImage;
	}
}
