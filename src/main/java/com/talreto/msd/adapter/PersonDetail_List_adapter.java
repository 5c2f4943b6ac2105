/*
 * Shows shop comment entries as rows of adapter_persondetail_listview. Each row shows the comment
 * content, the nickname and a star rating drawn by WidgetFiveStarView, and rows are reused through
 * a holder stored in the view tag.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_shopCommList;
import com.talreto.msd.ui.WidgetFiveStarView;

import java.util.List;

public class PersonDetail_List_adapter extends BaseAdapter {
    private List<CmdRespMetadata_shopCommList> strComment;
    Context context;
    
    public PersonDetail_List_adapter(Context context , List<CmdRespMetadata_shopCommList> strComment) {
        this.context = context;
        this.strComment = strComment;
    }
    
    @Override
    public int getCount() {
        // A null list gives zero rows.
        return strComment != null ? strComment.size() : 0;
    }
    
    @Override
    public Object getItem(int position) {
        return strComment.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHodler holder;
        // Only newly inflated rows look up their children. The star widget is found under the id
        // mWidgetBottomBtnView.
        if(convertView == null){
            holder = new viewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_persondetail_listview,null);
            holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
            holder.mWidgetFiveStarView = (WidgetFiveStarView) convertView.findViewById(R.id.mWidgetBottomBtnView);
            convertView.setTag(holder);
        }else{
            holder = (viewHodler) convertView.getTag();
        }
        // Every field is set on each bind so that a recycled row never shows the previous entry.
        // The nickname goes into tvPhone.
        if(strComment != null && strComment.size()>0){
            holder.tvComment.setText(strComment.get(position).content);
            holder.tvPhone.setText(strComment.get(position).nickname);
            holder.mWidgetFiveStarView.setMyRateStars(strComment.get(position).comment_stars);
        }

        return convertView;
    }
    
    /**
     * Caches the three child views of a row so that findViewById runs only when the row is
     * inflated.
     */
    class viewHodler{
        public TextView tvPhone;
        public TextView tvComment;
        public WidgetFiveStarView mWidgetFiveStarView;
    }
    
    
}
