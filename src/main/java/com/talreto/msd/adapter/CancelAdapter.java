/*
 * Backs a single-choice list of cancel reasons, one string per row with a radio button beside it.
 * A row's button is checked only when its position equals the "is_selected" entry of stateMap. The
 * constructor sets that entry to 0, and callers change it through getStateMap. The buttons change
 * only when getView runs again.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talreto.msd.R;

import java.util.HashMap;
import java.util.List;

/**
 * 取消订单字段配置数据适配器
 */

public class CancelAdapter extends BaseAdapter {

    private Context context;

    private List<String> items;

    /**
     * Holds only the key "is_selected", the checked row's position. getView unboxes it for the
     * comparison, so removing the key makes getView throw NullPointerException.
     */
    public HashMap<String, Integer> stateMap = new HashMap<>();

    public CancelAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        resetSelection();
    }

    /**
     * 初始化单选框内容
     */
    public void resetSelection() {
        // Resets to position 0 rather than to no selection, so the first row of a non-empty list
        // shows checked.
        this.getStateMap().put("is_selected", 0);
    }

    public HashMap<String, Integer> getStateMap() {
        return stateMap;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CancelViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new CancelViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cancel, null);
            viewHolder.text = (TextView) convertView.findViewById(R.id.tv_result);
            viewHolder.radio = (RadioButton) convertView.findViewById(R.id.checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CancelViewHolder) convertView.getTag();
        }
        String hashMap = items.get(position);
        viewHolder.text.setText(hashMap);
        // Both branches set the state because a recycled row keeps the checked state of the
        // position it last showed.
        if (getStateMap().get("is_selected") == position) {
            viewHolder.radio.setChecked(true);
        } else {
            viewHolder.radio.setChecked(false);
        }
        return convertView;
    }

    private static class CancelViewHolder {
        TextView text;
        RadioButton radio;
    }
}
