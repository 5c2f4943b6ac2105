/*
 * Fills a message-center list from DBdataPushmsg records. Each row shows a read or unread badge,
 * the push time, the message text and an arrow image. getView inflates adapter_messagecenter_list
 * only when no recycled view is given, and caches its children in a viewHolder kept as the view
 * tag. Every bound field is set in both states, so recycled rows carry nothing over from earlier
 * data.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.dbdata.DBdataPushmsg;

import java.util.List;

public class MessageActivity_Adapter extends BaseAdapter {
    private List<DBdataPushmsg> pushmsginfoList;
    private Context context;

    public MessageActivity_Adapter(){}
    public MessageActivity_Adapter(Context context, List<DBdataPushmsg>pushmsginfoList ) {
        this.context = context;
        this.pushmsginfoList = pushmsginfoList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return pushmsginfoList != null?pushmsginfoList.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Expects a non-null list and a position below getCount; no guard is applied here.
        return pushmsginfoList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        viewHolder vHolder;
        if (view == null) {
            vHolder = new viewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_messagecenter_list, null);
            vHolder.isRead = (TextView)view.findViewById(R.id.isRead);
            vHolder.tvTime = (TextView)view.findViewById(R.id.tvTime);
            vHolder.tvContent = (TextView)view.findViewById(R.id.tvContent);
            vHolder.imgJianTou = (ImageView)view.findViewById(R.id.imgJianTou);
            view.setTag(vHolder);
        } else {
            vHolder = (viewHolder) view.getTag();
        }
        // Positions come from getCount, so with a non-empty list get(position) is within range.
        if (pushmsginfoList != null&&pushmsginfoList.size()>0) {
            DBdataPushmsg dto = pushmsginfoList.get(position);
            // readFlag 0 shows the unread label "未读" with a dark blue background and white text.
            // Any other value shows "已读" with a white background and gray text. Text, background
            // and color are all set in both branches, so a recycled row from the other state is
            // fully reset.
            if (dto.readFlag==0) {
                vHolder.isRead.setText("未读");
                vHolder.isRead.setBackgroundResource(R.drawable.bg_my_btn_blue_dark);
                vHolder.isRead.setTextColor(view.getResources().getColor(R.color.white));
            }else{
                vHolder.isRead.setText("已读");
                vHolder.isRead.setBackgroundResource(R.drawable.bg_my_btn_white_dark);
                vHolder.isRead.setTextColor(view.getResources().getColor(R.color.gray_aa));
            }
            // TextUtils.isEmpty treats null and "" alike, so the arrow shows only when uploadTag
            // has at least one character.
            if(!TextUtils.isEmpty(dto.uploadTag)){
                vHolder.imgJianTou.setVisibility(View.VISIBLE);
            }else{
                vHolder.imgJianTou.setVisibility(View.GONE);
            }
            vHolder.tvTime.setText(dto.pushTime);
            vHolder.tvContent.setText(dto.msgText);
        }
        return view;
    }

    private static class viewHolder {
        TextView isRead;
        TextView tvTime;
        TextView tvContent;
        ImageView imgJianTou;
    }
}
