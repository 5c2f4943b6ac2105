/*
 * Binds a list of CmdRespMetadata_useraddrinfo records into rows of R.layout.item_address_book,
 * showing name, mobile and a three-colour city-and-address line for each. While a row whose
 * is_default is 0 is bound, it gets the default label and icon and also writes its fields into
 * AppPreferences through setAddressMessage. Because of this, the stored value is rewritten
 * whenever that row is scrolled into view or redrawn. Taps on a row's edit area are passed, with
 * the row position, to the AddressEditListener given through setListener.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_useraddrinfo;
import com.talreto.msd.global.AppPreferences;
import com.rennenex.sdk.util.CommonUtils;

import java.util.List;

/**
 * 新的我的地址簿适配器
 */
public class AddressBookAdapter extends BaseAdapter {

    private AddressEditListener listener;
    private Context context;
    private List<CmdRespMetadata_useraddrinfo> addresses;
    /**
     * Preferences wrapper written only from getView; it holds one comma-joined address string for
     * the default row.
     */
    private AppPreferences addressStore;

    public AddressBookAdapter(Context context, List<CmdRespMetadata_useraddrinfo> addresses) {
        this.context = context;
        this.addresses = addresses;
        addressStore = new AppPreferences(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return addresses != null ? addresses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new row is inflated and its child views cached in a holder stored
        // as the view tag, and later calls reuse that holder, so each view state below must be set
        // on both branches of its condition.
        AddressBookViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new AddressBookViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address_book, null);
            viewHolder.defaultLabel = (TextView) convertView.findViewById(R.id.tv_default);
            viewHolder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.editLayout = (RelativeLayout) convertView.findViewById(R.id.layEdit);
            viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.mobileText = (TextView) convertView.findViewById(R.id.tv_mobile);
            viewHolder.topView = convertView.findViewById(R.id.view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AddressBookViewHolder) convertView.getTag();
        }
        if (addresses != null && addresses.size() > 0) {
            final CmdRespMetadata_useraddrinfo metadata_useraddrinfo = addresses.get(position);
            if (metadata_useraddrinfo != null) {
                // Here an is_default of 0 marks the default address; every other value is drawn as
                // an ordinary row.
                if (metadata_useraddrinfo.is_default == 0) {
                    viewHolder.iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_dtxz_db));
                    viewHolder.defaultLabel.setVisibility(View.VISIBLE);

                    // Stores nine fields joined by commas in the order addr, lat, lng, cityid,
                    // name, mobile, room, describe, cityname.
                    addressStore.setAddressMessage(metadata_useraddrinfo.addr + "," + metadata_useraddrinfo.lat
                            + "," + metadata_useraddrinfo.lng + "," + metadata_useraddrinfo.cityid + ","
                            + metadata_useraddrinfo.name + "," + metadata_useraddrinfo.mobile + ","
                            + metadata_useraddrinfo.room + "," + metadata_useraddrinfo.describe + "," + metadata_useraddrinfo.cityname);
                } else {
                    // A non-default first row clears the stored address only when the list holds
                    // no default address. Rows are bound as they scroll into view, so the stored
                    // value follows whichever of these rows was bound last.
                    if(position==0 && !hasDefaultAddress()){
                        addressStore.setAddressMessage("");
                    }
                    viewHolder.iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_list_dzh));
                    viewHolder.defaultLabel.setVisibility(View.GONE);
                }

                viewHolder.nameText.setText(metadata_useraddrinfo.name);
                // Builds "[" + cityname + "]" + addr + room as three pieces, passed with the
                // colours c44, blue_detail and c44 in that order.
                Spannable spannable = CommonUtils.spanThreeColors("[", metadata_useraddrinfo.cityname, "]" + metadata_useraddrinfo.addr + metadata_useraddrinfo.room, context.getResources().getColor(R.color.c44), context.getResources().getColor(R.color.blue_detail), context.getResources().getColor(R.color.c44));

                viewHolder.addressText.setText(spannable);
                viewHolder.editLayout.setOnClickListener(new PositionClickListener(position));
                viewHolder.mobileText.setText(metadata_useraddrinfo.mobile);

            }
        }
        // Only the first row shows the top spacer view; the else branch resets it on recycled
        // rows.
        if (position == 0) {
            viewHolder.topView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topView.setVisibility(View.GONE);
        }

        // Set again here so a recycled row gets this position's listener even when the list is
        // empty or the item is null and the block above was skipped.
        viewHolder.editLayout.setOnClickListener(new PositionClickListener(position));
        return convertView;
    }

    public void setListener(AddressEditListener listener) {
        this.listener = listener;
    }

    private boolean hasDefaultAddress() {
        // Returns true at the first non-null entry with is_default 0 and skips null entries; since
        // getView calls it when binding a non-default row 0, the whole list may be walked on each
        // such bind.
        for (CmdRespMetadata_useraddrinfo info : addresses) {
            if (info != null && info.is_default == 0) {
                return true;
            }
        }
        return false;
    }

    private static class AddressBookViewHolder {
        TextView addressText;
        TextView nameText;
        TextView mobileText;
        TextView defaultLabel;
        RelativeLayout editLayout;
        ImageView iconImage;
        View topView;
    }

    public interface AddressEditListener {
        void onAddressEdit(int position);
    }

    /**
     * Captures the row position at bind time so a tap reports the row that was drawn into this
     * view.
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
