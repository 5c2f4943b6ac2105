/*
 * Renders a list of CmdRespP_GetChildnode entries, each as one of several sections of
 * R.layout.item_service_status_node chosen by getShow_type(). getView first hides every section,
 * then shows and fills the one matching show type 0 to 4, so any other value leaves the row with
 * all sections hidden. Each section's time and date texts come from compre_time through
 * setNodeTime. Taps on the navAbnormal area and on up to four pickup photos are forwarded to the
 * NodeActionListener set through setListener.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespP_GetChildnode;
import com.talreto.msd.global.image.ImageLoader;

import java.util.List;

/**
 * 节点详细信息适配器
 */
public class ChildNodeAdapter extends BaseAdapter {

    /**
     * Receives the taps wired up in getView; each click handler calls it directly.
     */
    private NodeActionListener listener;
    private Context context;
    private List<CmdRespP_GetChildnode> nodes;

    public ChildNodeAdapter(Context context, List<CmdRespP_GetChildnode> nodes) {
        this.context = context;
        this.nodes = nodes;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return nodes != null ? nodes.size() : 0;
    }

    public void setListener(NodeActionListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // One holder caches the views of every section; since a recycled row may still show a
        // previous section, all sections are reset below before one is chosen.
        NodeViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new NodeViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_status_node, null);
            viewHolder.nodeTimeText = (TextView) convertView.findViewById(R.id.tv_node);
            viewHolder.nodeDateText = (TextView) convertView.findViewById(R.id.tv_nodedate);
            viewHolder.nodePointText = (TextView) convertView.findViewById(R.id.tv_node_point);
            viewHolder.courierText = (TextView) convertView.findViewById(R.id.tv_cour);
            viewHolder.daishouLayout = (RelativeLayout) convertView.findViewById(R.id.rl_daishou);
            viewHolder.navAbnormalLayout = (RelativeLayout) convertView.findViewById(R.id.navAbnormal);
            viewHolder.nodeSignLayout = (RelativeLayout) convertView.findViewById(R.id.rl_node_sign);
            viewHolder.abnormalLayout = (RelativeLayout) convertView.findViewById(R.id.rl_abnormal);
            viewHolder.pickUpLayout = (RelativeLayout) convertView.findViewById(R.id.rl_pick_up);
            viewHolder.daishouOrderLayout = (RelativeLayout) convertView.findViewById(R.id.rl_daishou_order);
            viewHolder.daishouPointText = (TextView) convertView.findViewById(R.id.tv_daishou_point);
            viewHolder.daishouTimeText = (TextView) convertView.findViewById(R.id.tv_daishou_time);
            viewHolder.daishouDateText = (TextView) convertView.findViewById(R.id.tv_daishou_date);
            viewHolder.abnormalTimeText = (TextView) convertView.findViewById(R.id.tv_abnormal);
            viewHolder.abnormalDateText = (TextView) convertView.findViewById(R.id.tv_abnormal_date);
            viewHolder.applyText = (TextView) convertView.findViewById(R.id.tv_apply);
            viewHolder.abnormalTypeText = (TextView) convertView.findViewById(R.id.tv_abnormal_type);
            viewHolder.daishouLeftLayout = (LinearLayout) convertView.findViewById(R.id.ll_daishou_left);
            viewHolder.pickUpTimeText = (TextView) convertView.findViewById(R.id.tv_pick_up);
            viewHolder.pickUpDateText = (TextView) convertView.findViewById(R.id.tv_pick_up_date);
            viewHolder.pickUpMessageText = (TextView) convertView.findViewById(R.id.tv_pick_up_message);
            viewHolder.pickUpImage1 = (ImageView) convertView.findViewById(R.id.iv_pick_up1);
            viewHolder.pickUpImage2 = (ImageView) convertView.findViewById(R.id.iv_pick_up2);
            viewHolder.pickUpImage3 = (ImageView) convertView.findViewById(R.id.iv_pick_up3);
            viewHolder.pickUpImage4 = (ImageView) convertView.findViewById(R.id.iv_pick_up4);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NodeViewHolder) convertView.getTag();
        }

        final CmdRespP_GetChildnode childnode = nodes.get(position);
        // Resets every section to gone; without this a recycled row could show two sections at
        // once.
        viewHolder.daishouLayout.setVisibility(View.GONE);
        viewHolder.abnormalLayout.setVisibility(View.GONE);
        viewHolder.nodeSignLayout.setVisibility(View.GONE);
        viewHolder.daishouOrderLayout.setVisibility(View.GONE);
        viewHolder.daishouLeftLayout.setVisibility(View.GONE);
        viewHolder.pickUpLayout.setVisibility(View.GONE);
        // navAbnormalLayout gets its handler on every row, whatever the show type.
        viewHolder.navAbnormalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChildOrderClick();
            }
        });

        // Type 1: sign node with time, date, node number and a courier text picked by
        // nodesigncodeflag.
        if (childnode.getShow_type() == 1) {
            viewHolder.nodeSignLayout.setVisibility(View.VISIBLE);
            setNodeTime(viewHolder.nodeTimeText, viewHolder.nodeDateText, childnode.compre_time);


            // Concatenation with an empty string converts nodelistno to a String for setText.
            viewHolder.nodePointText.setText(childnode.nodelistno + "");


            // A nodesigncodeflag of 1 selects orderlist_detail_whoget; any other value selects
            // psy.
            if (childnode.nodesigncodeflag == 1) {
                viewHolder.courierText.setText(context.getString(R.string.orderlist_detail_whoget));
            } else {
                viewHolder.courierText.setText(context.getString(R.string.psy));

            }


        } else if (childnode.getShow_type() == 0) {
            // Type 0: the daishou section with its left part and node number shown, the order part
            // hidden.
            viewHolder.daishouOrderLayout.setVisibility(View.GONE);
            viewHolder.daishouLayout.setVisibility(View.VISIBLE);
            viewHolder.daishouLeftLayout.setVisibility(View.VISIBLE);
            viewHolder.daishouPointText.setText(childnode.nodelistno + "");


            setNodeTime(viewHolder.daishouTimeText, viewHolder.daishouDateText, childnode.compre_time);

        } else if (childnode.getShow_type() == 2) {
            // Type 2: abnormal section; ordersvtype 1 and 2 pick a type label and other values
            // clear it, so a recycled row never keeps an old label.
            viewHolder.abnormalLayout.setVisibility(View.VISIBLE);
            if (childnode.ordersvtype == 1) {
                viewHolder.abnormalTypeText.setText(context.getString(R.string.orderlist_dialogservice_stop));
            } else if (childnode.ordersvtype == 2) {
                viewHolder.abnormalTypeText.setText(context.getString(R.string.lostandsafe));
            } else {
                viewHolder.abnormalTypeText.setText("");
            }
            // A requsertype of 0 selects orderlist_detail_whoget; any other value selects psy.
            if (childnode.requsertype == 0) {
                viewHolder.applyText.setText(context.getString(R.string.orderlist_detail_whoget));
            } else {
                viewHolder.applyText.setText(context.getString(R.string.psy));
            }
            setNodeTime(viewHolder.abnormalTimeText, viewHolder.abnormalDateText, childnode.compre_time);


        } else if (childnode.getShow_type() == 3) {
            // Type 3 reuses the daishou time and date fields but hides the left part and shows the
            // order part instead, so no node number is written.
            viewHolder.daishouLayout.setVisibility(View.VISIBLE);
            viewHolder.daishouLeftLayout.setVisibility(View.GONE);
            viewHolder.daishouOrderLayout.setVisibility(View.VISIBLE);
            setNodeTime(viewHolder.daishouTimeText, viewHolder.daishouDateText, childnode.compre_time);
        } else if (childnode.getShow_type() == 4) {
            // Type 4: pickup section; all four photo views are hidden first and each one is shown
            // only when its pickupimg field is non-empty, so two non-empty image fields show
            // exactly two photos.
            viewHolder.pickUpLayout.setVisibility(View.VISIBLE);
            viewHolder.pickUpImage1.setVisibility(View.GONE);
            viewHolder.pickUpImage2.setVisibility(View.GONE);
            viewHolder.pickUpImage3.setVisibility(View.GONE);
            viewHolder.pickUpImage4.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(childnode.getOrderinfo().pickupimg1)) {
                ImageLoader.loadImage(context, R.drawable.button_list_mrtp, childnode.getOrderinfo().pickupimg1, viewHolder.pickUpImage1);

                viewHolder.pickUpImage1.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(childnode.getOrderinfo().pickupimg2)) {
                ImageLoader.loadImage(context, R.drawable.button_list_mrtp, childnode.getOrderinfo().pickupimg2, viewHolder.pickUpImage2);

                viewHolder.pickUpImage2.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(childnode.getOrderinfo().pickupimg3)) {
                ImageLoader.loadImage(context, R.drawable.button_list_mrtp, childnode.getOrderinfo().pickupimg3, viewHolder.pickUpImage3);

                viewHolder.pickUpImage3.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(childnode.getOrderinfo().pickupimg4)) {
                ImageLoader.loadImage(context, R.drawable.button_list_mrtp, childnode.getOrderinfo().pickupimg4, viewHolder.pickUpImage4);

                viewHolder.pickUpImage4.setVisibility(View.VISIBLE);
            }
            // Each photo reports a fixed index 0 to 3 matching pickupimg1 to pickupimg4.
            viewHolder.pickUpImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPhotoClick(0);
                }
            });
            viewHolder.pickUpImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPhotoClick(1);
                }
            });
            viewHolder.pickUpImage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPhotoClick(2);
                }
            });
            viewHolder.pickUpImage4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPhotoClick(3);
                }
            });

            // A serviceflag of 1 selects pick_up_message2; any other value selects
            // pick_up_message.
            if (childnode.getOrderinfo().serviceflag == 1) {
                viewHolder.pickUpMessageText.setText(context.getString(R.string.pick_up_message2));
            } else {
                viewHolder.pickUpMessageText.setText(context.getString(R.string.pick_up_message));

            }
            setNodeTime(viewHolder.pickUpTimeText, viewHolder.pickUpDateText, childnode.compre_time);
        }

        return convertView;
    }

    /**
     * Splits the timestamp at spaces: the first part is the date, written with dashes turned into
     * dots, and the second part loses its last three characters, so 08:15:30 becomes 08:15.
     * Without a space dt[1] throws ArrayIndexOutOfBoundsException, and a null time throws
     * NullPointerException.
     */
    private void setNodeTime(TextView timeView, TextView dateView, String time) {
        String[] dt = time.split(" ");
        String data = dt[0];
        String dataNow = data.replace("-", ".");
        String time1 = dt[1];
        timeView.setText(time1.substring(0, time1.length() - 3));
        dateView.setText(dataNow);
    }

    /**
     * Tap callbacks: onPhotoClick gets the photo index 0 to 3, and onChildOrderClick comes from
     * the navAbnormal area.
     */
    public interface NodeActionListener {
        void onPhotoClick(int index);

        void onChildOrderClick();
    }

    /**
     * Holds the views of all section layouts together so one recycled row can show any show type.
     */
    private static class NodeViewHolder {
        TextView nodeTimeText;
        TextView nodeDateText;
        TextView nodePointText;
        TextView courierText;

        LinearLayout daishouLeftLayout;
        TextView daishouPointText;
        TextView daishouTimeText;
        TextView daishouDateText;

        TextView abnormalTimeText;
        TextView abnormalDateText;
        TextView applyText;
        TextView abnormalTypeText;

        TextView pickUpTimeText;
        TextView pickUpDateText;
        TextView pickUpMessageText;

        RelativeLayout daishouLayout;
        RelativeLayout nodeSignLayout;
        RelativeLayout abnormalLayout;
        RelativeLayout daishouOrderLayout;
        RelativeLayout navAbnormalLayout;
        RelativeLayout pickUpLayout;
        ImageView pickUpImage1;
        ImageView pickUpImage2;
        ImageView pickUpImage3;
        ImageView pickUpImage4;
    }
}
