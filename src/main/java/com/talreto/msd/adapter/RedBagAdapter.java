/*
 * Lists vouchers with single selection. Row 0 is drawn as a shorter block showing the no-voucher
 * section, and every other row as a taller block showing the voucher's amount, name and end time.
 * selectedIndex, −1 until set, decides which row's select image is visible when bound. Each bound
 * select image is also kept in checkImages, and updateSelection walks that list to switch images
 * by their position tags without rebinding. clearCheckImages has to run before the first bind,
 * because checkImages starts null and getView adds to it unconditionally.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_voucherinfo;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class RedBagAdapter extends BaseAdapter {

    private Context context;
    private List<CmdRespMetadata_voucherinfo> items;
    private int selectedIndex;
    private List<ImageView> checkImages;

    public OnItemSelectedListener listener;

    /**
     * Leaves context and items null, and selectedIndex at 0 rather than −1.
     */
    public RedBagAdapter() {
    }

    public RedBagAdapter(Context context, List<CmdRespMetadata_voucherinfo> items) {
        this.context = context;
        this.items = items;
        this.selectedIndex = -1;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Empties the tracked images, or creates the list on first use; calling it before a full
     * rebind keeps images from earlier binds out of the list.
     */
    public void clearCheckImages() {
        if (checkImages != null) {
            checkImages.clear();
        } else {
            checkImages = new ArrayList<>();
        }
    }

    /**
     * Nothing is refreshed here; the new index takes effect on the next bind.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (items == null || items.size() <= 0) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_redbag_new, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvRedBagName);
            holder.endTimeText = (TextView) convertView.findViewById(R.id.tvRedBagEndTime);
            holder.bagImage = (ImageView) convertView.findViewById(R.id.imgRedBag);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.imgSelect);
            holder.bagLayout = (RelativeLayout) convertView.findViewById(R.id.layRedBag);
            holder.noBagLayout = (RelativeLayout) convertView.findViewById(R.id.rl_noredbag);
            holder.bagItemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_redbag);
            holder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (items == null || items.size() <= 0)
            return convertView;
        else {
            CmdRespMetadata_voucherinfo info = items.get(position);
            if (info == null)
                return convertView;

            // Position 0 gets the my_margin_100 height and shows the no-voucher section; other
            // positions get my_margin_160 and show the voucher section. Both branches set the same
            // top and bottom margins.
            if (position == 0) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.my_margin_100));
                layoutParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.my_margin_10), 0, (int) context.getResources().getDimension(R.dimen.my_margin_10));
                holder.bagLayout.setLayoutParams(layoutParams);
                holder.noBagLayout.setVisibility(View.VISIBLE);
                holder.bagItemLayout.setVisibility(View.GONE);
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.my_margin_160));
                layoutParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.my_margin_10), 0, (int) context.getResources().getDimension(R.dimen.my_margin_10));
                holder.bagLayout.setLayoutParams(layoutParams);
                holder.noBagLayout.setVisibility(View.GONE);
                holder.bagItemLayout.setVisibility(View.VISIBLE);
            }

            // name must be non-null, since toString is called on it.
            holder.nameText.setText(info.name.toString());

            String endTime = "";
            if (!TextUtils.isEmpty(info.endtime)) {
                // Keeps the first ten characters; a non-empty end time shorter than that throws
                // StringIndexOutOfBoundsException.
                endTime = info.endtime.substring(0, 10);
            }
            String moneyStr = CommonUtils.formatAmount(info.price, 0, 2, true);
            SpannableString ss = new SpannableString(moneyStr);
            // The whole part before the "." is drawn at font_33 and the fraction after it at
            // font_18, while the "." itself keeps the view's size; for "12.50" that gives [0,2)
            // large and [3,5) small. A string without "." makes indexOf return −1, and setSpan
            // then throws.
            ss.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.font_33)), 0, moneyStr.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.font_18)), moneyStr.indexOf(".") + 1, moneyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.moneyText.setText(ss);
            holder.endTimeText.setText(context.getResources().getString(R.string.yxsj) + " : " + endTime);

            holder.selectImage.setImageResource(R.drawable.button_list_xz_1);
            // updateSelection compares String.valueOf of this tag with the index, so the Integer
            // tag 3 matches index 3.
            holder.selectImage.setTag(position);
            if (selectedIndex == position) {
                holder.selectImage.setVisibility(View.VISIBLE);
            } else {
                holder.selectImage.setVisibility(View.GONE);
            }

            // A new click listener per bind keeps the captured position in step with recycled
            // rows.
            holder.bagLayout.setOnClickListener(new ItemClickListener(position));
            // Recycled image views are added again on each bind, so the list grows until it is
            // cleared; because their tags are rewritten, updateSelection still switches each one
            // by the position it now shows.
            checkImages.add(holder.selectImage);
        }
        return convertView;
    }

    public void updateSelection(int index) {
        selectedIndex = index;
        // Changes visibility directly on the tracked views instead of calling
        // notifyDataSetChanged.
        for (ImageView imageView : checkImages) {
            if (String.valueOf(imageView.getTag()).equals(String.valueOf(index))) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
        Logger.logVerbose("checkImageList==", checkImages.size() + "");
    }

    class ViewHolder {
        TextView nameText;
        TextView endTimeText;
        ImageView bagImage;
        ImageView selectImage;
        RelativeLayout bagLayout;
        RelativeLayout noBagLayout;
        RelativeLayout bagItemLayout;
        TextView moneyText;
    }

    class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // listener has no null check, so setListener must be called before rows can be
            // clicked; the listener hears the position before the images switch.
            listener.onSelected(position);
            updateSelection(position);
        }

    }

    public interface OnItemSelectedListener {
        public void onSelected(int index);
    }

}
