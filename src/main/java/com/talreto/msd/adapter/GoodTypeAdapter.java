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
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwInfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeinfo;

import java.util.List;

/**
 * Lists goods types, each row with a name, a note and an icon chosen from the type and an optional
 * service record. Type 0 always gets one drawable. Any other type gets a second drawable only when
 * a service record is set with signflag 1 and status 0, and a plain gray_88 background otherwise.
 * setServiceInfo does not refresh the list, so the caller must call notifyDataSetChanged for the
 * icons to follow a new record.
 */
public class GoodTypeAdapter extends BaseAdapter {

    private Context context;

    /**
     * May stay null, in which case every non-zero type shows the gray background.
     */
    private CmdRespMetadata_HyfwInfo serviceInfo;

    private List<CmdRespMetadata_wptypeinfo> goodTypes;

    public GoodTypeAdapter(Context context, List<CmdRespMetadata_wptypeinfo> goodTypes) {
        this.context = context;
        this.goodTypes = goodTypes;
    }

    public void setServiceInfo(CmdRespMetadata_HyfwInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }


    @Override
    public int getCount() {
        if (goodTypes == null || goodTypes.size() <= 0)
            return 0;
        else
            return goodTypes.size();
    }

    @Override
    public Object getItem(int position) {
        // With no goods types, this returns the boxed position instead of null.
        if (goodTypes == null || goodTypes.size() <= 0)
            return position;
        else
            return goodTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dialog_goodtype, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvGoodName);
            holder.descText = (TextView) convertView.findViewById(R.id.tvTypeDesc);
            holder.moneyText = (TextView) convertView.findViewById(R.id.tvTypeMoney);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.laySelect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (goodTypes == null || goodTypes.size() <= 0)
            return convertView;
        else {
            CmdRespMetadata_wptypeinfo goodType = goodTypes.get(position);
            holder.nameText.setText(goodType.wptypename);
            holder.descText.setText(goodType.wptypenote);
            // Every branch replaces the icon background, so a recycled row never keeps the
            // previous row's icon. For example, type 2 with signflag 1 and status 0 gets
            // icon_heyue, while signflag 1 with status 1 falls back to gray.
            if (goodType.type == 0) {
                holder.iconView.setBackground(context.getResources().getDrawable(R.drawable.icon_list_wplx2));
            } else {
                if (serviceInfo != null) {
                    if (serviceInfo.signflag == 1 && serviceInfo.status == 0) {
                        holder.iconView.setBackground(context.getResources().getDrawable(R.drawable.icon_heyue));
                    } else {
                        holder.iconView.setBackgroundColor(context.getResources().getColor(R.color.gray_88));
                    }
                }else{
                    holder.iconView.setBackgroundColor(context.getResources().getColor(R.color.gray_88));
                }
            }
            // The icon's tag is rewritten on each bind, so it holds the position the view
            // currently shows.
            holder.iconView.setTag(position);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView nameText;
        TextView descText;
        TextView moneyText;
        ImageView iconView;
        LinearLayout selectLayout;
    }

}
