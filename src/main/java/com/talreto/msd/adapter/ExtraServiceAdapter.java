/*
 * Lists extra services, each row with a name, a price area and a checkbox. The checked state lives
 * in checkedMap, keyed by the entry object rather than the row position, and getView only reads
 * it. Within this adapter, only uncheckAll writes to the map, and it writes only false, so outside
 * code sets entries to true through the public field or getCheckedMap. Every entry needs a map
 * value before its row is bound.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeextsvinfo;
import com.rennenex.sdk.util.CommonUtils;

import java.util.HashMap;
import java.util.List;

public class ExtraServiceAdapter extends BaseAdapter {

    private Context context;

    /** 存放价格数据的集合 **/
    private List<CmdRespMetadata_wptypeextsvinfo> items;

    /** 保存CheckBox的状态 **/
    public HashMap<CmdRespMetadata_wptypeextsvinfo, Boolean> checkedMap = null;

    public ExtraServiceAdapter(Context context, List<CmdRespMetadata_wptypeextsvinfo> items) {
        super();
        this.context = context;
        this.items = items;
        checkedMap = new HashMap<CmdRespMetadata_wptypeextsvinfo, Boolean>();
    }

    /***
     *
     * 设置checkbox全不选
     */
    public void uncheckAll() {
        // Puts false for each current entry but does not call notifyDataSetChanged, so rows
        // already on screen change only when they are rebound; items must not be null here.
        for (int i = 0; i < items.size(); i++) {
            getCheckedMap().put(items.get(i), false);
        }
    }

    public HashMap<CmdRespMetadata_wptypeextsvinfo, Boolean> getCheckedMap() {
        return checkedMap;
    }

    @Override
    public int getCount() {
        if (items == null || items.size() <= 0)
            return 0;
        else
            return items.size();
    }

    @Override
    public Object getItem(int position) {
        // With no items, this returns the boxed position instead of null.
        if (items == null || items.size() <= 0)
            return position;
        else
            return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_extera, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_descirt);
            holder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);
            holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.rl_right);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.ck_extera);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (items == null || items.size() <= 0)
            return convertView;
        else {
            CmdRespMetadata_wptypeextsvinfo extsvinfo = items.get(position);
            // setChecked takes a primitive boolean, so an entry missing from the map yields null,
            // and unboxing it throws NullPointerException.
            holder.checkBox.setChecked(getCheckedMap().get(extsvinfo));
            if (extsvinfo.extsvprice > 0) {
            	holder.rightLayout.setVisibility(View.VISIBLE);
            } else {
            	// INVISIBLE keeps the price area's space, so rows with and without a price stay
            	// aligned; a price of 0 or less hides the area.
            	holder.rightLayout.setVisibility(View.INVISIBLE);
            }
            // The amount text is set even when the area is hidden.
            holder.moneyText.setText(CommonUtils.formatAmount(extsvinfo.extsvprice, 0, 2, true));
            holder.nameText.setText(extsvinfo.extsvname);
        }
        return convertView;
    }

    public class ViewHolder {
    	
        TextView nameText;
        TextView moneyText;
        RelativeLayout rightLayout;
        CheckBox checkBox;
    }

}
