/*
 * Adapts a list of BluetoothDevice objects into ListView rows, each showing the device name and
 * address and a connect button. The button's label, colors and background depend on whether the
 * device matches the address in the value stored in AppPreferences, and on the state reported by
 * MSDApplication.printerService. getView reuses rows through a holder tag and rewrites every view
 * it touches on each bind. Button taps go to an OnConnectClickListener set through setListener.
 * The devices list is held by reference, so a caller that changes it must call
 * notifyDataSetChanged to refresh the rows.
 */
package com.talreto.msd.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.global.AppPreferences;
import com.talreto.msd.global.MSDApplication;

import java.util.ArrayList;
import java.util.List;

public class BluetoothListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Public, and replaced by the constructor argument, so the initial empty list is discarded.
     * getCount treats null as zero rows, but getItem and getView index it directly.
     */
    public List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

    private OnConnectClickListener listener;
    /**
     * Read on every bind to get the stored device value; nothing in this adapter writes it.
     */
    private AppPreferences connectStore;

    public BluetoothListAdapter(Context context, List<BluetoothDevice> devices,
                                AppPreferences connectStore) {
        this.context = context;
        this.devices = devices;
        this.connectStore = connectStore;
    }

    @Override
    public int getCount() {
        return devices != null ? devices.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return devices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Final so that the click listener created below can read the button's current label.
        final BluetoothItemHolder holder;
        if (view == null) {
            holder = new BluetoothItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_bluetooth, null);
            holder.address = (TextView) view.findViewById(R.id.tv_address);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            holder.connect = (TextView) view.findViewById(R.id.tv_connect);
            holder.longLine = view.findViewById(R.id.view_long);
            holder.shortLine = view.findViewById(R.id.view_short);
            // The tag links a recycled row to its holder, so later binds skip the findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (BluetoothItemHolder) view.getTag();
        }

        BluetoothDevice device = devices.get(position);
        if (!TextUtils.isEmpty(device.getName())) {
            holder.name.setText(device.getName());
        } else {
            // Devices with a null or empty name show the literal text "null".
            holder.name.setText("null");
        }
        holder.address.setText(device.getAddress());

        // the second comma-separated part of the stored value is compared with the device address
        String deviceName = connectStore.getDeviceName();
        // a stays empty unless the stored value splits into exactly two parts. A missing value,
        // "X" or "X,Y,Z" never matches any device, while "X,Y" gives "Y".
        String a = "";
        if (!TextUtils.isEmpty(deviceName)) {
            String[] split = deviceName.split(",");
            if (split.length == 2) {
                a = split[1];
            }
        }
        // Only when the service state is 3 can a row show the disconnect look. Any other state
        // shows every row as connectable, whatever the stored address holds.
        if (MSDApplication.printerService.getState() == 3) {
            if (a.equals(device.getAddress())) {
                holder.connect.setText(context.getString(R.string.disconnect));
                holder.address.setTextColor(context.getResources().getColor(R.color.blue_detail));
                holder.name.setTextColor(context.getResources().getColor(R.color.blue_detail));
                holder.connect.setTextColor(context.getResources().getColor(R.color.c44));
                holder.connect.setBackground(context.getResources()
                        .getDrawable(R.drawable.corners_gray_deep_5));
            } else {
                holder.connect.setText(context.getString(R.string.connect));
                holder.address.setTextColor(context.getResources().getColor(R.color.gray_88));
                holder.name.setTextColor(context.getResources().getColor(R.color.gray_88));
                holder.connect.setTextColor(context.getResources().getColor(R.color.blue_detail));
                holder.connect.setBackground(context.getResources()
                        .getDrawable(R.drawable.bg_blue_white_5dp));
            }
        } else {
            holder.connect.setText(context.getString(R.string.connect));
            holder.address.setTextColor(context.getResources().getColor(R.color.gray_88));
            holder.name.setTextColor(context.getResources().getColor(R.color.gray_88));
            holder.connect.setTextColor(context.getResources().getColor(R.color.blue_detail));
            holder.connect.setBackground(context.getResources()
                    .getDrawable(R.drawable.bg_blue_white_5dp));
        }

        // A new listener is attached on each bind and replaces the one from the row's previous
        // position, so position always refers to the item currently shown.
        holder.connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = 0;
                // The type is derived from the label set just above: 1 when it reads the connect
                // string, 0 for anything else, such as the disconnect string. setListener must
                // have been called before the first tap.
                if (holder.connect.getText().toString().equals(context.getString(R.string.connect))) {
                    i = 1;
                } else {
                    i = 0;
                }
                listener.onConnectClick2(position, i);
            }
        });

        // The last row shows the long separator and hides the short one; every other row does the
        // opposite.
        if (position == devices.size() - 1) {
            holder.longLine.setVisibility(View.VISIBLE);
            holder.shortLine.setVisibility(View.GONE);
        } else {
            holder.longLine.setVisibility(View.GONE);
            holder.shortLine.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public void setListener(OnConnectClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped row's position and a type of 1 when the button read the connect string,
     * otherwise 0.
     */
    public interface OnConnectClickListener {
        public void onConnectClick2(int position, int type);

    }

    /**
     * Caches the row's child views once per inflated row.
     */
    private static class BluetoothItemHolder {
        TextView name;
        TextView address;
        TextView connect;
        View longLine;
        View shortLine;
    }

}
