/*
 * Builds the main menu cards from a list of integer type codes. Each code from 0 to 6 picks a
 * card's background, title, text colors and body, and the card's prices, distances or waiting
 * counts come from a ModelMainDetail. The types list drives the row count, and the detail supplies
 * only the figures. Neither setter refreshes the list, so callers must call notifyDataSetChanged
 * afterwards. Codes 0 to 3 show a price-and-distance section, and codes 4 to 6 show a
 * waiting-order section. While detail is null, the cards still get their titles and colors but no
 * figures.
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
import com.talreto.msd.cmd.model.ModelMainDetail;
import com.rennenex.sdk.util.CommonUtils;

import java.util.List;

public class MainDetailAdapter extends BaseAdapter{

    private Context context;

    /**
     * Null until setDetail runs; every figure below is guarded by a null check on it.
     */
    private ModelMainDetail detail;

    /**
     * Each entry selects one card, so duplicate codes produce duplicate cards in list order.
     */
    private List<Integer> types;

    public MainDetailAdapter(Context context, List<Integer> types){
        this.context = context;
        this.types = types;
    }

    @Override
    public int getCount() {
        return types != null ? types.size() : 0;
    }

    /**
     * Replaces the detail reference only; rows keep their old figures until the ListView rebinds
     * them.
     */
    public void setDetail(ModelMainDetail detail){
        this.detail = detail;
    }

    public void setTypes(List<Integer> types) {
        this.types = types;
    }

    @Override
    public Object getItem(int i) {
        return types.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        MainItemHolder holder;
        if(v == null){
            holder = new MainItemHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_main_ps, null);
            holder.title = (TextView) v.findViewById(R.id.tv_name);
            holder.description = (TextView) v.findViewById(R.id.tv_descirt);
            holder.priceFrom = (TextView) v.findViewById(R.id.tv_price_from);
            holder.milesFrom = (TextView) v.findViewById(R.id.tv_miter_from);
            holder.waitNum = (TextView) v.findViewById(R.id.tv_wait_num);

            holder.thirdOrderLayout = (LinearLayout) v.findViewById(R.id.ll_third_order);
            holder.qbjLayout = (LinearLayout) v.findViewById(R.id.ll_qbj);
            holder.background = (ImageView) v.findViewById(R.id.iv_bg);
            holder.kiloLayout = (LinearLayout) v.findViewById(R.id.ll_kilo);

            v.setTag(holder);
        } else {
            holder = (MainItemHolder) v.getTag();
        }

        int type = types.get(i);
        // Both sections are hidden first, so a recycled row that last showed one card type does
        // not keep the other type's section; each case then turns on only the section it needs. A
        // code outside 0 to 6 matches no case, which leaves both sections hidden and every other
        // view as the recycled row had it.
        holder.qbjLayout.setVisibility(View.GONE);
        holder.thirdOrderLayout.setVisibility(View.GONE);
        switch (type){
            case 0:
                holder.background.setBackground(context.getResources().getDrawable(R.drawable.pic_sy_mdks));
                holder.title.setText(context.getString(R.string.md_distribution));
                holder.title.setTextColor(context.getResources().getColor(R.color.blue_detail));
                holder.priceFrom.setTextColor(context.getResources().getColor(R.color.blue_detail));
                holder.milesFrom.setTextColor(context.getResources().getColor(R.color.blue_detail));

                holder.qbjLayout.setVisibility(View.VISIBLE);
                holder.description.setText(context.getString(R.string.ps_ms));
                if( null != detail){
                    // A zero minimum hides the distance block, but milesFrom is still filled with
                    // "0". For example, minrpks 5 shows the block with "5".
                    if (detail.minrpks == 0) {
                        holder.kiloLayout.setVisibility(View.GONE);
                    } else {
                        holder.kiloLayout.setVisibility(View.VISIBLE);
                    }
                    holder.milesFrom.setText(""+ detail.minrpks);
                    // The price comes from ks_min_price, formatted by CommonUtils.formatAmount
                    // with the arguments 0, 2 and true; all four distribution cards use the same
                    // arguments.
                    holder.priceFrom.setText(CommonUtils.formatAmount(detail.ks_min_price, 0, 2, true));
                }
                break;
            // Same layout as case 0, but with the zs_color colors and the minrpzs and zs_min_price
            // figures; the description is the same ps_ms text.
            case 1:
                holder.background.setBackground(context.getResources().getDrawable(R.drawable.pic_sy_mdks));
                holder.title.setText(context.getString(R.string.file_distribution));
                holder.title.setTextColor(context.getResources().getColor(R.color.zs_color));
                holder.priceFrom.setTextColor(context.getResources().getColor(R.color.zs_color));
                holder.milesFrom.setTextColor(context.getResources().getColor(R.color.zs_color));

                holder.qbjLayout.setVisibility(View.VISIBLE);
                holder.description.setText(context.getString(R.string.ps_ms));
                if( null != detail){
                    if (detail.minrpzs == 0) {
                        holder.kiloLayout.setVisibility(View.GONE);
                    } else {
                        holder.kiloLayout.setVisibility(View.VISIBLE);
                    }
                    holder.milesFrom.setText(""+ detail.minrpzs);
                    holder.priceFrom.setText(CommonUtils.formatAmount(detail.zs_min_price, 0, 2, true));
                }

                break;
            // Uses the pic_sy_mdhy background and the hy_ms description, with minrphy deciding the
            // distance block and hy_min_price giving the price.
            case 2:
                holder.background.setBackground(context.getResources().getDrawable(R.drawable.pic_sy_mdhy));
                holder.title.setText(context.getString(R.string.bus_distribution));
                holder.title.setTextColor(context.getResources().getColor(R.color.hy_color));
                holder.priceFrom.setTextColor(context.getResources().getColor(R.color.hy_color));
                holder.milesFrom.setTextColor(context.getResources().getColor(R.color.hy_color));

                holder.qbjLayout.setVisibility(View.VISIBLE);
                holder.description.setText(context.getString(R.string.hy_ms));
                if( null != detail){
                    if (detail.minrphy == 0) {
                        holder.kiloLayout.setVisibility(View.GONE);
                    } else {
                        holder.kiloLayout.setVisibility(View.VISIBLE);
                    }
                    holder.milesFrom.setText(""+ detail.minrphy);
                    holder.priceFrom.setText(CommonUtils.formatAmount(detail.hy_min_price, 0, 2, true));
                }
                break;
            // Uses pic_sy_mddg and dg_ms, with minrpdg and dg_min_price as the figures, following
            // the same zero rule as the cards above.
            case 3:
                holder.background.setBackground(context.getResources().getDrawable(R.drawable.pic_sy_mddg));
                holder.title.setText(context.getString(R.string.purchasing_distribution));
                holder.title.setTextColor(context.getResources().getColor(R.color.dg_color));
                holder.priceFrom.setTextColor(context.getResources().getColor(R.color.dg_color));
                holder.milesFrom.setTextColor(context.getResources().getColor(R.color.dg_color));

                holder.qbjLayout.setVisibility(View.VISIBLE);
                holder.description.setText(context.getString(R.string.dg_ms));
                if( null != detail){
                    if (detail.minrpdg == 0) {
                        holder.kiloLayout.setVisibility(View.GONE);
                    } else {
                        holder.kiloLayout.setVisibility(View.VISIBLE);
                    }
                    holder.milesFrom.setText(""+ detail.minrpdg);
                    holder.priceFrom.setText(CommonUtils.formatAmount(detail.dg_min_price, 0, 2, true));
                }
                break;
            // Codes 4 to 6 show the waiting-order section instead of prices. The distance block is
            // hidden, and the description is set, only once detail is present.
            case 4:
                holder.background.setBackground(context.getResources().getDrawable(R.drawable.pic_sy_elm));
                holder.title.setText(context.getString(R.string.elm));
                holder.title.setTextColor(context.getResources().getColor(R.color.elm_color));
                holder.thirdOrderLayout.setVisibility(View.VISIBLE);
                holder.waitNum.setTextColor(context.getResources().getColor(R.color.elm_color));
                if( null != detail){
                    holder.kiloLayout.setVisibility(View.GONE);
                    holder.description.setText(context.getString(R.string.elm_ms));
                    // Case 4 reads otherordernum1, case 5 reads otherordernum3 and case 6 reads
                    // otherordernum2, so the counter index does not follow the code order. String
                    // concatenation prints the count in decimal.
                    holder.waitNum.setText(""+detail.otherordernum1);
                }
                break;
            case 5:
                holder.background.setBackground(context.getResources().getDrawable(R.drawable.pic_sy_mtwm));
                holder.title.setText(context.getString(R.string.mt));
                holder.title.setTextColor(context.getResources().getColor(R.color.mt_color));
                holder.thirdOrderLayout.setVisibility(View.VISIBLE);
                holder.waitNum.setTextColor(context.getResources().getColor(R.color.mt_color));
                if( null != detail){
                    holder.kiloLayout.setVisibility(View.GONE);
                    holder.description.setText(context.getString(R.string.mt_ms));
                    holder.waitNum.setText(""+detail.otherordernum3);
                }
                break;
            case 6:
                holder.background.setBackground(context.getResources().getDrawable(R.drawable.pic_sy_bdwm));
                holder.title.setText(context.getString(R.string.bd));
                holder.title.setTextColor(context.getResources().getColor(R.color.baidu));
                holder.waitNum.setTextColor(context.getResources().getColor(R.color.baidu));
                holder.thirdOrderLayout.setVisibility(View.VISIBLE);
                if( null != detail){
                    holder.kiloLayout.setVisibility(View.GONE);
                    holder.description.setText(context.getString(R.string.bd_ms));
                    holder.waitNum.setText(""+detail.otherordernum2);
                }
                break;
        }
        return v;
    }

    /**
     * One holder per inflated row. Every field is looked up once, and each bind then only rewrites
     * text, colors, backgrounds and visibility.
     */
    private static class MainItemHolder {
        ImageView background;

        TextView title;
        TextView description;
        TextView priceFrom;
        TextView milesFrom;

        TextView waitNum;

        LinearLayout kiloLayout;
        LinearLayout qbjLayout ;
        LinearLayout thirdOrderLayout;
    }
}
