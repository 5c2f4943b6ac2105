/*
 * Lists recharge options. Each row shows the recharge amount and the bonus amount, both formatted
 * by CommonUtils.formatAmount with the same arguments, plus an icon shown only when the option's
 * type is 2. The list is held as passed to the constructor. The no-argument constructor leaves
 * context and items null, so getCount reports 0 and no row is built.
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
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_czxjqtypeinfo;
import com.rennenex.sdk.util.CommonUtils;

import java.util.ArrayList;

/**
 * 充值列表
 */
public class RechargeAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<CmdRespMetadata_czxjqtypeinfo> items;

    public RechargeAdapter() {
    }

    public RechargeAdapter(Context context, ArrayList<CmdRespMetadata_czxjqtypeinfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than throwing when the list is null or empty. A position past the
        // end of a non-empty list still throws.
        return (items == null || items.size() <= 0) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RechargeViewHolder viewHolder = null;
        // A recycled row already carries its holder as its tag, so inflating and the findViewById
        // lookups happen once per row view.
        if (convertView == null) {
            viewHolder = new RechargeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_recharge, null);
            viewHolder.money = (TextView) convertView.findViewById(R.id.tvChargemoney);
            viewHolder.zsMoney = (TextView) convertView.findViewById(R.id.tvChargezsmoney);
            viewHolder.vipIcon = (ImageView) convertView.findViewById(R.id.iv_sc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RechargeViewHolder) convertView.getTag();
        }

        // With a null entry the two texts keep whatever the recycled row last showed, while the
        // icon is still hidden below.
        if (items != null && items.size() > 0) {
            CmdRespMetadata_czxjqtypeinfo rechargeInfo = items.get(position);
            if (rechargeInfo != null) {
                // 充值金额
                viewHolder.money.setText(CommonUtils.formatAmount(rechargeInfo.money, 0, 2, false));
                // 赠送的值
                viewHolder.zsMoney.setText(CommonUtils.formatAmount(rechargeInfo.zsmoney, 0, 2, false));
            }
            // Type 2 shows the icon. Every other type, and a null entry, hides it, so a recycled
            // row never keeps an icon from a previous option.
            if (rechargeInfo != null && rechargeInfo.type == 2) {
                viewHolder.vipIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.vipIcon.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class RechargeViewHolder {
        private TextView money;
        private TextView zsMoney;
        private ImageView vipIcon;
    }
}
