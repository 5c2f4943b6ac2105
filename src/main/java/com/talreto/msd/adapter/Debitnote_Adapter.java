/*
 * Shows order rows with a type label, a status time, a paid amount and a check icon the user can
 * toggle, and reports each toggle through OnCheckItemListener. getView binds the row and attaches
 * a new onClick to the check area, which carries the row position and that row's icon. setCheckall
 * decides whether every icon is shown on the next redraw, and outOntifyDataSetChanged hides them
 * all again. The checked state lives only in each icon's visibility, so a redraw through either
 * method overwrites what the user toggled on the rows it rebinds.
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
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo;
import com.rennenex.sdk.util.CommonUtils;

import java.util.List;

public class Debitnote_Adapter extends BaseAdapter {

    /** 是否显示所有item的勾选图标 **/
    boolean checkall = Boolean.FALSE;
    /** 单个item勾选状态改变的接口回调 **/
    OnCheckItemListener listener;
    boolean isCheckall = Boolean.FALSE;
    List<CmdRespMetadata_orderinfo> orderinfos;
    Context context;

    public Debitnote_Adapter(Context context, List<CmdRespMetadata_orderinfo> orderinfos) {
        this.context = context;
        this.orderinfos = orderinfos;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return (orderinfos != null && orderinfos.size() > 0 ? orderinfos.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return (orderinfos != null && orderinfos.size() > 0 ? orderinfos.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 点击单个item时的接口回调监听事件
    public void setOnCheckItemListener(OnCheckItemListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_debitnote, null);
            holder.layCheck = (LinearLayout) convertView.findViewById(R.id.layCheck);
            holder.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
            holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        if (orderinfos != null && orderinfos.size() > 0) {
            CmdRespMetadata_orderinfo info = orderinfos.get(position);
            if (info != null) {
                String type = "";
                // A positive ordersvtype appends the matching entry of the orderreqinfoservice
                // array to the type name, separated by a space. Zero or below shows the name
                // alone. For example, ordersvtype 2 shows the name followed by entry 2 of that
                // array.
                if (info.ordersvtype > 0) {
                    type = info.wptypename + " "
                            + convertView.getResources().getStringArray(R.array.orderreqinfoservice)[info.ordersvtype];
                } else {
                    type = info.wptypename;
                }
                holder.tvType.setText(type);
                holder.tvTime.setText(info.orderstatustime);
                holder.tvPrice.setText(CommonUtils.formatAmount(info.paymoney, 0, 2, true));
                // A new listener is created on every bind, so a recycled row reports its current
                // position and icon rather than those of the row it showed before.
                holder.layCheck.setOnClickListener(new onClick(position, holder.imgCheck));

                // Visibility is reset from checkall on every bind, which replaces any toggle made
                // earlier on a recycled row.
                if (checkall) {
                    holder.imgCheck.setVisibility(View.VISIBLE);
                } else {
                    holder.imgCheck.setVisibility(View.GONE);
                }
            }
        }


        return convertView;
    }

    /**
     * 定义接口，用于回调操作。
     * 单个item勾选状态改变时回调，isCheck表示当前是否选中。
     */
    public interface OnCheckItemListener {
        public void onCheckItem(int position, boolean isCheck);
    }

    /**
     * Passing true shows every row's check icon and false hides them. The refresh makes getView
     * apply the flag again to all visible rows.
     */
    public void setCheckall(boolean checkall) {
        this.checkall = checkall;
        notifyDataSetChanged();
    }

    /**
     * Has the same effect as setCheckall(false): the flag is cleared and the rows are redrawn with
     * their icons hidden.
     */
    public void outOntifyDataSetChanged() {
        this.checkall = false;
        notifyDataSetChanged();
    }

    /**
     * 实现OnClickListener的类，适配器单个item点击事件
     */
    class onClick implements View.OnClickListener {
        int pos;
        ImageView imgView;
        /**
         * Starts false and is recomputed from the icon's visibility on each click, so it follows
         * the icon and not the number of earlier clicks.
         */
        boolean checked;

        public onClick(int pos, ImageView imgView) {
            this.pos = pos;
            this.imgView = imgView;
        }

        @Override
        public void onClick(View v) {
            // A visible icon counts as checked, so the click hides it and reports false. A hidden
            // icon is shown and reported as true. The listener, if set, receives the position
            // captured at bind time.
            if (imgView.getVisibility() == View.VISIBLE) {
                imgView.setVisibility(View.GONE);
                checked = false;
            } else {
                imgView.setVisibility(View.VISIBLE);
                checked = true;
            }
            // 回调操作
            if (listener != null)
                listener.onCheckItem(pos, checked);
        }
    }

    static class viewHolder {
        private TextView tvType;
        private TextView tvTime;
        private TextView tvPrice;
        private ImageView imgCheck;
        private LinearLayout layCheck;
    }

}
