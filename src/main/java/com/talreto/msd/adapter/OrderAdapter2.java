/*
 * Binds order records to rows showing the sequence number, status, receiver address, courier id
 * and formatted money. The status text is resolved in layers. It starts from the orderstatus
 * string array. It is replaced by the back-order array when svgobacktype is non-zero. It is
 * replaced by the lost or safe arrays when ordersvtype is 2 or 3 and ordersvcheckflag is not 2.
 * Finally, it is replaced by the back-order array again when backOrderFlag is non-zero. Each array
 * is indexed directly by a record field, so those fields must stay within the array's bounds.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.rennenex.sdk.util.CommonUtils;

import java.util.List;

public class OrderAdapter2 extends BaseAdapter{

	Context context;
	
	List<CmdRespMetadata_orderinfo_new> orders;
	
	/**
	 * Zero unless assigned from within the package; when it is non-zero, getView replaces every
	 * status with the back-order text.
	 */
	int backOrderFlag = 0;
	
	public OrderAdapter2(Context context , List<CmdRespMetadata_orderinfo_new> orders) {
		this.context = context;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return (orders != null && orders.size() > 0) ? orders.size() :0;
	}

	@Override
	public Object getItem(int position) {
		return (orders != null && orders.size() > 0) ? orders.get(position) :null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		if(convertView == null){
			holder = new OrderViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_activity_gobackorderlist , null);
			holder.orderNumText = (TextView) convertView.findViewById(R.id.tvOrderNum);
			holder.statusText = (TextView) convertView.findViewById(R.id.tvOrderStatus);
			holder.addrText = (TextView) convertView.findViewById(R.id.tvAddrDetail);
			holder.wayText = (TextView) convertView.findViewById(R.id.tvWay);
			holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
			holder.moneyText = (TextView) convertView.findViewById(R.id.tvMoney);
			holder.wayLayout = (LinearLayout) convertView.findViewById(R.id.layWay);
			convertView.setTag(holder);
		}else{
			holder = (OrderViewHolder) convertView.getTag();
		}
		
		// If the list is empty or the entry is null, the row keeps whatever the recycled view last
		// showed.
		if((orders != null && orders.size() > 0) && (orders.get(position) != null)){
			holder.orderNumText.setText(orders.get(position).orderseq);
			// Status values of 5 and up are drawn gray and lower ones orange; the color depends
			// only on orderstatus, even when later steps change the text.
			if(orders.get(position).orderstatus >=  5){
				holder.statusText.setTextColor(convertView.getResources().getColor(R.color.gray_aa));
			}else{
				holder.statusText.setTextColor(convertView.getResources().getColor(R.color.orange_dark_bg));
			}
			holder.statusText.setText(convertView.getResources().getStringArray(R.array.orderstatus)[orders.get(position).orderstatus]);
			holder.addrText.setText(orders.get(position).recvaddr);
			// A non-zero svgobacktype hides the way layout and swaps the status text; the else
			// branch sets the layout visible again so recycled rows do not stay hidden.
			if(orders.get(position).svgobacktype != 0){
				holder.wayLayout.setVisibility(View.GONE);
				holder.statusText.setText(convertView.getResources().getStringArray(R.array.backorder)[orders.get(position).orderstatus]);
			}else{
				holder.wayLayout.setVisibility(View.VISIBLE);
			}
			holder.nameText.setText(orders.get(position).courierid);
			holder.moneyText.setText(CommonUtils.formatAmount(orders.get(position).ordermoney, 0, 2, true).toString());
			
			// Example: an ordersvtype of 2 with an ordersvcheckflag of 0 shows entry 0 of the lost
			// array instead of the order-status text.
			if(orders.get(position).ordersvtype == 2 && orders.get(position).ordersvcheckflag != 2){
				holder.statusText.setText(convertView.getResources().getStringArray(R.array.lost_tvstatus)[orders.get(position).ordersvcheckflag]);
			}
			if(orders.get(position).ordersvtype == 3 && orders.get(position).ordersvcheckflag != 2){
				holder.statusText.setText(convertView.getResources().getStringArray(R.array.safe_tvstatus)[orders.get(position).ordersvcheckflag]);
			}
			if(orders.get(position).orderstatus == 4){
			}
			// Applied last, so it overrides every earlier status text.
			if(backOrderFlag != 0){
				holder.statusText.setText(convertView.getResources().getStringArray(R.array.backorder)[orders.get(position).orderstatus]);
			}
		}
		return convertView;
	}
	static class OrderViewHolder{
		TextView orderNumText , statusText , addrText , wayText , nameText , moneyText;
		LinearLayout wayLayout;
	}
}
