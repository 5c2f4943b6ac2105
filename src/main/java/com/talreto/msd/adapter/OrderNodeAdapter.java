/*
 * Lists child nodes by address only, reusing rows through a holder stored in each row's tag. A tap
 * on a row's content area goes to an OnNodeClickListener as the tapped position. The listener is
 * supplied through setListener, separate from construction, and it is read only when a tap
 * happens, not when the row is bound.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespP_GetChildnode;

import java.util.List;

public class OrderNodeAdapter extends BaseAdapter {

    private Context context;
    private List<CmdRespP_GetChildnode> nodes;
    private OnNodeClickListener listener;

    public OrderNodeAdapter(Context context, List<CmdRespP_GetChildnode> nodes) {
        this.context = context;
        this.nodes = nodes;
    }


    public void setNodes(List<CmdRespP_GetChildnode> nodes) {
        this.nodes = nodes;
    }

    @Override
    public int getCount() {
        return nodes != null ? nodes.size() : 0;

    }

    /**
     * Must be set before any row content is tapped, because the click handler calls it without a
     * check.
     */
    public void setListener(OnNodeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id is tied to the slot rather than to a node.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderNodeHolder holder = null;
        if (convertView == null) {
            holder = new OrderNodeHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_orderdetail_node, null);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_node_address);
            holder.rlMore = (RelativeLayout) convertView.findViewById(R.id.rl_more);
            holder.rlContent = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            convertView.setTag(holder);
        } else {
            holder = (OrderNodeHolder) convertView.getTag();
        }

        CmdRespP_GetChildnode node = nodes.get(position);
        holder.tvAddress.setText(node.nodeaddr);

        // A new click listener is attached on every bind. This way a recycled row reports its
        // current position, not the one it was first built for.
        holder.rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNodeClick(position);
            }
        });

        return convertView;
    }

    private static class OrderNodeHolder {
        TextView tvAddress;
        RelativeLayout rlMore;
        RelativeLayout rlContent;
    }

    /**
     * Receives the list position of the tapped node, which indexes the same list the adapter
     * shows.
     */
    public interface OnNodeClickListener {
        void onNodeClick(int position);
    }
}
