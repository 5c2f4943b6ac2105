/*
 * Lists insurance-type rows in a dialog. The first row shows only its name, and every later row
 * also shows a formatted price and makes its description view visible. getView caches the three
 * text views in a viewHodler on the row tag and picks what to show from the position. The
 * no-argument constructor leaves the context and the list null, which gives zero rows.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_bxtypeinfo;
import com.rennenex.sdk.util.CommonUtils;

import java.util.List;

public class Dialog_InseType_Adapter extends BaseAdapter {

    private Context context;
    private List<CmdRespMetadata_bxtypeinfo> testList;

    public Dialog_InseType_Adapter() {

    }

    public Dialog_InseType_Adapter(Context context, List<CmdRespMetadata_bxtypeinfo> testList) {
        this.context = context;
        this.testList = testList;
    }

    @Override
    public int getCount() {
        // Only null is checked here, because an empty list already gives a size of zero.
        return ((testList != null) ? testList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return (testList != null && testList.size() > 0 ? testList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHodler holder;

        if (convertView == null) {
            holder = new viewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dialog_insetype, null);
            holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);

            convertView.setTag(holder);
        } else {
            holder = (viewHodler) convertView.getTag();
        }

        if (testList != null && testList.size() > 0) {
            CmdRespMetadata_bxtypeinfo bxinfo = testList.get(position);
            if (bxinfo != null) {
                // Row 0 hides the price and description. Every other row shows them again, which
                // matters because a recycled view may come from position 0.
                if (position == 0) {
                    holder.tvType.setText(bxinfo.bxtypename);
                    holder.tvMoney.setVisibility(View.GONE);
                    holder.tvDesc.setVisibility(View.GONE);
                } else {
                    holder.tvType.setText(bxinfo.bxtypename);
                    holder.tvMoney.setVisibility(View.VISIBLE);
                    holder.tvDesc.setVisibility(View.VISIBLE);
                    // bxprice is a string and must hold a whole number for Long.parseLong. Any
                    // other text throws a NumberFormatException from getView.
                    String money = CommonUtils.formatAmount(Long.parseLong(bxinfo.bxprice), 0, 1, true);
                    holder.tvMoney.setText(money);
                }
            }
        }
        return convertView;
    }

    class viewHodler {
        private TextView tvType;
        private TextView tvMoney;
        private TextView tvDesc;
    }
}
