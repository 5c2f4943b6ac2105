/*
 * Lists CmdRespMetadata_orderinfo_new orders in rows of R.layout.item_add_order, showing courier
 * photo and name, order number, a service type label, send and receive addresses and a formatted
 * pickup time. The service label is chosen first from othersystype and then from serviceflag. The
 * time text comes from taketime_to together with GlobalUtils.getRelativeDayIndex. Tapping a row's
 * add-order button passes that row's order object to the OrderClickListener set through
 * setListener, and the tap does nothing while no listener is set.
 */
package com.talreto.msd.adapter;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter2 extends BaseAdapter {

    private OrderClickListener listener;
    private Context context;
    /**
     * The constructor replaces this empty ArrayList with its argument, which can be null; getCount
     * and getItem handle both null and empty.
     */
    private List<CmdRespMetadata_orderinfo_new> orders = new ArrayList<>();

    public OrderListAdapter2(Context context, List<CmdRespMetadata_orderinfo_new> orderList) {
        this.context = context;
        this.orders = orderList;
    }

    @Override
    public int getCount() {
        return (orders != null && orders.size() > 0) ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list instead of indexing into it.
        return (orders != null && orders.size() > 0) ? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new OrderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_order, null);
            viewHolder.courierPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
            viewHolder.courierNameText = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.orderNumText = (TextView) convertView.findViewById(R.id.tv_ps_num);
            viewHolder.serviceTypeText = (TextView) convertView.findViewById(R.id.tv_ps_type);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.addOrderButton = (TextView) convertView.findViewById(R.id.tv_add_order);
            viewHolder.sendAddressText = (TextView) convertView.findViewById(R.id.tv_send_address);
            viewHolder.recvAddressText = (TextView) convertView.findViewById(R.id.tv_rec_address);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrderViewHolder) convertView.getTag();
        }
        // The list is indexed directly; the ListView only asks for positions below getCount.
        final CmdRespMetadata_orderinfo_new order = orders.get(position);
        // Loads the courier photo with the application context, passing pic_mrtx as the drawable
        // argument.
        ImageLoader.loadImage((Application) context.getApplicationContext(), R.drawable.pic_mrtx, order.courier_photo, viewHolder.courierPhoto);
        // ordertdnum is shown with a leading #.
        viewHolder.orderNumText.setText("#" + order.ordertdnum);
        int typeFlag = order.serviceflag;

        // An othersystype of 1, 2 or 3 overrides serviceflag; for example othersystype 2 with
        // serviceflag 1 shows bd, not purchasing_distribution.
        if (order.othersystype == 1) {
            viewHolder.serviceTypeText.setText(context.getString(R.string.elm));
        } else if (order.othersystype == 2) {
            viewHolder.serviceTypeText.setText(context.getString(R.string.bd));
        } else if (order.othersystype == 3) {
            viewHolder.serviceTypeText.setText(context.getString(R.string.mt));
        } else if (typeFlag == 0) {
            viewHolder.serviceTypeText.setText(context.getString(R.string.md_distribution));
        } else if (typeFlag == 1) {
            viewHolder.serviceTypeText.setText(context.getString(R.string.purchasing_distribution));
        } else if (typeFlag == 2) {
            viewHolder.serviceTypeText.setText(context.getString(R.string.file_distribution));
        } else if (typeFlag == 3) {
            viewHolder.serviceTypeText.setText(context.getString(R.string.bus_distribution));
        } else {
            // serviceflag values outside 0 to 3 fall back to the same md_distribution label as 0.
            viewHolder.serviceTypeText.setText(context.getString(R.string.md_distribution));
        }


        // Plain concatenation with no separator; a null field appears as the text null.
        viewHolder.recvAddressText.setText(order.recvaddr + order.recvroom);
        viewHolder.sendAddressText.setText(order.myaddr + order.myroom);
        // A new listener per bind captures this row's order as a final local, so a recycled row
        // reports the order it currently shows.
        viewHolder.addOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOrderClick(order);
                }

            }
        });
        // taketime_to is split at spaces: element 1 is the clock part and element 0 the date part;
        // a value without a space throws ArrayIndexOutOfBoundsException.
        String temp1 = order.taketime_to.split(" ")[1];
        String temp2 = order.taketime_to.split(" ")[0];
        int day = GlobalUtils.getRelativeDayIndex(order.taketime_to);

        String time = "";
        if (day == 0) {
            // Takes the last eight characters and drops the final three, so a clock part 14:05:30
            // yields 14:05; a clock part shorter than eight characters throws.
            time = temp1.substring(temp1.length() - 8, temp1.length() - 3);
        } else if (day == 1) {
            // Day index 1 puts the ps_tomorrow string and a space before the clock.
            time = context.getString(R.string.ps_tomorrow) + " " + temp1.substring(temp1.length() - 8, temp1.length() - 3);
        } else {
            // Any other index shows the last five characters of the date part with dashes turned
            // into dots, then a space and the clock.
            temp2 = temp2.substring(temp2.length() - 5, temp2.length());
            time = temp2.replace("-", ".") + " " + temp1.substring(temp1.length() - 8, temp1.length() - 3);
        }
        viewHolder.timeText.setText(time);
        viewHolder.courierNameText.setText(order.courier_name);


        return convertView;
    }

    public void setListener(OrderClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's child views as the view tag so recycled rows skip findViewById.
     */
    static class OrderViewHolder {
        ImageView courierPhoto;
        TextView courierNameText;
        TextView orderNumText;
        TextView serviceTypeText;
        TextView timeText;
        TextView addOrderButton;
        TextView sendAddressText;
        TextView recvAddressText;

    }

    public interface OrderClickListener {
        void onOrderClick(CmdRespMetadata_orderinfo_new order);
    }
}
