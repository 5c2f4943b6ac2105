/*
 * Binds a list of order entries to rows of adapter_activity_orderlist. A viewHolder kept in each
 * row's tag caches the child views, so a recycled row only has its values reset. getView fills in
 * the order number, address, courier id and formatted money. It then chooses the status text
 * through a fixed series of rules, and each later rule overwrites the text set by an earlier one.
 * The value passed to setStatus is only stored, and it takes effect when rows are next bound.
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
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo;
import com.rennenex.sdk.util.CommonUtils;

import java.util.List;

@SuppressWarnings("deprecation")
public class OrderList_Adapter extends BaseAdapter {
	Context context;
	List<CmdRespMetadata_orderinfo> orderList;
	/**
	 * Zero leaves the status text to the per-order rules. Any nonzero value makes getView replace
	 * every row's status with the backorder array entry for that row.
	 */
	int mySetOrderStatus=0;
	
	public OrderList_Adapter(Context context, List<CmdRespMetadata_orderinfo> orderList) {
		super();
		this.context = context;
		this.orderList = orderList;
	}
	
	/**
	 * 设置订单状态栏
	 * @param statusId
	 */
	public void setStatus(int statusId){
		this.mySetOrderStatus=statusId;
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return orderList!=null&&orderList.size()>0?orderList.size():0;
	}
	
	@Override
	public Object getItem(int position) {
		return orderList!=null&&orderList.size()>0?orderList.get(position):null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder = null;
		// New rows are inflated and their views looked up once. Recycled rows reuse the holder, so
		// every field below must be set on each bind or it keeps the previous order's value.
		if(convertView == null){
			holder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_activity_orderlist, null);
			holder.tvOrderNum = (TextView) convertView.findViewById(R.id.tvOrderNum);//订单编号
			holder.tvOrderStatus = (TextView) convertView.findViewById(R.id.tvOrderStatus);//订单状态
			holder.tvAddrDetail = (TextView) convertView.findViewById(R.id.tvAddrDetail);//收货地址
			holder.tvWay = (TextView) convertView.findViewById(R.id.tvWay);//配送方式
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);//快递员
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
			holder.layWay=(LinearLayout) convertView.findViewById(R.id.layWay);//配送方式布局
			convertView.setTag(holder);
		} else{
			holder = (viewHolder) convertView.getTag();
		}
		
		if(orderList!=null&&orderList.size()>0){
			if(orderList.get(position)!=null){
				holder.tvOrderNum.setText(orderList.get(position).orderseq);
				// Example: an orderstatus of 5 or higher gets gray_aa, and 0 to 4 gets
				// orange_dark_bg. The color is set on every bind because recycled rows keep their
				// old color.
				if(orderList.get(position).orderstatus>=5){
					holder.tvOrderStatus.setTextColor(convertView.getResources().getColor(R.color.gray_aa));
				}else{
					holder.tvOrderStatus.setTextColor(convertView.getResources().getColor(R.color.orange_dark_bg));
				}
				
				// orderstatus is used directly as an index into the orderstatus string array, so
				// it must be within that array's length.
				holder.tvOrderStatus.setText(convertView.getResources().getStringArray(R.array.orderstatus)[orderList.get(position).orderstatus]);
				holder.tvAddrDetail.setText(orderList.get(position).recvaddr);
				
				// An svgobacktype of 0 shows the delivery-way row, with the text chosen by whether
				// servicetype is 0. Any other value hides that row and replaces the status with
				// the backorder entry.
				if(orderList.get(position).svgobacktype==0){
					holder.layWay.setVisibility(View.VISIBLE);
					if(orderList.get(position).servicetype==0){
						holder.tvWay.setText("拼线配送");
					}else{
						holder.tvWay.setText("专线配送");
					}
				}else{
					holder.layWay.setVisibility(View.GONE);
					holder.tvOrderStatus.setText(convertView.getResources().getStringArray(R.array.backorder)[orderList.get(position).orderstatus]);
				}
				
				holder.tvName.setText(orderList.get(position).courierid);
				holder.tvMoney.setText(CommonUtils.formatAmount(orderList.get(position).ordermoney, 0, 2, true).toString());
				//遗失
				if(orderList.get(position).ordersvtype==2&&orderList.get(position).ordersvcheckflag!=2){
					holder.tvOrderStatus.setText(convertView.getResources().getStringArray(R.array.lost_tvstatus)[orderList.get(position).ordersvcheckflag]);
				}
				//物品保护要显示的状态
				if(orderList.get(position).ordersvtype==3&&orderList.get(position).ordersvcheckflag!=2){
					holder.tvOrderStatus.setText(convertView.getResources().getStringArray(R.array.safe_tvstatus)[orderList.get(position).ordersvcheckflag]);
				}
				
				//评价
				if(orderList.get(position).orderstatus==4){
					if(orderList.get(position).commentorderflag==1){
						holder.tvOrderStatus.setText("等待评价");
					}else{
						holder.tvOrderStatus.setText("服务完成");
						holder.tvOrderStatus.setTextColor(convertView.getResources().getColor(R.color.gray_aa));
					}
				}
				
				// This runs last, so a nonzero setStatus value beats every earlier status rule.
				if(this.mySetOrderStatus!=0){
					holder.tvOrderStatus.setText(convertView.getResources().getStringArray(R.array.backorder)[orderList.get(position).orderstatus]);
				}
				
			}
		}
		return convertView;
	}

	static class viewHolder {
		TextView tvOrderNum, tvWay, tvOrderStatus, tvAddrDetail, tvName, tvMoney;
		LinearLayout layWay;
	}
}
