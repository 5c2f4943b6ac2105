/*
 * Fills a selection dialog with goods-type rows, each showing a name and a note, and tags each
 * row's select icon with its position. setList swaps in a new list and refreshes the view. getView
 * reuses rows through a viewHolder kept in the view tag and writes only the name and note text on
 * each bind.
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
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeinfo;

import java.util.List;

public class DialogOrderDetailSelectGood extends BaseAdapter {

    private Context context;
    private List<CmdRespMetadata_wptypeinfo> WPList;

    public DialogOrderDetailSelectGood(Context context, List<CmdRespMetadata_wptypeinfo> WPList) {
        this.context = context;
        this.WPList = WPList;
    }

    /**
     * The old list is cleared in place before it is replaced. A caller still holding it sees it
     * emptied; passing the same instance back keeps its rows.
     */
    public void setList(List<CmdRespMetadata_wptypeinfo> WPList) {
        if (this.WPList != null && this.WPList != WPList) {
            this.WPList.clear();
        }
        this.WPList = WPList;
        // The refresh makes the list view call getCount and getView again against the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (WPList != null && WPList.size() > 0 ? WPList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // With a null or empty list this returns the position itself, boxed as an Integer, instead
        // of a list element.
        return (WPList != null && WPList.size() > 0 ? WPList.get(position) : position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dialog_selectgoodtype, null);
            holder.tvGoodName = (TextView) convertView.findViewById(R.id.tvGoodName);
            holder.tvTypeDesc = (TextView) convertView.findViewById(R.id.tvTypeDesc);
            holder.tvTypeMoney = (TextView) convertView.findViewById(R.id.tvTypeMoney);
            holder.imgSelect = (ImageView) convertView.findViewById(R.id.imgSelect);
            holder.laySelect = (LinearLayout) convertView.findViewById(R.id.laySelect);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        if (WPList != null && WPList.size() > 0) {
            // Each element must be non-null, because its fields are read without checking it
            // first.
            CmdRespMetadata_wptypeinfo wTypeinfo = WPList.get(position);
            holder.tvGoodName.setText(wTypeinfo.wptypename);
            holder.tvTypeDesc.setText(wTypeinfo.wptypenote);
            // The tag is the Integer row position. It is rewritten on every bind, so it matches
            // the row currently shown even after recycling.
            holder.imgSelect.setTag(position);
        }

        return convertView;
    }

    static class viewHolder {
        ImageView imgSelect;
        TextView tvGoodName;
        TextView tvTypeDesc;
        TextView tvTypeMoney;
        LinearLayout laySelect;
    }

}
