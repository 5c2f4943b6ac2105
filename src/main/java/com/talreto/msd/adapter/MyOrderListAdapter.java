/*
 * Binds order responses to rows showing the order number, a status label, the destination address,
 * the straight-line distance from courier to receiver, the status time, the courier name and any
 * collect-on-delivery amount. getView reuses rows through a tagged holder, then derives the status
 * text and colour from three fields: service type, order status and check flag. The colour is
 * first set from the order status alone and may then be overridden inside the per-type branches,
 * so the final colour depends on both steps.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_resporderinfo;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;

import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {
	List<CmdRespMetadata_resporderinfo> orders;
	Context context;

	public MyOrderListAdapter(Context context,
			List<CmdRespMetadata_resporderinfo> orders) {
		super();
		this.context = context;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		if (orders != null && orders.size() > 0) {
			return orders.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of indexing into the list when there are no orders.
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
		MyOrderViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new MyOrderViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_activity_tomyorderlist, null);
			viewHolder.orderNumView = (TextView) convertView
					.findViewById(R.id.tvOrderNum);
			viewHolder.statusView = (TextView) convertView
					.findViewById(R.id.tvOrderStatus);
			viewHolder.addressView = (TextView) convertView
					.findViewById(R.id.tvWhere);
			viewHolder.distanceView = (TextView) convertView
					.findViewById(R.id.tvDistance);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.tvTime);
			viewHolder.courierView = (TextView) convertView
					.findViewById(R.id.tvDiliveryman);
			viewHolder.moneyView = (TextView) convertView
					.findViewById(R.id.tvMoney);
			viewHolder.distanceLayout = (LinearLayout) convertView
					.findViewById(R.id.layDistance);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyOrderViewHolder) convertView.getTag();
		}

		if (orders != null && orders.size() > 0) {
			CmdRespMetadata_resporderinfo myOrder = orders.get(position);
			if (myOrder != null) {
				viewHolder.orderNumView.setText(myOrder.orderseq + "");
				// Sets the default colour: status 5 and above is grey, below 5 is orange. The
				// branches below override it in particular cases.
				if (myOrder.orderstatus >= 5) {
					viewHolder.statusView.setTextColor(convertView
							.getResources().getColor(R.color.gray_aa));
				} else {
					viewHolder.statusView.setTextColor(convertView
							.getResources().getColor(R.color.orange_dark_bg));
				}
				String strStatus = "";
				// Service type 0 maps each order status to its own label. Status 6, and any status
				// outside 0 to 9, matches no branch and leaves the label empty.
				if (myOrder.ordersvtype == 0) {
					if (myOrder.orderstatus == 0) {
						strStatus = context.getString(R.string.status_wait_pick);
					} else if (myOrder.orderstatus == 1) {
						strStatus = context.getString(R.string.status_wait_pay);
					} else if (myOrder.orderstatus == 2) {
						strStatus = context.getString(R.string.status_ps);
					} else if (myOrder.orderstatus == 3) {
						strStatus = context.getString(R.string.drawer_ontheway_back);
					} else if (myOrder.orderstatus == 4) {
						strStatus = context.getString(R.string.service_finsh);
						viewHolder.statusView.setTextColor(convertView
								.getResources().getColor(R.color.gray_aa));

					} else if (myOrder.orderstatus == 5) {
						strStatus = context.getString(R.string.order_finsh);
					} else if (myOrder.orderstatus == 7) {
						strStatus = context.getString(R.string.pickup_outtime);
					} else if (myOrder.orderstatus == 8) {
						strStatus = context.getString(R.string.pay_outtime);
					} else if (myOrder.orderstatus == 9) {
						strStatus = context.getString(R.string.cannceled);
					}
				} else if (myOrder.ordersvtype == 1) {
					if (myOrder.orderstatus == 4) {
						strStatus = context.getString(R.string.service_finsh);
						viewHolder.statusView.setTextColor(convertView
								.getResources().getColor(R.color.gray_aa));

					} else if (myOrder.ordersvcheckflag == 0) {
						strStatus = context.getString(R.string.stop_check2);
					} else if (myOrder.ordersvcheckflag == 1) {
						viewHolder.statusView.setTextColor(convertView
								.getResources().getColor(R.color.gray_aa));
						strStatus = context.getString(R.string.service_end);
					} else if (myOrder.ordersvcheckflag == 2) {
						if (myOrder.orderstatus == 2) {
							strStatus = context.getString(R.string.status_ps);
							viewHolder.statusView
									.setTextColor(convertView.getResources()
											.getColor(R.color.orange_dark_bg));

						} else {
							viewHolder.statusView
									.setTextColor(convertView.getResources()
											.getColor(R.color.gray_aa));
							strStatus = context.getString(R.string.order_finsh);
						}
					}
				} else if (myOrder.ordersvtype == 2) {
					if (myOrder.orderstatus == 4) {
						strStatus = context.getString(R.string.service_finsh);
						viewHolder.statusView.setTextColor(convertView
								.getResources().getColor(R.color.gray_aa));

					} else if (myOrder.ordersvcheckflag == 0) {
						strStatus = context.getString(R.string.following_safecheck);
					} else if (myOrder.ordersvcheckflag == 1) {
						viewHolder.statusView.setTextColor(convertView
								.getResources().getColor(R.color.gray_aa));
						strStatus = context.getString(R.string.pass_check);
					} else if (myOrder.ordersvcheckflag == 2) {
						if (myOrder.orderstatus == 2) {
							viewHolder.statusView
									.setTextColor(convertView.getResources()
											.getColor(R.color.orange_dark_bg));

							strStatus = context.getString(R.string.status_ps);
						} else {
							viewHolder.statusView
									.setTextColor(convertView.getResources()
											.getColor(R.color.gray_aa));
							strStatus = context.getString(R.string.order_finsh);
						}
					}
				}
				viewHolder.statusView.setText(strStatus);
				// While the status is 2 or 3, the distance row is shown and the address is the
				// courier's current address. Otherwise the distance row is hidden, and the
				// receiver address is followed on a new line by the myresporder array entry whose
				// index equals the order status.
				if (myOrder.orderstatus == 2 || myOrder.orderstatus == 3) {
					viewHolder.distanceLayout.setVisibility(View.VISIBLE);
					viewHolder.addressView.setText("到达 "
							+ myOrder.courier_curraddr);
				} else {
					viewHolder.distanceLayout.setVisibility(View.GONE);
					viewHolder.addressView
							.setText("到达 "
									+ myOrder.recvaddr
									+ "\n"
									+ convertView.getResources()
											.getStringArray(R.array.myresporder)[myOrder.orderstatus]);
				}
				// Distance is measured in a straight line from the courier's current coordinates
				// to the receiver's coordinates. It is computed even when the distance row is
				// hidden.
				LatLng myLatLng = new LatLng(myOrder.courier_currlat,
						myOrder.courier_currlng);
				LatLng destinationLatLng = new LatLng(myOrder.recvlat,
						myOrder.recvlng);
				float distanceF = AMapUtils.calculateLineDistance(myLatLng,
						destinationLatLng);
				Logger.logError("meter", distanceF + "");
				viewHolder.distanceView.setText(CommonUtils.formatKm(distanceF,
						0, 2, true) + "");
				viewHolder.timeView.setText(myOrder.orderstatustime + "");
				viewHolder.courierView
						.setText(myOrder.courier_name + "");
				// A positive collect amount is shown in three coloured parts: a label chosen by
				// ds_paytype (0 gives the amount-due label, any other value the amount-paid
				// label), the formatted amount, and the currency unit. Otherwise the text is
				// cleared so a recycled row shows no stale amount.
				if (myOrder.daishoumoney > 0) {
					String strCurrency = convertView.getResources().getString(
							R.string.comm_yuan);
					String allString = myOrder.ds_paytype == 0 ? "需缴货款 "
							: "已缴货款 ";
					viewHolder.moneyView.setText(null);
					viewHolder.moneyView.setText(CommonUtils.spanThreeColors(
							allString,
							CommonUtils.formatAmount(myOrder.daishoumoney, 0, 2, true),
							strCurrency,
							convertView.getResources().getColor(R.color.gray_88),
							convertView.getResources().getColor(R.color.orange_dark_bg_B49),
							convertView.getResources().getColor(R.color.gray_88)));
				} else {
					viewHolder.moneyView.setText(null);
				}
			}
		}
		return convertView;
	}

	/**
	 * Cached child views of one order row.
	 */
	static class MyOrderViewHolder {
		TextView orderNumView;
		TextView statusView;
		TextView distanceView;
		TextView addressView;
		TextView timeView;
		TextView moneyView;
		TextView courierView;
		LinearLayout distanceLayout;
	}

}
