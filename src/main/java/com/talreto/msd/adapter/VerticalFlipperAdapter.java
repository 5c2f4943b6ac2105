/*
 * Builds each flipper item as one colored sentence from a Model_OtherBuy record: the user name
 * followed by "*", the at string, the shop name, the buy string and the goods name. The three data
 * parts are drawn in blue_detail and the two joining strings in gray_88. A second text appends the
 * songda string to the record's svtime. createView only inflates the layout, and bindView fills
 * it.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.model.Model_OtherBuy;
import com.talreto.msd.ui.flipper.FlipperAdapter;

import java.util.List;

public class VerticalFlipperAdapter extends FlipperAdapter<Model_OtherBuy> {

    private Context context;
    private List<Model_OtherBuy> items;

    public VerticalFlipperAdapter(Context context, List<Model_OtherBuy> items) {
        super(context, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View createView(int position) {
        return inflater.inflate(R.layout.view_vertical_flipper, null);
    }

    @Override
    public View bindView(int position, View view, Model_OtherBuy data) {
        // A null view yields null instead of a bound row.
        if (view == null) {
            return null;
        }
        TextView tv_first_discirt = (TextView) view.findViewById(R.id.tv_first_discirt);
        TextView tv_first_time = (TextView) view.findViewById(R.id.tv_first_time);
        // The record comes from this adapter's own list at position; the data argument is not
        // read.
        Model_OtherBuy buy = items.get(position);

        // A null user name becomes the text "null*" through string concatenation, but a null shop
        // or goods name throws when its length is taken below.
        String username = buy.getUsername() + "*";
        String atStr = context.getString(R.string.at);
        String shopname = buy.getShopname();
        String buyStr = context.getString(R.string.str_buy);
        String goodsname = buy.getGoodsname();
        Spannable spa = new SpannableString(username + atStr + shopname
                + buyStr + goodsname);
        // Each span starts where the previous one ends, found by summing the part lengths; with
        // lengths 3, 1, 4, 2 and 5, the spans are [0,3), [3,4), [4,8), [8,10) and [10,15).
        spa.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_detail)),
                0,
                username.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );

        spa.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray_88)),
                username.length(),
                username.length()
                        + atStr.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );

        spa.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_detail)),
                username.length()
                        + atStr.length(),
                username.length()
                        + atStr.length() + shopname.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );

        spa.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray_88)),
                username.length()
                        + atStr.length() + shopname.length(),
                username.length()
                        + atStr.length() + shopname.length() + buyStr.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );

        spa.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_detail)),
                username.length()
                        + atStr.length() + shopname.length() + buyStr.length(),
                username.length()
                        + atStr.length() + shopname.length() + buyStr.length() + goodsname.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        tv_first_discirt.setText(spa);
        tv_first_time.setText(buy.getSvtime() + context.getString(R.string.songda));
        return view;
    }

}
