/*
 * Feeds a ListView with invoice rows from the caller's list, which is stored without copying.
 * getCount and getItem read that list, and getView inflates or reuses a row, keeping its three
 * TextViews in a ViewHolder tag. Each row shows the sum of five money fields formatted by
 * CommonUtils, a trimmed status time, and a status label with a color that both depend on the
 * status code.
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
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_invoiceinfo;
import com.rennenex.sdk.util.CommonUtils;

import java.util.ArrayList;

public class InvoiceAdapter extends BaseAdapter {

    Context context;
    ArrayList<CmdRespMetadata_invoiceinfo> invoices;

    public InvoiceAdapter(Context context,
                          ArrayList<CmdRespMetadata_invoiceinfo> invoices) {
        this.context = context;
        this.invoices = invoices;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        if (invoices != null && invoices.size() > 0) {
            return invoices.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        // Returns null for a null or empty list; otherwise an index outside 0..size-1 throws from
        // ArrayList.get.
        if (invoices != null && invoices.size() > 0) {
            return invoices.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder vh = null;
        // Only a new row is inflated and searched with findViewById; a recycled convertView
        // already carries its ViewHolder in its tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_debitnotelist, null);
            vh.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            vh.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            vh.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if (invoices != null && invoices.size() > 0) {
            CmdRespMetadata_invoiceinfo invoice = invoices.get(i);
            // A null entry leaves the row's views untouched, so a recycled view keeps the previous
            // row's text.
            if (invoice != null) {
                // Adds the five parts as longs, e.g. 100+50+0+0+20 = 170, then passes the sum to
                // CommonUtils.formatAmount with 0, 2 and true.
                long totalFee = invoice.money1 + invoice.money2 + invoice.money3
                        + invoice.money4 + invoice.money5;

                String amount = CommonUtils.formatAmount(totalFee,0,2,true);

                vh.tvPrice.setText(amount);

                // Removes the last three characters, e.g. ":ss" from a value ending in "HH:mm:ss".
                // An empty value clears the time text.
                if (!TextUtils.isEmpty(invoice.statustime)) {
                    vh.tvTime.setText(invoice.statustime.substring(0,
                            invoice.statustime.length() - 3));
                } else {
                    vh.tvTime.setText("");
                }
                // The status code is used directly as the index into the invoiceinfo_status array,
                // so it must be within that array's length.
                vh.tvStatus.setText(convertView.getResources().getStringArray(
                        R.array.invoiceinfo_status)[invoice.status]);

                // Statuses 0 and 3 get blue_my_select_bg and all others get gray_88. Setting the
                // color in both branches keeps a recycled row from keeping the last color.
                if (invoice.status == 0 || invoice.status == 3) {
                    vh.tvStatus.setTextColor(convertView.getResources().getColor(
                            R.color.blue_my_select_bg));
                } else {
                    vh.tvStatus.setTextColor(convertView.getResources().getColor(
                            R.color.gray_88));
                }

            }

        }

        return convertView;
    }

    static class ViewHolder {
        TextView tvPrice;
        TextView tvTime;
        TextView tvStatus;
    }
}
