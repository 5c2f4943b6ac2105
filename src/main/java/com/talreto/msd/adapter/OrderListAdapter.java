/*
 * Binds new-format order records to rows showing a service-type icon and label, the order number,
 * the receiver address, the courier name, the order amount and a status label. getView reuses rows
 * through a tagged holder and skips binding when the list is empty or the entry is null. It builds
 * the status text from service type, order status, comment flag and check flag; the colour comes
 * from the order status with a few overrides.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.rennenex.sdk.util.CommonUtils;

import java.util.List;

/**
 * 订单列表适配器
 */
public class OrderListAdapter extends BaseAdapter {
	List<CmdRespMetadata_orderinfo_new> orders;
	Context context;
	int cachedCount = 0;

	public OrderListAdapter(Context context, List<CmdRespMetadata_orderinfo_new> orders) {
		super();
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
		// Returns null when there are no orders instead of indexing into the list.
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
		OrderViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new OrderViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_activity_orderlist, null);
			viewHolder.orderNumView = (TextView) convertView.findViewById(R.id.tvOrderNum);
			viewHolder.statusView = (TextView) convertView.findViewById(R.id.tvOrderStatus);
			viewHolder.addrDetailView = (TextView) convertView.findViewById(R.id.tvAddrDetail);
			viewHolder.addrView = (TextView) convertView.findViewById(R.id.tvAddr);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.moneyView = (TextView) convertView.findViewById(R.id.tvMoney);
			viewHolder.serviceTypeView = (TextView) convertView.findViewById(R.id.tvServicetype);
			viewHolder.wayLayout =(LinearLayout) convertView.findViewById(R.id.layWay);
			viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_type);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (OrderViewHolder) convertView.getTag();
		}

		// A null entry leaves the recycled row showing whatever it last held.
		if (orders != null && orders.size() > 0 && orders.get(position) != null) {
			CmdRespMetadata_orderinfo_new myOrder = orders.get(position);
			// The multi-node suffix is built for every order but appended only to the file and bus
			// service labels.
			String multiPoint = "";
			if (myOrder.childnodenum>0) {
				multiPoint = "·多节点";
			}
			// serviceflag selects the icon and label. Flag 0 and any unrecognised value share the
			// same icon and a label joined with the item type name, so serviceflag 5 renders
			// exactly like serviceflag 0.
			if (myOrder.serviceflag == 0) {
				viewHolder.typeIcon.setImageResource(R.drawable.icon_psfw_gdzx);
				viewHolder.serviceTypeView.setText(context.getString(R.string.md_distribution)+"·"+myOrder.wptypename);
			} else if (myOrder.serviceflag == 1) {
				viewHolder.typeIcon.setImageResource(R.drawable.icon_dgfw_gdzx);
				viewHolder.serviceTypeView.setText(context.getString(R.string.purchasing_distribution));
			} else if (myOrder.serviceflag == 2) {
				viewHolder.typeIcon.setImageResource(R.drawable.icon_wjfw_gdzx);
				viewHolder.serviceTypeView.setText(context.getString(R.string.file_distribution)+multiPoint);
			} else if (myOrder.serviceflag == 3) {
				viewHolder.typeIcon.setImageResource(R.drawable.icon_hyfw_gdzx);
				viewHolder.serviceTypeView.setText(context.getString(R.string.bus_distribution)+multiPoint);
			} else {
				viewHolder.typeIcon.setImageResource(R.drawable.icon_psfw_gdzx);
				viewHolder.serviceTypeView.setText(context.getString(R.string.md_distribution)+"·"+myOrder.wptypename);
			}
			viewHolder.orderNumView.setText(myOrder.orderseq);
			viewHolder.addrDetailView.setText(myOrder.recvaddr);
			viewHolder.nameView.setText(myOrder.courier_name);
			// The amount is formatted by CommonUtils.formatAmount with (0, 2, true) and turned
			// into plain text.
			viewHolder.moneyView.setText(CommonUtils.formatAmount(myOrder.ordermoney, 0, 2, true)
					.toString());
			// Status 5 and above is grey, otherwise blue; some branches below turn it grey.
			if (myOrder.orderstatus >= 5) {
				viewHolder.statusView.setTextColor(convertView.getResources().getColor(R.color.gray_aa));
			} else {
				viewHolder.statusView.setTextColor(convertView.getResources().getColor(R.color.blue_detail));
			}
			String strStatus = "";
			// For service type 0, status 4 splits on the comment flag: 0 shows the
			// awaiting-comment label, and 1 shows finished in grey. Status 6 or an unknown status
			// leaves the label empty.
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
					if (myOrder.commentflag == 0) {
						strStatus = context.getString(R.string.drawer_waitsay);
					} else if (myOrder.commentflag == 1) {
						strStatus = context.getString(R.string.service_finsh);
						viewHolder.statusView.setTextColor(convertView.getResources().getColor(R.color.gray_aa));
					}
					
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
				// For service type 1, status 4 is checked before the check flag, so a status-4
				// order always takes its label from the comment flag here. No colour is set in
				// this branch, so it stays blue.
				if (myOrder.orderstatus == 4) {
					if (myOrder.commentflag == 0) {
						strStatus = context.getString(R.string.drawer_waitsay);
					} else if (myOrder.commentflag == 1) {
						strStatus = context.getString(R.string.service_finsh);
					}

				} else if (myOrder.ordersvcheckflag == 0) {
					strStatus = context.getString(R.string.stop_check2);
				} else if (myOrder.ordersvcheckflag == 1) {
					
					strStatus = context.getString(R.string.service_end);
				} else if (myOrder.ordersvcheckflag == 2) {
					if (myOrder.orderstatus == 2) {
						strStatus = context.getString(R.string.status_ps);
						
					} else {
						if (myOrder.orderstatus == 4) {
							if (myOrder.commentflag == 0) {
								strStatus = context.getString(R.string.drawer_waitsay);
							} else if (myOrder.commentflag == 1) {
								strStatus = context.getString(R.string.service_finsh);
								viewHolder.statusView.setTextColor(convertView.getResources().getColor(R.color.gray_aa));
							}
						}else{
							strStatus = context.getString(R.string.order_finsh);
						}
						
					}
				}
			} else if (myOrder.ordersvtype == 2) {
				if (myOrder.orderstatus == 4) {
					if (myOrder.commentflag == 0) {
						strStatus = context.getString(R.string.drawer_waitsay);
					} else if (myOrder.commentflag == 1) {
						strStatus = context.getString(R.string.service_finsh);
						viewHolder.statusView.setTextColor(convertView.getResources().getColor(R.color.gray_aa));
					}

				} else if (myOrder.ordersvcheckflag == 0) {
					strStatus = context.getString(R.string.following_safecheck);
				} else if (myOrder.ordersvcheckflag == 1) {
					
					strStatus = context.getString(R.string.pass_check);
				} else if (myOrder.ordersvcheckflag == 2) {
					if (myOrder.orderstatus == 2) {
						strStatus = context.getString(R.string.status_ps);
					} else {
						strStatus = context.getString(R.string.order_finsh);
					}
				}
			}
			// The label is set even when it is empty, which clears any text left from a recycled
			// row.
			viewHolder.statusView.setText(strStatus);
		}
		return convertView;
	}

	/**
	 * Cached child views of one order row.
	 */
	static class OrderViewHolder {
		TextView orderNumView;
		TextView statusView;
		TextView addrDetailView;
		TextView addrView;
		TextView nameView;
		TextView moneyView;
		TextView serviceTypeView;
		LinearLayout wayLayout;
		ImageView typeIcon;
	}

}
