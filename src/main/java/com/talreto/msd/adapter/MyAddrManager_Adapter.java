/*
 * Backs an address-management list in which each CmdRespMetadata_useraddrinfo row shows a name, a
 * full address, an edit button and a delete button. getView inflates adapter_myaddrmanager only
 * for rows that aren't recycled and caches the children in a viewHodler tag. Each bind attaches
 * new onClickLayEdit and onClickLayDelete objects holding the row position. Their clicks go to the
 * onClickLayEditOrDeleteListener stored in myListener. getList swaps in a new list reference.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_useraddrinfo;

import java.util.List;

public class MyAddrManager_Adapter extends BaseAdapter {
    private List<CmdRespMetadata_useraddrinfo> testList;
    private Context context;

    public MyAddrManager_Adapter() {
    }


    public MyAddrManager_Adapter(Context context, List<CmdRespMetadata_useraddrinfo> testList) {
        this.context = context;
        this.testList = testList;
    }

    /**
     * Receives the edit and delete taps from every row; it must be set before any tap reaches the
     * click classes.
     */
    public onClickLayEditOrDeleteListener myListener;

    public void setOnClickLayEditOrDeleteListener(onClickLayEditOrDeleteListener listener) {
        myListener = listener;
    }

    @Override
    public int getCount() {
        return testList != null ? testList.size() : 0;
    }

    /**
     * Replaces the backing list reference and returns nothing. The ListView shows the new rows
     * only after notifyDataSetChanged, which this method doesn't call.
     */
    public void getList(List<CmdRespMetadata_useraddrinfo> list) {
        this.testList = list;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for a null or empty list, but a non-empty list is indexed directly, so i
        // must be below getCount.
        return testList != null && testList.size() > 0 ? testList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        viewHodler vHolder;
        if (view == null) {
            vHolder = new viewHodler();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_myaddrmanager,
                    null);
            vHolder.tvAddrName = (TextView) view.findViewById(R.id.tvAddrName);
            vHolder.tvAddrDetail = (TextView) view.findViewById(R.id.tvAddrDetail);
            vHolder.layEdit = (LinearLayout) view.findViewById(R.id.layEdit);
            vHolder.layDelete = (LinearLayout) view.findViewById(R.id.layDelete);

            view.setTag(vHolder);
        } else {
            vHolder = (viewHodler) view.getTag();
        }

        if (testList != null && testList.size() > 0) {
            CmdRespMetadata_useraddrinfo vODto = testList.get(i);
            if (vODto != null) {
                vHolder.tvAddrName.setText(vODto.name);
                // Province, city, street address and room are joined without separators, and any
                // null part appears as "null".
                vHolder.tvAddrDetail.setText(vODto.provincename + vODto.cityname + vODto.addr + vODto.room);
                // New click objects are set on every bind, so a recycled row reports its current
                // position to the listener.
                vHolder.layEdit.setOnClickListener(new onClickLayEdit(i));
                vHolder.layDelete.setOnClickListener(new onClickLayDelete(i));
            }
        }
        return view;
    }

    class viewHodler {
        private TextView tvAddrName, tvAddrDetail;
        private LinearLayout layEdit, layDelete;

    }

    /**
     * 编辑点击事件
     */
    class onClickLayEdit implements View.OnClickListener {
        /**
         * Position captured at bind time and passed to onClickLayEdit.
         */
        public int position;

        public onClickLayEdit(int i) {
            this.position = i;
        }

        @Override
        public void onClick(View view) {
            myListener.onClickLayEdit(position);
        }
    }

    /**
     * 删除点击事件
     */
    class onClickLayDelete implements View.OnClickListener {
        /**
         * Position captured at bind time and passed to onClickLayDelete.
         */
        public int position;

        public onClickLayDelete(int i) {
            this.position = i;
        }

        @Override
        public void onClick(View view) {
            myListener.onClickLayDelete(position);
        }
    }


    /**
     * 编辑，删除监听
     */
    public interface onClickLayEditOrDeleteListener {
        public void onClickLayEdit(int position);

        public void onClickLayDelete(int position);
    }
}
