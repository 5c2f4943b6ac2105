/*
 * Renders order records as list rows that show a service-type label, a status time and a formatted
 * amount, each row with a tappable check area. getView reuses rows through a ViewHolder stored in
 * the view tag and attaches a fresh ItemCheckListener on each bind. That listener flips the row's
 * check image and reports the new state to the optional OnCheckChangedListener. The showCheck
 * flag, changed by setShowCheck or hideChecks, sets the check image's visibility on every bind,
 * and both setters call notifyDataSetChanged so visible rows are rebound.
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
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.rennenex.sdk.util.CommonUtils;

import java.util.List;

public class DebitNoteAdapter extends BaseAdapter {

    Context context;

    OnCheckChangedListener listener;

    boolean showCheck = false;
    boolean enabled = false;

    List<CmdRespMetadata_orderinfo_new> items;

    public DebitNoteAdapter(Context context, List<CmdRespMetadata_orderinfo_new> infos) {
        super();
        this.context = context;
        this.items = infos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        if (items == null || items.size() <= 0)
            return 0;
        else
            return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is null or empty; otherwise an out-of-range position
        // throws from List.get.
        if (items == null || items.size() <= 0)
            return null;
        else
            return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change when rows are inserted or removed.
        return (long) position;
    }

    public void setListener(OnCheckChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflating the row and looking up its five child views happens only for a new row; a
        // recycled row gets the same holder back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the inflater does not apply the layout parameters declared on
            // the row layout's root.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_debitnote, null);
            holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.layCheck);
            holder.checkImage = (ImageView) convertView.findViewById(R.id.imgCheck);
            holder.typeText = (TextView) convertView.findViewById(R.id.tvType);
            holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
            holder.priceText = (TextView) convertView.findViewById(R.id.tvPrice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (items == null || items.size() <= 0)
            return convertView;
        else {
            CmdRespMetadata_orderinfo_new order = items.get(position);
            // A null entry returns the view as it is, so a recycled row keeps the content it last
            // showed.
            if (order == null)
                return convertView;

            String typeStr = "";

            // Flags 0 to 3 each pick their own label, and any other value falls back to the flag 0
            // label; for example, serviceflag 7 shows md_distribution.
            if (order.serviceflag == 0) {
                //门店
                typeStr = context.getString(R.string.md_distribution);
            } else if (order.serviceflag == 1) {
                //购买
                typeStr = context.getString(R.string.purchasing_distribution);
            } else if (order.serviceflag == 2) {
                //文件
                typeStr = context.getString(R.string.file_distribution);
            } else if (order.serviceflag == 3) {
                //行业
                typeStr = context.getString(R.string.bus_distribution);
            } else {
                typeStr = context.getString(R.string.md_distribution);
            }
            holder.typeText.setText(typeStr);
            holder.timeText.setText(order.orderstatustime);
            holder.priceText.setText(CommonUtils.formatAmount(order.paymoney, 0, 2, true));

            // A new listener is created on every bind so that it holds this row's current position
            // and check image, not those of an earlier row that used the same view.
            holder.checkLayout.setOnClickListener(new ItemCheckListener(position, holder.checkImage));

            // Each bind resets visibility from showCheck, so a row's individual toggle is replaced
            // the next time the row is bound.
            if (showCheck) {
                holder.checkImage.setVisibility(View.VISIBLE);
            } else {
                holder.checkImage.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
        notifyDataSetChanged();
    }

    public void hideChecks() {
        this.showCheck = false;
        notifyDataSetChanged();
    }

    /**
     * Takes the checked state from the check image: a visible image becomes hidden and reports
     * false, and a hidden one becomes visible and reports true, so the field mirrors the image
     * after each click.
     */
    class ItemCheckListener implements View.OnClickListener {

        boolean checked;
        int position;
        ImageView imageView;

        public ItemCheckListener(int position, ImageView imageView) {
            this.position = position;
            this.imageView = imageView;
        }

        @Override
        public void onClick(View v) {
            if (imageView.getVisibility() == View.VISIBLE) {
                imageView.setVisibility(View.GONE);
                checked = false;
            } else {
                imageView.setVisibility(View.VISIBLE);
                checked = true;
            }

            // The listener is optional; without one, a click only changes the image.
            if (listener != null)
                listener.onItemChecked(imageView, position, checked);
        }

    }

    static class ViewHolder {
        private LinearLayout checkLayout;
        private ImageView checkImage;
        private TextView typeText;
        private TextView timeText;
        private TextView priceText;
    }

    /**
     * Receives the row's check image, its position and the state after the toggle.
     */
    public interface OnCheckChangedListener {
        public void onItemChecked(ImageView view, int position, boolean checked);
    }

}
