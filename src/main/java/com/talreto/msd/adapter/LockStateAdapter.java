/*
 * Renders a list of Booleans as a set of point images, one per entry, using one drawable for false
 * and another for true. setStates swaps the list without redrawing, so notifyDataSetChanged must
 * follow it.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talreto.msd.R;

import java.util.ArrayList;
import java.util.List;

public class LockStateAdapter extends BaseAdapter{

    Context context;
    private List<Boolean> states = new ArrayList<>();

    public LockStateAdapter(Context context, List<Boolean> stateList){
        this.context = context;
        this.states = stateList;
    }

    public void setStates(List<Boolean> states) {
        this.states = states;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, and getItem then returns null instead of
        // indexing.
        return states != null && states.size() > 0 ? states.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return states != null && states.size() > 0 ? states.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        LockItemHolder holder;
        if(v == null){
            holder = new LockItemHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_lock, null);
            holder.point = (ImageView) v.findViewById(R.id.iv_point);
            v.setTag(holder);
        } else {
            holder = (LockItemHolder) v.getTag();
        }

        // false shows button_lock_4 and true shows button_lock_5. The image is set on every bind,
        // so recycled rows never keep a previous state.
        if(!states.get(i)) {
            holder.point.setImageResource(R.drawable.button_lock_4);
        } else {
            holder.point.setImageResource(R.drawable.button_lock_5);
        }

        return v;
    }

    static class LockItemHolder {
        ImageView point;
    }
}
