/*
 * Lists service order requests, each with an order number, both addresses, a courier name, a
 * service-type label and a status label. The status text comes from one of two string arrays
 * chosen by reqordersvtype, and its colour depends only on whether checkflag is zero. getView
 * caches the six text views in a viewHolder on the row tag. setOrderList replaces the list
 * reference without refreshing, so the caller must call notifyDataSetChanged afterwards.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderreqinfo;

import java.util.List;

public class LostAndSafeServiceList_Adapter extends BaseAdapter {
    Context context;
    List<CmdRespMetadata_orderreqinfo> mListItem;

    public LostAndSafeServiceList_Adapter(Context context, List<CmdRespMetadata_orderreqinfo> mListItem) {
        this.context = context;
        this.mListItem = mListItem;
    }

    /**
     * Only swaps the reference and leaves the old list untouched. The rows keep their earlier
     * content until notifyDataSetChanged runs.
     */
    public void setOrderList(List<CmdRespMetadata_orderreqinfo> mListItem) {
        this.mListItem = mListItem;
    }

    @Override
    public int getCount() {
        return (mListItem != null && mListItem.size() > 0 ? mListItem.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return (mListItem != null && mListItem.size() > 0 ? mListItem.get(position) : null);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_activity_lostandsafe, null);
            holder.tvOrderNum = (TextView) convertView.findViewById(R.id.tvOrderNum);
            holder.tvOrderStatus = (TextView) convertView.findViewById(R.id.tvOrderStatus);
            holder.tvFrom = (TextView) convertView.findViewById(R.id.tvFrom);
            holder.tvTo = (TextView) convertView.findViewById(R.id.tvTo);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.serviceType = (TextView) convertView.findViewById(R.id.serviceType);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        if (mListItem != null && mListItem.size() > 0) {
            CmdRespMetadata_orderreqinfo info = mListItem.get(position);
            if (info != null) {
                holder.tvOrderNum.setText(String.valueOf(info.orderseq));
                holder.tvFrom.setText(String.valueOf(info.myaddr));
                holder.tvTo.setText(String.valueOf(info.recvaddr));
                holder.tvName.setText(String.valueOf(info.courier_name));
                // reqordersvtype 2 selects the lost_tvstatus array, and any other value selects
                // safe_tvstatus. checkflag then indexes the chosen array, so type 2 with checkflag
                // 1 shows entry 1 of lost_tvstatus.
                if (info.reqordersvtype == 2) {/**防丢 **/
                    holder.tvOrderStatus.setText(
                            convertView.getResources().getStringArray(R.array.lost_tvstatus)[info.checkflag]);
                } else {/**安全 **/
                    holder.tvOrderStatus
                            .setText(convertView.getResources().getStringArray(R.array.safe_tvstatus)[info.checkflag]);
                }
                // checkflag 0 gets the orange colour and any other value gets gray. Both branches
                // set a colour because a recycled row may carry the other one.
                if (info.checkflag != 0) {
                    holder.tvOrderStatus.setTextColor(convertView.getResources().getColor(R.color.gray_88));
                } else {
                    holder.tvOrderStatus.setTextColor(convertView.getResources().getColor(R.color.orange_dark_bg));
                }
                // reqordersvtype also indexes the orderreqinfoservice array directly, so it must
                // lie within that array's bounds, just as checkflag must for the status arrays.
                holder.serviceType.setText(
                        convertView.getResources().getStringArray(R.array.orderreqinfoservice)[info.reqordersvtype]);
            }
        }

        return convertView;
    }

    static class viewHolder {
        TextView tvOrderNum;
        TextView tvOrderStatus;
        TextView tvFrom;
        TextView tvTo;
        TextView tvName;
        TextView serviceType;
    }

}
