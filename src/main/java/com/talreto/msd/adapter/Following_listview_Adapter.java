/*
 * Lists route entries as rows that show an address and a creation time split into a date part and
 * a time part. getView reuses rows through a viewHolder on the view tag. When the list has
 * entries, it writes three of the five text views it caches. The no-argument constructor leaves
 * the context and the list null, which gives zero rows.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_routeinfo;

import java.util.List;

public class Following_listview_Adapter extends BaseAdapter {

    private Context context;
    private List<CmdRespMetadata_routeinfo> routeinfoList;

    public Following_listview_Adapter() {
    }

    public Following_listview_Adapter(Context context, List<CmdRespMetadata_routeinfo> routeinfoList) {
        this.context = context;
        this.routeinfoList = routeinfoList;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return (routeinfoList != null && routeinfoList.size() > 0 ? routeinfoList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return (routeinfoList != null && routeinfoList.size() > 0 ? routeinfoList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_activity_following, null);
            holder = new viewHolder();
            holder.tvYMD = (TextView) convertView.findViewById(R.id.tvYMD);
            holder.tvHM = (TextView) convertView.findViewById(R.id.tvHM);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
            holder.tvMeter = (TextView) convertView.findViewById(R.id.tvMeter);
            holder.tvLastDesc = (TextView) convertView.findViewById(R.id.tvLastDesc);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        if (routeinfoList != null && routeinfoList.size() > 0) {
            // The element is used without a null check, so every entry must be non-null.
            CmdRespMetadata_routeinfo routeinfo = routeinfoList.get(position);
            holder.tvDesc.setText(routeinfo.addr);

            // createtime must be at least 16 characters long. Characters 0 to 9 go to the date
            // view and characters 11 to 15 to the time view, and character 10 is skipped. For a
            // 19-character value, the last three characters are not shown.
            holder.tvYMD.setText(routeinfo.createtime.substring(0, 10));
            holder.tvHM.setText(routeinfo.createtime.substring(11, 16));
        }
        return convertView;
    }

    class viewHolder {
        TextView tvYMD;
        TextView tvHM;
        TextView tvDesc;
        TextView tvMeter;
        TextView tvLastDesc;
    }

}
