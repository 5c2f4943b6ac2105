/*
 * Shows stop reasons, each row with a selection icon that is visible only on the selected
 * position. getView collects each row's icon in selectViews, tagged with its position. A click on
 * a row's select area reports that position to the listener and then calls updateSelection, which
 * flips visibility on the collected icons directly rather than rebuilding the rows.
 * clearSelectViews must run before the first getView, since getView adds to selectViews without
 * creating it.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.rennenex.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class StopReasonAdapter extends BaseAdapter {

    /**
     * The constructor overrides this with -1, so no row is selected until setSelected or
     * updateSelection is called.
     */
    private int selectedPos = 0;

    private Context context;

    private List<String> reasons;

    /**
     * Reassigned in every getView, so this and whyText point at whichever row was built last.
     */
    LinearLayout selectLayout;

    private List<ImageView> selectViews;

    TextView whyText;

    public interface OnSelectListener {
        void onSelect(int position);
    }

    /**
     * Must be set through setListener before any row is clicked, because ItemClickListener calls
     * it without a null check.
     */
    public OnSelectListener listener;

    public StopReasonAdapter(Context context, List<String> reasons) {
        this.context = context;
        this.reasons = reasons;
        selectedPos = -1;
    }

    public void setSelected(int selected) {
        selectedPos = selected;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Empties the collected icons, creating the list on the first call. getView and
     * updateSelection both need the list to exist.
     */
    public void clearSelectViews() {
        if (selectViews != null) selectViews.clear();
        else selectViews = new ArrayList<ImageView>();
    }

    @Override
    public int getCount() {
        return reasons != null && reasons.size() > 0 ? reasons.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With no reasons this returns the position itself as an Integer rather than a string.
        return reasons != null && reasons.size() > 0 ? reasons.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when given, and each icon is added to selectViews only once.
        View view = convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(R.layout.adapter_dialog_orderdetail_stop, null);
        whyText = (TextView) view.findViewById(R.id.tvWhy);
        ImageView selectView = (ImageView) view
                .findViewById(R.id.imgSelect);
        selectLayout = (LinearLayout) view
                .findViewById(R.id.laySelect);
        whyText.setText(reasons.get(position));

        if (selectedPos == position) {
            selectView.setVisibility(View.VISIBLE);
        } else {
            selectView.setVisibility(View.GONE);
        }
        // A new listener on each bind captures this row's position. It replaces the one a recycled
        // view held for its old position.
        selectLayout.setOnClickListener(new ItemClickListener(position));
        // The tag ties the icon to the position it now shows, so updateSelection matches a
        // recycled icon to its current row.
        selectView.setTag(position);
        Logger.logVerbose("position", "=" + position);
        if (!selectViews.contains(selectView)) selectViews.add(selectView);

        return view;
    }

    public void updateSelection(int position) {
        selectedPos = position;
        Logger.logVerbose("size", "=" + selectViews.size());
        for (ImageView view : selectViews) {
            // The tag and the position are compared as strings, so tag 2 and position 2 both give
            // "2". Every other collected icon is hidden, including icons from rows that have
            // scrolled away.
            if (String.valueOf(view.getTag()).equals(String.valueOf(position))) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }

        }
    }

    // 点击监听器
    class ItemClickListener implements View.OnClickListener {
        private int position;

        @Override
        public void onClick(View v) {
            // The listener is told about the click first, and the icons are updated afterwards.
            listener.onSelect(this.position);
            updateSelection(position);
        }

        public ItemClickListener(int position) {
            this.position = position;
        }
    }

}
