/*
 * Lists the courier's own orders from CmdRespMetadata_resporderinfo records, showing order number,
 * status text, current address, distance and status time. getView inflates
 * adapter_activity_tomyorderlist only for rows that aren't recycled and caches the children in a
 * viewHolder tag. The distance is computed at bind time from the courier's current coordinates and
 * the receiving coordinates. setOrderList swaps the backing list reference.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_resporderinfo;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;

import java.util.List;

public class MySelfOrderList_Adapter extends BaseAdapter {
    Context context;
    List<CmdRespMetadata_resporderinfo> mListItem ;

    public MySelfOrderList_Adapter(Context context,List<CmdRespMetadata_resporderinfo> mListItem) {
        this.context = context;
        this.mListItem =mListItem;
    }

    /**
     * Replaces the list reference only. The ListView redraws with it after notifyDataSetChanged,
     * which this method doesn't call.
     */
    public void setOrderList(List<CmdRespMetadata_resporderinfo> orderlist){
        mListItem = orderlist;
    }
    @Override
    public int getCount() {
        return mListItem != null && mListItem.size() > 0 ? mListItem.size():0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for a null or empty list, but i must be below getCount when the list has
        // items.
        return mListItem!=null&&mListItem.size()>0? mListItem.get(i): null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        viewHolder vHolder;
        if (view == null) {
            vHolder = new viewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_activity_tomyorderlist,
                    null);
            vHolder.tvOrderNum = (TextView) view.findViewById(R.id.tvOrderNum);
            vHolder.tvOrderStatus = (TextView) view.findViewById(R.id.tvOrderStatus);
            vHolder.tvWhere = (TextView) view.findViewById(R.id.tvWhere);
            vHolder.tvDistance = (TextView) view.findViewById(R.id.tvDistance);
            vHolder.tvTime = (TextView) view.findViewById(R.id.tvTime);

            view.setTag(vHolder);
        } else {
            vHolder = (viewHolder) view.getTag();
        }
        if (mListItem != null&&mListItem.size() > 0) {
            CmdRespMetadata_resporderinfo vODto = mListItem.get(i);
            if (vODto != null) {
                vHolder.tvOrderNum.setText(String.valueOf(vODto.orderseq));
                // orderstatus indexes the myresporder string array directly, so it must lie in 0
                // to length minus 1, or an ArrayIndexOutOfBoundsException is thrown; status 2
                // shows the third entry.
                vHolder.tvOrderStatus.setText(view.getResources().getStringArray(R.array.myresporder)[vODto.orderstatus]);
                // String.valueOf turns a null address into the text "null".
                vHolder.tvWhere.setText(String.valueOf(vODto.courier_curraddr));
                //位置
                LatLng testPos1 = null;
                LatLng testPos2 = null;
                testPos1 = new LatLng(vODto.courier_currlat, vODto.courier_currlng);
                testPos2 = new LatLng(vODto.recvlat,vODto.recvlng);
                // AMapUtils.calculateLineDistance returns the straight-line distance in meters
                // between the two points, with latitude first in each LatLng. The value is logged
                // before formatting.
                float s =
                        AMapUtils.calculateLineDistance(new LatLng(vODto.courier_currlat, vODto.courier_currlng),
                                new LatLng(vODto.recvlat, vODto.recvlng));
                Logger.logError("meter",""+s);
                // The meter value goes through formatKm with 0, 1, true before display.
                vHolder.tvDistance.setText(String.valueOf(CommonUtils.formatKm(s,0,1,true)));
                // String.valueOf shows a null status time as "null".
                vHolder.tvTime.setText(String.valueOf(vODto.orderstatustime));
            }
        }
        return view;
    }

    static class viewHolder {
        TextView tvOrderNum, tvOrderStatus, tvWhere, tvDistance ,tvTime;

    }
}
