/*
 * Supplies the rows of a money bill list, one row per CmdRespMetadata_moneybillinfo, showing its
 * note, creation time and a signed, colored amount. getCount and getItem treat a null list and an
 * empty list alike. getView inflates adapter_managermoney_list only when no recycled view is
 * passed in, and keeps the looked-up child views in a viewHolder stored as the view's tag. An
 * OrderList_AdapterListener can be stored through setOnMyListAdapter_OrderListListener.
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

public class ManagerMoney_list_Adapter extends BaseAdapter {

	Context context;
	List<CmdRespMetadata_moneybillinfo> moneybillinfolist;
	OrderList_AdapterListener myListener;

	public ManagerMoney_list_Adapter(Context context,List<CmdRespMetadata_moneybillinfo> moneybillinfolist) {
		this.context = context;
		this.moneybillinfolist=moneybillinfolist;
	}
	@Override
	public int getCount() {
		// Returns 0 for both a null and an empty list, so the ListView asks getView for no rows in
		// either case.
		return moneybillinfolist != null && moneybillinfolist.size() > 0 ? moneybillinfolist.size():0;
	}

	/**
	 * 设置监听
	 * @param _listener
	 */
	public void setOnMyListAdapter_OrderListListener(OrderList_AdapterListener _listener){
		myListener = _listener;
	}


	@Override
	public Object getItem(int i) {
		return moneybillinfolist!=null&&moneybillinfolist.size()>0? moneybillinfolist.get(i): null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		viewHolder vHolder;
		// A null view means nothing can be recycled; the children found here are cached in the tag
		// so rebinding a recycled row skips findViewById.
		if (view == null) {
			vHolder = new viewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.adapter_managermoney_list,
					null);
			vHolder.tvMoneyDesc = (TextView) view.findViewById(R.id.tvMoneyDesc);
			vHolder.tvTime = (TextView) view.findViewById(R.id.tvTime);
			vHolder.tvMoney = (TextView) view.findViewById(R.id.tvMoney);
			vHolder.tvServiceMoney= (TextView) view.findViewById(R.id.tvServiceMoney);
			vHolder.imgForword = (ImageView) view.findViewById(R.id.imgForword);


			view.setTag(vHolder);
		} else {
			vHolder = (viewHolder) view.getTag();
		}
		if (moneybillinfolist != null&&moneybillinfolist.size()>0) {
			CmdRespMetadata_moneybillinfo vODto = moneybillinfolist.get(i);
			vHolder.tvMoneyDesc.setText(vODto.note);
			vHolder.tvTime.setText(vODto.createtime);
			// Both branches below overwrite this sign, so the initial value only matters if the
			// branches change.
			String opFlag="+";
			// opflag 0 counts as income and shows "+" in green; any other value, negative ones
			// included, shows "-" in red, so opflag 1 with opmoney 12.5 gets a minus sign before
			// the formatted amount.
			if(vODto.opflag==0){
				opFlag="+";
				vHolder.tvMoney.setTextColor(view.getResources().getColor(R.color.green_88cc44));
			}else{
				opFlag="-";
				vHolder.tvMoney.setTextColor(view.getResources().getColor(R.color.red_ed5c5c));
			}
			// opmoney goes through formatAmount with 0, 2, true, and the sign is prefixed to the
			// result.
			vHolder.tvMoney.setText(opFlag+String.valueOf(CommonUtils.formatAmount(vODto.opmoney, 0, 2, true)));
			vHolder.tvTime.setText(vODto.createtime);
		}

		return view;
	}

	static class viewHolder {

		TextView tvMoneyDesc,tvTime,tvMoney,tvServiceMoney;
		ImageView imgForword;

	}
	//利用接口回调方式，响应列表项子控件的点击事件
	public interface OrderList_AdapterListener{
		public void onOrderRowClick(int orderIdx);//列表项整行（除返程子控件）的点击事件
		public void onBackOrderRowClick(int orderIdx);//返程控件的点击事件
	}
}
