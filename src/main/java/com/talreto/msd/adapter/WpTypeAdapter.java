/*
 * Shows item types in a RecyclerView as selectable chips, one CmdRespMetadata_wptypeinfo each. A
 * single selected position is stored in the selection map under is_selected, with -1 meaning none.
 * setSelected stores it and rebinds all rows, so only the matching row gets white text and the
 * corners_commit background. Types whose type value is not 0 show an extra image whose look
 * depends on the hyfwInfo from setHyfwInfo. Clicks go to the OnWpTypeClickListener, and the
 * adapter changes the selection only through setSelected.
 */
package com.talreto.msd.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwInfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeinfo;

import java.util.HashMap;
import java.util.List;

/**
 * MD端物品类型使用RecyclerView控件封装
 */
public class WpTypeAdapter extends RecyclerView.Adapter{

    /**
     * Public map holding one entry. getSelected unboxes that entry, so it must exist, which the
     * constructor ensures through resetSelection.
     */
    public HashMap<String,Integer> selection = new HashMap<String,Integer>();

    private Context context;
    private List<CmdRespMetadata_wptypeinfo> wpTypes;
    private CmdRespMetadata_HyfwInfo hyfwInfo;

    public WpTypeAdapter(Context context,List<CmdRespMetadata_wptypeinfo> wpTypes){
        this.context = context;
        this.wpTypes = wpTypes;
        // Puts -1 in the map before any bind, so getSelected always has a value to unbox.
        resetSelection();
    }

    public void setHyfwInfo(CmdRespMetadata_HyfwInfo hyfwInfo){
        this.hyfwInfo = hyfwInfo;
    }

    // item的内置监听器
    public interface OnWpTypeClickListener{
        void onItemClick(View view, int position);
    }

    private OnWpTypeClickListener listener;

    public void setListener(OnWpTypeClickListener l){
        this.listener = l;
    }


    /**
     * 重置为未选中
     */
    public void resetSelection() {
        getSelection().put("is_selected", -1);
    }

    public HashMap<String, Integer> getSelection() {
        return selection;
    }

    public int getSelected() {
        return selection.get("is_selected");
    }

    public void setSelected(int selected) {
        getSelection().put("is_selected", selected);
        // Rebinding every row is what removes the highlight from the previously selected chip.
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItem(parent, viewType);
    }

    @TargetApi(21)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns this adapter's ViewHolder.
        bindItem((ViewHolder) holder, position);
    }

    public ViewHolder inflateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wp_type, parent, false);
        return new ViewHolder(view);
    }

    @TargetApi(21)
    public void bindItem(final ViewHolder holder, final int position) {

        // With a null or empty list getItemCount is 0, so this check only matters when bindItem is
        // called directly.
        if (wpTypes != null && wpTypes.size() > 0) {
            CmdRespMetadata_wptypeinfo item = wpTypes.get(position);

            holder.tvWpType.setText(item.wptypename);

            if(item.type == 0){
                holder.ivImg.setVisibility(View.GONE);
            }else{
                holder.ivImg.setVisibility(View.VISIBLE);
                // icon_heyue is used only when hyfwInfo is set with signflag 1 and status 0.
                // Otherwise, including when setHyfwInfo was never called, the image gets a plain
                // gray_88 background.
                if(hyfwInfo != null && hyfwInfo.signflag == 1 && hyfwInfo.status == 0) {
                    holder.ivImg.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.icon_heyue));
                }else{
                    holder.ivImg.setBackgroundColor(context.getResources().getColor(R.color.gray_88));
                }
            }

            if (getSelected() == position) {
                holder.tvWpType.setTextColor(context.getResources().getColor(R.color.white));
                // Context.getDrawable needs API 21, which is what the @TargetApi(21) annotations
                // on this method and onBindViewHolder cover.
                holder.rlWpType.setBackgroundDrawable(context.getDrawable(R.drawable.corners_commit));
            } else {
                holder.tvWpType.setTextColor(context.getResources().getColor(R.color.c44));
                holder.rlWpType.setBackgroundDrawable(context.getDrawable(R.drawable.corners_gray_5));
            }

            holder.ivImg.setTag(position);

            // The handler calls listener without a null check, so setListener has to be called
            // before any row can be clicked.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder.itemView,position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        if(wpTypes!=null && wpTypes.size() > 0 ){
            return wpTypes.size();
        }else{
            return 0;
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvWpType;
        RelativeLayout rlWpType;
        ImageView ivImg;
        public ViewHolder (View view){
            super(view);
            tvWpType = (TextView) view.findViewById(R.id.tv_wptype);
            rlWpType = (RelativeLayout) view.findViewById(R.id.rl_wp_type);
            ivImg = (ImageView) view.findViewById(R.id.iv_img);
        }
    }

}
