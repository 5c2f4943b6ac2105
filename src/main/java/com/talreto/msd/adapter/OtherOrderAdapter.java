/*
 * Lists orders from another system, one CmdRespMetadata_otherorderlist per row. Each row shows the
 * receiver's address, name and mobile, the otherorderid and the daysn value. The send button is
 * colored according to the platform value from setPlatform, and a click reports the row position
 * to the OnSendClickListener. setOrders only swaps the list reference and does not call
 * notifyDataSetChanged itself.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_otherorderlist;

import java.util.ArrayList;
import java.util.List;

public class OtherOrderAdapter extends BaseAdapter {

    private Context context;
    /**
     * Public and replaced wholesale by the constructor and setOrders. getCount tolerates null,
     * while getItem and getView index it directly.
     */
    public List<CmdRespMetadata_otherorderlist> orders = new ArrayList<CmdRespMetadata_otherorderlist>();

    /**
     * Values 1, 2 and 3 each choose a text color and background color for the send button; 0 and
     * any other value leave the button's colors unchanged.
     */
    private int platform = 0; // 决定发单按钮的颜色

    public OtherOrderAdapter(Context context, List<CmdRespMetadata_otherorderlist> orders) {
        this.context = context;
        this.orders = orders;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    public void setOrders(List<CmdRespMetadata_otherorderlist> orders){
        this.orders = orders;
    }

    public Object getItem(int position) {

        return orders.get(position);
    }

    public long getItemId(int position) {

        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_wmfw, null);

            holder.tvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            holder.tvOrderId = (TextView) convertView.findViewById(R.id.tv_order_id);
            holder.tvSendOrder = (TextView) convertView.findViewById(R.id.tv_send_order);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tvOrderNum = (TextView) convertView.findViewById(R.id.tv_order_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CmdRespMetadata_otherorderlist order= orders.get(position);

		holder.tvAddress.setText(order.recvaddr);
        holder.tvOrderId.setText(order.otherorderid);
        holder.tvName.setText(order.recvname);
        holder.tvMobile.setText(order.recvmobile);
        holder.tvOrderNum.setText(order.daysn);

        // With an unmatched platform no color is set, so a recycled row keeps whatever colors its
        // view already had.
        if (platform == 1) {
            holder.tvSendOrder.setTextColor(Color.WHITE);
            holder.tvSendOrder.setBackgroundColor(context.getResources().getColor(R.color.blue_detail));
        } else if (platform == 2) {
            holder.tvSendOrder.setTextColor(context.getResources().getColor(R.color.c44));
            holder.tvSendOrder.setBackgroundColor(context.getResources().getColor(R.color.meituan));
        } else if (platform == 3) {
            holder.tvSendOrder.setTextColor(Color.WHITE);
            holder.tvSendOrder.setBackgroundColor(context.getResources().getColor(R.color.baidu));
        }

        // The callback receives only the position, so it has to look up the order in orders while
        // the list still matches what is shown.
        holder.tvSendOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSendClick(position);
                }
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        TextView tvOrderId;
        TextView tvSendOrder;
        TextView tvName;
        TextView tvMobile;
        TextView tvAddress;
        TextView tvOrderNum;
    }

    public interface OnSendClickListener {
        void onSendClick(int position);
    }

    /**
     * Null until setOnSendClickListener is called; clicks before that are ignored.
     */
    private OnSendClickListener listener;

    public void setOnSendClickListener(OnSendClickListener listener) {
        this.listener = listener;
    }
}
