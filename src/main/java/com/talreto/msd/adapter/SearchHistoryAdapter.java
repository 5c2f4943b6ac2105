/*
 * Lists past search terms, one per row, with a clock icon shown on every row except the last.
 * Items come from the list passed to the constructor. The no-argument constructor leaves the list
 * null, so getCount reports no rows.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_searchinfo;

import java.util.ArrayList;

public class SearchHistoryAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<CmdRespMetadata_searchinfo> items;

    public SearchHistoryAdapter() {
    }

    public SearchHistoryAdapter(Context context, ArrayList<CmdRespMetadata_searchinfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for a null or empty list. A position past the end of a
        // non-empty list still throws.
        return (items == null || items.size() <= 0) ?
                null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder viewHolder = null;
        // The holder travels as the view's tag, so a recycled row reuses its looked-up views.
        if (convertView == null) {
            viewHolder = new SearchViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_searchhistory, null);
            viewHolder.historyText = (TextView) convertView.findViewById(R.id.tvSearchhistory);
            viewHolder.timeIcon = (ImageView) convertView.findViewById(R.id.imgTime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchViewHolder) convertView.getTag();
        }
        if(items != null && items.size() > 0){
            CmdRespMetadata_searchinfo searchInfo = items.get(position);
            //最后一条数据不显示时间图标
            if(position + 1 == items.size()){
                viewHolder.timeIcon.setVisibility(View.INVISIBLE);
            }else{
                // Set explicitly, because a recycled view may have been the last row before.
                viewHolder.timeIcon.setVisibility(View.VISIBLE);
            }
            viewHolder.historyText.setText(searchInfo.searchname);
        }
        return convertView;
    }

    class SearchViewHolder{
        private TextView historyText;
        private ImageView timeIcon;
    }

}
