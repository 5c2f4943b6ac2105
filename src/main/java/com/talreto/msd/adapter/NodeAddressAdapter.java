/*
 * Lists OrderModel entries as rows, each labelled with the entry's mobile and status text and
 * carrying a delete button. Deleting removes the entry from the held list, which is the same list
 * object passed to the constructor or to setNodes. The adapter then refreshes the rows and reports
 * the removed index to an OnNodeDeleteListener.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.model.OrderModel;

import java.util.ArrayList;
import java.util.List;

public class NodeAddressAdapter extends BaseAdapter{

    private Context context;
    private List<OrderModel> nodes = new ArrayList<>();

    private OnNodeDeleteListener listener;

    public NodeAddressAdapter(Context context, List<OrderModel> nodes){
        this.context = context;
        this.nodes = nodes;
    }

    /**
     * Replaces the reference only; the caller must call notifyDataSetChanged to show the new list.
     */
    public void setNodes(List<OrderModel> nodes) {
        this.nodes = nodes;
    }

    public void setListener(OnNodeDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, and getItem returns null for it rather than
        // indexing.
        return nodes != null && nodes.size() > 0 ? nodes.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return nodes != null && nodes.size() > 0 ? nodes.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View v, ViewGroup viewGroup) {
        NodeItemHolder holder;
        if(v == null){
            holder = new NodeItemHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_input_hy, null);
            holder.label = (TextView) v.findViewById(R.id.tv_node_address);
            holder.deleteButton = (RelativeLayout) v.findViewById(R.id.navDelete);
            v.setTag(holder);
        } else {
            holder = (NodeItemHolder) v.getTag();
        }
        OrderModel node = nodes.get(position);
        String mobile = "";
        String status = "";
        // Each part falls back to an empty string, and the two are joined with no separator. For
        // example, mobile "A" with status "B" shows "AB", and a null status shows just "A".
        if (!TextUtils.isEmpty(node.getMobile())) {
            mobile = node.getMobile();
        }
        if (!TextUtils.isEmpty(node.getStatus())) {
            status = node.getStatus();
        }
        holder.label.setText(mobile + status);

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal happens before the callback, so the listener sees an already shortened
                // list and receives the index the item had before removal. notifyDataSetChanged
                // rebinds the rows, so later positions shift down by one. setListener must have
                // been called before the first tap.
                nodes.remove(position);
                notifyDataSetChanged();

                listener.onDeleteNode(position);
            }
        });

        return v;
    }

    static class NodeItemHolder {
        private TextView label;
        private RelativeLayout deleteButton;
    }

    /**
     * Told the index of a node that has just been removed from the shared list.
     */
    public interface OnNodeDeleteListener {
        public void onDeleteNode(int position);
    }
}
