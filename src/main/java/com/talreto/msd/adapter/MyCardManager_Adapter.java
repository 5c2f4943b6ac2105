/*
 * Backs a card list in which each CmdRespMetadata_useraddrinfo row shows a name, phone number and
 * address, along with edit and delete controls. FLAG is fixed by the constructor and picks a
 * display mode for every row. When FLAG is 0, rows switch to a layout with an icon and an edit
 * image, without the two-option bar, the divider line or the background drawable. getView caches
 * the children in a viewHodler tag. Its click objects carry the row position to the
 * onClickLayEditOrDeleteListener stored in myListener.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_useraddrinfo;

import java.util.List;

public class MyCardManager_Adapter extends BaseAdapter {
    private List<CmdRespMetadata_useraddrinfo> testList;
    private Context context;
    /**
     * Display mode for every row. 0 selects the icon-and-edit-image style, and any other value
     * leaves the inflated layout unchanged.
     */
    private int FLAG;

    public MyCardManager_Adapter() {
    }

    /**
     * FLAG is set only here, so each row of one adapter uses the same mode.
     */
    public MyCardManager_Adapter(Context context, List<CmdRespMetadata_useraddrinfo> testList,int FLAG) {
        this.context = context;
        this.testList = testList;
        this.FLAG=FLAG;
    }

    /**
     * Receives the edit and delete taps from every row; it must be set before any of them can be
     * tapped.
     */
    public onClickLayEditOrDeleteListener myListener;

    public void setOnClickLayEditOrDeleteListener(onClickLayEditOrDeleteListener listener) {
        myListener = listener;
    }

    @Override
    public int getCount() {
        // Null and empty lists both give 0, so no rows are requested.
        return testList != null && testList.size() > 0 ? testList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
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
            view = LayoutInflater.from(context).inflate(R.layout.adapter_mycardmanager,
                    null);
            vHolder.tvCardName = (TextView) view.findViewById(R.id.tvCardName);
            vHolder.tvCardPhone = (TextView) view.findViewById(R.id.tvCardPhone);
            vHolder.tvCardAddrDetail = (TextView) view.findViewById(R.id.tvCardAddrDetail);
            vHolder.layEdit = (LinearLayout) view.findViewById(R.id.layEdit);
            vHolder.layDelete = (LinearLayout) view.findViewById(R.id.layDelete);
            vHolder.imgEdit = (ImageView) view.findViewById(R.id.imgEdit);
            vHolder.imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
            vHolder.layTwoSelect = (LinearLayout) view.findViewById(R.id.layTwoSelect);
            vHolder.linearLayout1 = (LinearLayout) view.findViewById(R.id.linearLayout1);
            vHolder.viewLine = view.findViewById(R.id.viewLine);

            vHolder.layEdit2 = (RelativeLayout) view.findViewById(R.id.layEdit2);


            view.setTag(vHolder);
        } else {
            vHolder = (viewHodler) view.getTag();
        }

        if (testList != null && testList.size() > 0) {

            if (testList.get(i) != null) {
                vHolder.tvCardName.setText(testList.get(i).name);
                // The address line is addr followed directly by room, and a null part shows as
                // "null".
                vHolder.tvCardAddrDetail.setText(testList.get(i).addr + testList.get(i).room);
                vHolder.tvCardPhone.setText(testList.get(i).mobile);
                // layEdit and layEdit2 both report the edit action for the same position. In mode
                // 0, imgEdit reports it too, and all of them call myListener.onClickLayEdit.
                vHolder.layEdit.setOnClickListener(new onClickLayEdit(i));
                vHolder.layEdit2.setOnClickListener(new onClickLayEdit(i));
                vHolder.layDelete.setOnClickListener(new onClickLayDelete(i));
            }
            // This branch has no else because FLAG never changes after construction. A recycled
            // row was therefore already given the same mode and needs nothing undone.
            if(FLAG==0){
                vHolder.imgIcon.setVisibility(View.VISIBLE);
                vHolder.imgEdit.setVisibility(View.VISIBLE);
                vHolder.imgEdit.setOnClickListener(new onClickLayEdit(i));
                vHolder.layTwoSelect.setVisibility(View.GONE);
                // Clearing the background drawable and then setting white leaves a flat white row
                // in mode 0.
                vHolder.linearLayout1.setBackground(null);
                vHolder.linearLayout1.setBackgroundColor(Color.WHITE);
                vHolder.viewLine.setVisibility(View.GONE);
            }
        }
        return view;
    }

    class viewHodler {
        private TextView tvCardName, tvCardPhone, tvCardAddrDetail;
        private LinearLayout layEdit, layDelete;
        private LinearLayout linearLayout1, layTwoSelect;
        private ImageView imgEdit, imgIcon;
        private View viewLine;
        private RelativeLayout layEdit2;

    }

    /**
     * 编辑点击事件
     */
    class onClickLayEdit implements View.OnClickListener {
        /**
         * Row position captured at bind time and passed to onClickLayEdit.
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
         * Row position captured at bind time and passed to onClickLayDelete.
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
