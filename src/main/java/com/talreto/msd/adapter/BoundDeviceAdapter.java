/*
 * Binds bonded Bluetooth devices to ListView rows that show the device name and a connect button,
 * with the address view hidden. Each row is marked as connected when the service state is 3 and
 * the address stored in AppPreferences equals the device address. getView reuses rows through a
 * holder tag. Taps are reported to an OnBoundConnectClickListener with the row position and a
 * connect-or-other flag. The adapter keeps the caller's list reference and does not refresh
 * itself.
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

public class BoundDeviceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Overwritten by the constructor, so the row source is whatever list the caller passed, and
     * that list may be null.
     */
    public List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

    /**
     * Only read, to get the stored device value during each bind.
     */
    private AppPreferences connectStore;

    private OnBoundConnectClickListener listener;

    public BoundDeviceAdapter(Context context, List<BluetoothDevice> devices,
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
        // Final so that the click handler can read the label that this bind assigns.
        final BoundItemHolder holder;
        if (view == null) {
            holder = new BoundItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_bound, null);
            holder.address = (TextView) view.findViewById(R.id.tv_address);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            holder.connect = (TextView) view.findViewById(R.id.tv_connect);
            holder.longLine = view.findViewById(R.id.view_long);
            holder.shortLine = view.findViewById(R.id.view_short);
            view.setTag(holder);
        } else {
            holder = (BoundItemHolder) view.getTag();
        }

        // The address is hidden on every row, yet it is still filled and recolored below, so only
        // the name and the button are visible.
        holder.address.setVisibility(View.GONE);

        BluetoothDevice device = devices.get(position);
        if (!TextUtils.isEmpty(device.getName())) {
            holder.name.setText(device.getName());
        } else {
            // A device with a null or empty name shows the literal text "null".
            holder.name.setText("null");
        }
        holder.address.setText(device.getAddress());

        // the second comma-separated part of the stored value is compared with the device address
        String deviceName = connectStore.getDeviceName();
        // Holds the part after the comma only when the stored value has exactly one comma. For
        // example, "X,Y" yields "Y", while "X" or "X,Y,Z" leave it empty, so no row matches.
        String a = "";
        if (!TextUtils.isEmpty(deviceName)) {
            String[] split = deviceName.split(",");
            if (split.length == 2) {
                a = split[1];
            }
        }
        // State 3 is the only case in which a matching address gets the disconnect label and the
        // deep gray background. Every other state forces the connect look on all rows.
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

        // Rebinding replaces the previous listener on a recycled row, so the captured position
        // matches the current item.
        holder.connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = 0;
                // Compares the current label with the connect string: a match sends type 1, and
                // any other label sends type 0. The listener field must be set through setListener
                // before a tap.
                if (holder.connect.getText().toString().equals(context.getString(R.string.connect))) {
                    i = 1;
                } else {
                    i = 0;
                }
                listener.onConnectClick(position, i);
            }
        });

        // Only the final row uses the long divider; all earlier rows use the short one.
        if (position == devices.size() - 1) {
            holder.longLine.setVisibility(View.VISIBLE);
            holder.shortLine.setVisibility(View.GONE);
        } else {
            holder.longLine.setVisibility(View.GONE);
            holder.shortLine.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public interface OnBoundConnectClickListener {
        /**
         * Called with the row position and a type of 1 or 0, derived from the button label.
         */
        public void onConnectClick(int position, int type);

    }

    public void setListener(OnBoundConnectClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches row child views so that rebinding a recycled row needs no lookups.
     */
    private static class BoundItemHolder {
        TextView name;
        TextView address;
        TextView connect;
        View longLine;
        View shortLine;
    }

}
