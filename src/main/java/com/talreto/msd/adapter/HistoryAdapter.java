/*
 * Binds a list of strings to history rows. Each row shows one entry as text, only the first row
 * shows the divider, and an empty final entry turns its row into a clear row instead. The list is
 * held by reference and can be swapped with setHistory, after which the caller must call
 * notifyDataSetChanged for the ListView to redraw.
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

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter{

    private List<String> history = new ArrayList<>();

    private Context context;

    public HistoryAdapter(Context context, List<String> history){
        this.context = context;
        this.history = history;
    }

    @Override
    public int getCount() {
        return history != null ? history.size() : 0;
    }

    /**
     * Only replaces the reference; no redraw happens here.
     */
    public void setHistory(List<String> history) {
        this.history = history;
    }

    @Override
    public Object getItem(int i) {
        return history.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        HistoryItemHolder holder;
        if(v == null){
            holder = new HistoryItemHolder();
            v = LayoutInflater.from(context).inflate(R.layout.adapter_history, null);
            holder.address = (TextView) v.findViewById(R.id.tv_address);
            holder.clearLayout = (RelativeLayout) v.findViewById(R.id.rl_clear);
            holder.clearPressLayout = (RelativeLayout) v.findViewById(R.id.rl_clear_press);
            holder.historyLayout = (RelativeLayout) v.findViewById(R.id.rl_history);
            holder.divider = v.findViewById(R.id.view);
            v.setTag(holder);
        } else {
            holder = (HistoryItemHolder) v.getTag();
        }

        // Divider visibility is set on every bind because rows are recycled, so a row reused away
        // from position 0 cannot keep a visible divider.
        if(i == 0) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        // an empty last entry shows the clear row instead of a history row
        if (i == history.size() - 1 && TextUtils.isEmpty(history.get(i))) {
            holder.historyLayout.setVisibility(View.GONE);
            holder.clearLayout.setVisibility(View.VISIBLE);
        } else {
            holder.historyLayout.setVisibility(View.VISIBLE);
            holder.clearLayout.setVisibility(View.GONE);
        }
        // Text is set even on the clear row, where it is empty. For example, ["A", ""] shows one
        // history row and one clear row, while ["", "A"] shows an empty history row first, because
        // only the last entry is checked.
        holder.address.setText(history.get(i));

        return v;
    }

    /**
     * Holds the views found once per inflated row.
     */
    private static class HistoryItemHolder {
        View divider;

        TextView address;
        RelativeLayout historyLayout;
        RelativeLayout clearLayout;
        RelativeLayout clearPressLayout;
    }
}
