/*
 * Lists shops. Each row shows an avatar loaded through the passed CmdServiceClient, a name, a
 * distance in metres or kilometres, a star-level icon, an icon shown only when mysvnum is
 * positive, and counts of paid and lost orders. The list and the loader are held as passed to the
 * constructor. getView reads one entry by position and reuses the row's holder from the view tag.
 */
package com.talreto.msd.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_shopinfo;
import com.talreto.msd.service.CmdServiceClient;
import com.talreto.msd.ui.CircleImageView;

import java.math.BigDecimal;
import java.util.List;

/**
 * 商户列表
 */

public class ShopListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Only handed on to CircleImageView.loadImage to fetch each shop photo.
     */
    private CmdServiceClient imageLoader;
    private List<CmdRespMetadata_shopinfo> shops;

    public ShopListAdapter(Activity context,
                           List<CmdRespMetadata_shopinfo> shops,
                           CmdServiceClient imageLoader) {
        this.context = context;
        this.shops = shops;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return shops != null ? shops.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Expects a non-null list. Only getCount tolerates a null one.
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShopViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ShopViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_ps_list, null);
            viewHolder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
            viewHolder.safe = (TextView) convertView.findViewById(R.id.tv_safe);
            viewHolder.serviceNum = (TextView) convertView.findViewById(R.id.tv_service_num);
            viewHolder.psName = (TextView) convertView.findViewById(R.id.tv_ps_name);
            viewHolder.fwIcon = (ImageView) convertView.findViewById(R.id.iv_fw);
            viewHolder.xyIcon = (ImageView) convertView.findViewById(R.id.iv_xy);
            viewHolder.userPhoto = (CircleImageView) convertView.findViewById(R.id.imgUserPhoto);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShopViewHolder) convertView.getTag();
        }
        CmdRespMetadata_shopinfo entity = shops.get(position);
        // A positive mysvnum shows the icon. Zero or less removes it with GONE, so it takes no
        // space.
        if (entity.mysvnum > 0) {
            viewHolder.fwIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.fwIcon.setVisibility(View.GONE);
        }
        // 信用
        switch (entity.comment_stars) {
            // Values 0 to 4 each pick their own drawable. Any other value, including 5, negatives
            // and anything larger, falls to the default drawable.
            case 0:
                viewHolder.xyIcon.setImageResource(R.drawable.pic_psy_dj_0_psylb);
                break;
            case 1:
                viewHolder.xyIcon.setImageResource(R.drawable.pic_psy_dj_1_psylb);
                break;
            case 2:
                viewHolder.xyIcon.setImageResource(R.drawable.pic_psy_dj_2_psylb);
                break;
            case 3:
                viewHolder.xyIcon.setImageResource(R.drawable.pic_psy_dj_3_psylb);
                break;
            case 4:
                viewHolder.xyIcon.setImageResource(R.drawable.pic_psy_dj_4_psylb);
                break;
            default:
                viewHolder.xyIcon.setImageResource(R.drawable.pic_psy_dj_5_psylb);
                break;
        }
        // 商户头像
        if (!TextUtils.isEmpty(entity.rz_photo)) {
            // A non-empty rz_photo goes to loadImage with 0 as the last argument. An empty or null
            // one sets the default drawable, which also replaces a photo left on a recycled row.
            viewHolder.userPhoto.loadImage(imageLoader, entity.rz_photo, 0);
        } else {
            viewHolder.userPhoto.setImageResource(R.drawable.pic_mrtx);
        }
        // 商户名称
        if (!TextUtils.isEmpty(entity.rz_name)) {
            viewHolder.psName.setText(entity.rz_name);
        } else {
            // Cleared explicitly so a recycled row does not keep another shop's name.
            viewHolder.psName.setText("");
        }
        // 距离
        if (!TextUtils.isEmpty(entity.juli)) {
            // juli must be numeric text, otherwise parseFloat throws NumberFormatException.
            float distance = Float.parseFloat(entity.juli);
            // 当超过1000米时为单位为千米
            if (distance > 1000) {
                // Above 1000 the value is divided by 1000 and rounded half up to one decimal
                // place. 1234 becomes 1.234 and then 1.2, and 1250 becomes 1.25 and then 1.3.
                // Exactly 1000 takes the metre branch.
                BigDecimal b = new BigDecimal(distance / 1000);
                double kmDistance = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                viewHolder.distance.setText(kmDistance + context.getString(R.string.k_meter));
            } else {
                // Concatenating a float keeps a decimal part, so 350 shows as 350.0 followed by
                // the metre string.
                viewHolder.distance.setText(distance + context.getString(R.string.meter));
            }
        } else {
            viewHolder.distance.setText("");
        }
        // 服务单数
        if (!TextUtils.isEmpty(entity.orderpay_num + "")) {
            // Concatenating with "" gives a non-empty string for any value, so the count and the
            // order-unit string are set on every row.
            viewHolder.serviceNum.setText(entity.orderpay_num + context.getString(R.string.dan));
        }
        // 遗失物品数
        if (!TextUtils.isEmpty(entity.orderlost_num + "")) {
            // Same as above: the lost-item count and its unit are set on every row.
            viewHolder.safe.setText(entity.orderlost_num + context.getString(R.string.jian));
        }
        return convertView;
    }

    private static class ShopViewHolder {
        TextView distance;
        TextView safe;
        TextView serviceNum;
        TextView psName;
        ImageView fwIcon;
        ImageView xyIcon;
        CircleImageView userPhoto;
    }
}
