/*
 * Fills a ListView with one row per child node, showing its address, status time, remark, name,
 * mobile and room, plus a status icon. getCount treats a null list as empty, but getItem and
 * getView index into the list directly. getView reuses rows through a holder kept in each row's
 * tag. It gives the last node its own point icon and address color, and it hides the date and time
 * while a node's status is 0.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespP_GetChildnode;

import java.util.List;

public class NodeDetailAdapter extends BaseAdapter {

    private Context context;
    private List<CmdRespP_GetChildnode> nodes;

    public NodeDetailAdapter(Context context, List<CmdRespP_GetChildnode> nodes) {
        this.context = context;
        this.nodes = nodes;
    }


    /**
     * Only swaps the list reference. The adapter itself sends no change notification.
     */
    public void setNodes(List<CmdRespP_GetChildnode> nodes) {
        this.nodes = nodes;
    }

    @Override
    public int getCount() {
        return nodes != null ? nodes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows its slot, not its node, when the list
        // changes.
        return position;
    }


    /**
     * Keeps a row's child views so that a recycled row skips the findViewById lookups.
     */
    private static class NodeDetailHolder {
        ImageView ivPoint;
        ImageView ivStatus;
        ImageView ivDetail;
        TextView tvDate;
        TextView tvTime;
        TextView tvAddress;
        TextView tvNote;
        TextView tvName;
        TextView tvMobile;
        TextView tvRoom;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NodeDetailHolder holder = null;
        // A new row is inflated and its views are looked up once. A recycled row gets the same
        // holder back from its tag.
        if (convertView == null) {
            holder = new NodeDetailHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_node_detail, null);
            holder.ivStatus = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.ivPoint = (ImageView) convertView.findViewById(R.id.iv_point);
            holder.ivDetail = (ImageView) convertView.findViewById(R.id.iv_detail);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvAddress = (TextView)convertView.findViewById(R.id.tv_address);
            holder.tvNote = (TextView)convertView.findViewById(R.id.tv_note);
            holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
            holder.tvMobile = (TextView)convertView.findViewById(R.id.tv_mobile);
            holder.tvRoom = (TextView)convertView.findViewById(R.id.tv_room);
            convertView.setTag(holder);
        } else {
            holder = (NodeDetailHolder) convertView.getTag();
        }

        // The last position gets one icon and address color, and every earlier position gets the
        // other pair. With 3 nodes, only position 2 takes the first branch. Both branches set both
        // values because recycled rows keep whatever was set last.
        if (position == (nodes.size() - 1)) {
            holder.ivPoint.setImageResource(R.drawable.pic_bzw_zd);
            holder.tvAddress.setTextColor(Color.parseColor("#e97575"));
        } else {
            holder.ivPoint.setImageResource(R.drawable.pic_bzw_jd);
            holder.tvAddress.setTextColor(Color.parseColor("#00c99b"));
        }


        CmdRespP_GetChildnode node = nodes.get(position);
        holder.tvAddress.setText(node.nodeaddr);

        // These defaults are shown when the status time does not split into a date part and a time
        // part.
        String date = "2016.09.13";
        String time = "09:30";

        // Expects a date and a time joined by a space. For "Y-M-D hh:mm:ss", the time drops its
        // last three characters, giving "hh:mm", and the dashes in the date become dots.
        String[] temp = node.nodestatustime.split(" ");
        if (temp != null && temp.length > 1) {
            time = temp[1].substring(0, temp[1].length() - 3);
            date = temp[0].replace("-", ".");
        }

        holder.tvDate.setText(date);
        holder.tvTime.setText(time);

        // A null or empty remark falls back to a fixed default text.
        String remark = "无";
        if (!TextUtils.isEmpty(node.noderemark)){
            remark = node.noderemark;
        }
        holder.tvNote.setText(remark);
        holder.tvName.setText(node.nodename);
        holder.tvMobile.setText(node.nodemobile);
        // The room text is the address with the room appended directly, with no separator.
        holder.tvRoom.setText(node.nodeaddr+node.noderoom);

        // Status 0 shows one icon and hides date and time with INVISIBLE, which keeps their layout
        // space. Any other status shows the other icon and makes them visible again.
        if (node.nodestatus == 0){
            holder.ivStatus.setImageResource(R.drawable.pic_sjz_wwc);
            holder.tvDate.setVisibility(View.INVISIBLE);
            holder.tvTime.setVisibility(View.INVISIBLE);
        } else {
            holder.ivStatus.setImageResource(R.drawable.pic_sjz_wc);
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvTime.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
