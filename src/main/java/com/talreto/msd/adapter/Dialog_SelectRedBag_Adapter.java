/*
 * Shows voucher rows in a dialog, with one selected row marked by a visible check icon, and
 * reports row clicks through onThisItemClickListener. getView binds each voucher, shows the icon
 * only on the row whose position equals selectPositon, and records that row's icon in
 * checkImageList. A click calls the listener first and then changeType, which walks the recorded
 * icons and shows only those tagged with the clicked position. resetImageList must run before the
 * first bind, because getView adds to checkImageList without creating it.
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
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_voucherinfo;
import com.rennenex.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class Dialog_SelectRedBag_Adapter extends BaseAdapter {

    private Context context;
    private List<CmdRespMetadata_voucherinfo> voucherList;
    private List<ImageView> checkImageList;
    /**
     * The two-argument constructor sets this to -1, meaning no row is selected. The no-argument
     * constructor leaves it at 0.
     */
    private int selectPositon;

    public Dialog_SelectRedBag_Adapter() {

    }

    public Dialog_SelectRedBag_Adapter(Context context, List<CmdRespMetadata_voucherinfo> voucherList) {
        this.context = context;
        this.voucherList = voucherList;

        selectPositon = -1;
    }

    public onThisItemClickListener listener;

    public void setOnThisItemClickListener(onThisItemClickListener listener) {
        this.listener = listener;
    }

    public interface onThisItemClickListener {
        void onClickItem(int postion);
    }

    /**
     * Creates the icon list on first use and empties it on later calls, so icons recorded by
     * earlier binds are forgotten.
     */
    public void resetImageList() {
        if (checkImageList != null) {
            checkImageList.clear();
        } else {
            checkImageList = new ArrayList<ImageView>();
        }
    }

    /**
     * The previous list is cleared in place before the field is replaced. Nothing is refreshed
     * here, so a notifyDataSetChanged call is needed before the rows show the new vouchers.
     */
    public void setVoucherList(List<CmdRespMetadata_voucherinfo> voucherList) {
        if (this.voucherList != null) {
            this.voucherList.clear();
        }
        this.voucherList = voucherList;
    }

    /**
     * Only stores the index. The icons change on the next getView pass, whereas changeType updates
     * them immediately.
     */
    public void setSelect(int selectPositon) {
        this.selectPositon = selectPositon;
    }

    @Override
    public int getCount() {
        return ((voucherList != null) ? voucherList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return (voucherList != null && voucherList.size() > 0 ? voucherList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHodler holder;
        if (convertView == null) {
            holder = new viewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_redbag_adapter, null);
            holder.tvRedBagName = (TextView) convertView.findViewById(R.id.tvRedBagName);
            holder.tvRedBagEndTime = (TextView) convertView.findViewById(R.id.tvRedBagEndTime);
            holder.imgRedBag = (ImageView) convertView.findViewById(R.id.imgRedBag);
            holder.imgIsCheck =  (ImageView) convertView.findViewById(R.id.imgSelect);
           holder.layRedBag = (LinearLayout) convertView.findViewById(R.id.layRedBag);
            convertView.setTag(holder);
        } else {
            holder = (viewHodler) convertView.getTag();
        }
        if (voucherList != null && voucherList.size() > 0) {
            CmdRespMetadata_voucherinfo voucherinfo = voucherList.get(position);
            if (voucherinfo != null) {
                // Row 0 gets its own icon and hides the end time, while other rows show both. Both
                // branches run on every bind because rows are recycled.
                if (position == 0) {
                    holder.imgRedBag.setImageResource(R.drawable.icon_list_hbws);
                    holder.tvRedBagEndTime.setVisibility(View.GONE);
                } else {
                    holder.imgRedBag.setImageResource(R.drawable.icon_list_hbys);
                    holder.tvRedBagEndTime.setVisibility(View.VISIBLE);
                }
                // name and endtime must be non-null, since toString is called on each of them.
                holder.tvRedBagName.setText(voucherinfo.name.toString());
                holder.tvRedBagEndTime.setText(voucherinfo.endtime.toString());
                holder.imgIsCheck.setImageResource(R.drawable.icon_list_yhhb);
                // The tag holds the row position, which changeType compares as a string with the
                // clicked position.
                holder.imgIsCheck.setTag(position);
                if (selectPositon == position) {
                    holder.imgIsCheck.setVisibility(View.VISIBLE);
                } else {
                    holder.imgIsCheck.setVisibility(View.GONE);
                }
                holder.layRedBag.setOnClickListener(new onClickItem(position));
                // Every bind appends the icon, so the same recycled icon can be listed more than
                // once. Duplicates just receive the same visibility in changeType.
                checkImageList.add(holder.imgIsCheck);
            }
        }
        return convertView;
    }

    class onClickItem implements View.OnClickListener{

        private int position;

        public onClickItem(int position){
            this.position=position;
        }
        @Override
        public void onClick(View arg0) {
            // The listener is called directly, so setOnThisItemClickListener must be called before
            // any row can be clicked. It runs before changeType updates the icons.
            listener.onClickItem(position);
            changeType(position);
        }

    }

    public void changeType(int position) {
        selectPositon = position;

        for(ImageView iv:checkImageList){
            // Tags are compared through String.valueOf, so an Integer tag 3 matches position 3 as
            // the string "3". A null tag becomes "null" and never matches.
            if (String.valueOf(iv.getTag()).equals(String.valueOf(position))) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }
        }
        Logger.logVerbose("checkImageList==", "" + checkImageList.size());
    }

    class viewHodler {
        TextView tvRedBagName;
        TextView tvRedBagEndTime;
        ImageView imgRedBag;
        ImageView imgIsCheck;
        LinearLayout layRedBag;
    }
}
