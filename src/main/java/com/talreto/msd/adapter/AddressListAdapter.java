/*
 * Shows the entries of a List<DBdataAddress_Always> in rows of R.layout.item_my_address, with
 * name, mobile and a city-plus-address-plus-room line. The last position is drawn as a clear row
 * instead of an address, so the final list element's own fields are never shown. Every row's edit
 * area, the clear row's included, reports its position to the AddressEditListener set through
 * setListener.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.dbdata.DBdataAddress_Always;
import com.talreto.msd.global.AppPreferences;

import java.util.List;

/**
 * 常用地址的适配器
 */

public class AddressListAdapter extends BaseAdapter {

    private AddressEditListener listener;
    private Context context;
    private AppPreferences addressStore;
    private List<DBdataAddress_Always> addresses;

    public AddressListAdapter(Context context, List<DBdataAddress_Always> addresses) {
        this.context = context;
        this.addresses = addresses;
        addressStore = new AppPreferences(context);
    }

    /**
     * Only replaces the reference; the ListView picks up the new list after notifyDataSetChanged
     * is called on this adapter.
     */
    public void setAddresses(List<DBdataAddress_Always> addresses) {
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return addresses != null ? addresses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views cached in a holder kept as the tag, while recycled
        // rows reuse the holder, so both visibility branches below are needed to undo a previous
        // binding.
        AddressViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new AddressViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_address, null);
            viewHolder.defaultLabel = (TextView) convertView.findViewById(R.id.tv_default);
            viewHolder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.editLayout = (RelativeLayout) convertView.findViewById(R.id.layEdit);
            viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.editImage = (ImageView) convertView.findViewById(R.id.imgEdit);
            viewHolder.mobileText = (TextView) convertView.findViewById(R.id.tv_mobile);
            viewHolder.clearLayout = (RelativeLayout) convertView.findViewById(R.id.rl_clear);
            viewHolder.normalLayout = (RelativeLayout) convertView.findViewById(R.id.rl_normal);
            viewHolder.topView = convertView.findViewById(R.id.view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AddressViewHolder) convertView.getTag();
        }
        if (addresses != null && addresses.size() > 0) {
            // The index size minus one gets the clear layout; with three entries, positions 0 and
            // 1 show addresses and position 2 shows the clear row.
            if (position == addresses.size() - 1) {
                viewHolder.clearLayout.setVisibility(View.VISIBLE);
                viewHolder.normalLayout.setVisibility(View.GONE);
            } else {
                viewHolder.clearLayout.setVisibility(View.GONE);
                viewHolder.normalLayout.setVisibility(View.VISIBLE);
                final DBdataAddress_Always always = addresses.get(position);

                if (always != null) {
                    // Rows in this list never show the default label.
                    viewHolder.defaultLabel.setVisibility(View.GONE);

                    viewHolder.nameText.setText(always.rec_name);
                    // Plain concatenation with no separator; a null field appears as the text
                    // null.
                    viewHolder.addressText.setText(always.cityname + always.rec_address + always.rec_room);
                    viewHolder.mobileText.setText(always.rec_mobile);
                }
            }

        }
        // Top spacer only above the first row, reset to gone on recycled rows.
        if (position == 0) {
            viewHolder.topView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topView.setVisibility(View.GONE);
        }
        // The edit icon and click listener are set on every row, the clear row included, outside
        // the data checks.
        viewHolder.editImage.setImageResource(R.drawable.button_zjjd);
        viewHolder.editLayout.setOnClickListener(new PositionClickListener(position));

        return convertView;
    }

    public void setListener(AddressEditListener listener) {
        this.listener = listener;
    }

    private static class AddressViewHolder {
        TextView addressText;
        TextView nameText;
        TextView mobileText;
        TextView defaultLabel;
        RelativeLayout editLayout;
        ImageView iconImage;
        ImageView editImage;
        RelativeLayout clearLayout;
        RelativeLayout normalLayout;
        View topView;
    }

    public interface AddressEditListener {
        void onAddressEdit(int position);
    }

    /**
     * Holds the position given at bind time and passes it to the listener on tap.
     */
    class PositionClickListener implements View.OnClickListener {
        int position;

        public PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            listener.onAddressEdit(position);
        }
    }
}
