/*
 * Lists vouchers. Each row shows the price split into its integer part and its decimal part, the
 * name, a spend-threshold line, the expiry date, what the voucher applies to and the region it
 * covers. Entries come from the list passed to the constructor and are read by position in
 * getView, which reuses the row's holder stored as the view tag. An empty or null cityid shows the
 * nationwide text; otherwise the row names cityname.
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
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_voucherinfo;
import com.rennenex.sdk.util.CommonUtils;

import java.util.List;

/**
 * 红包列表适配器
 */

public class RedPacketAdapter extends BaseAdapter {

    Context context;

    List<CmdRespMetadata_voucherinfo> items;

    /**
     * Caches the seven text views of one row, so a recycled row skips the findViewById lookups.
     */
    static class RedPacketViewHolder {
        TextView priceInteger;
        TextView priceDouble;
        TextView packetName;
        //使用条件
        TextView condition;
        //有效时间
        TextView validTime;
        TextView applyTo;
        TextView district;
    }

    public RedPacketAdapter(Context context, List<CmdRespMetadata_voucherinfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return (items == null || items.size() <= 0) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return (items == null || items.size() <= 0) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RedPacketViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new RedPacketViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_redpacket_list, null);
            viewHolder.priceInteger = (TextView) convertView.findViewById(R.id.tvPriceinteger);
            viewHolder.priceDouble = (TextView) convertView.findViewById(R.id.tvPricedouble);
            viewHolder.packetName = (TextView) convertView.findViewById(R.id.tvRedpacketname);
            viewHolder.condition = (TextView) convertView.findViewById(R.id.tvWorkingcondition);
            viewHolder.validTime = (TextView) convertView.findViewById(R.id.tvValidtime);
            viewHolder.applyTo = (TextView) convertView.findViewById(R.id.tvApplyto);
            viewHolder.district = (TextView) convertView.findViewById(R.id.tvDistrict);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RedPacketViewHolder) convertView.getTag();
        }

        if (items != null && items.size() > 0) {
            // Besides the price, a row needs endtime to be at least 10 characters long, of which
            // only the first 10 are shown. It also needs svtype to be a valid index into the
            // svtype string-array resource.
            CmdRespMetadata_voucherinfo actInfo = items.get(position);
            if (actInfo != null) {
                // The formatted price is split at its first ".". A formatted text of "12.50" would
                // give "12" to the integer view and ".50" to the decimal view. This relies on
                // formatAmount's output containing a decimal point.
                String price = String.valueOf(CommonUtils.formatAmount(actInfo.price, 0, 2, true));
                viewHolder.priceInteger.setText(price.substring(0, price.indexOf(".")));
                viewHolder.priceDouble.setText(price.substring(price.indexOf("."), price.length()));
                // String.valueOf turns a null name into the text "null" rather than throwing.
                viewHolder.packetName.setText(String.valueOf(actInfo.name));
                //使用条件
                if(actInfo.limitprice > 0){
                    // A positive limitprice shows the threshold text, built from the formatted
                    // limit and the already formatted price. Zero or a negative value hides the
                    // view with INVISIBLE, which keeps its space in the row.
                    viewHolder.condition.setVisibility(View.VISIBLE);
                    viewHolder.condition.setText("使用条件 : " + "满" + CommonUtils.formatAmount(actInfo.limitprice, 0, 2, true) + "减" + price);
                }else{
                    viewHolder.condition.setVisibility(View.INVISIBLE);
                }
                //有效时间
                viewHolder.validTime.setText("有效时间 : " + actInfo.endtime.substring(0,10));
                //适用于
                viewHolder.applyTo.setText(context.getResources().getStringArray(R.array.svtype)[actInfo.svtype]);
                //适用地区
                if(TextUtils.isEmpty(actInfo.cityid))
                    viewHolder.district.setText("全国通用");
                else
                    viewHolder.district.setText("仅适用于" + actInfo.cityname + "地区");
            }
        }

        return convertView;
    }

}
