/*
 * Builds rows for service requests from CmdRespMetadata_myserviceinfo. For each position it fills
 * a type icon and label, a formatted status time, the sender and receiver addresses, and a status
 * block chosen by svstatus. Both status blocks and the courier block are hidden before one is
 * shown, so a recycled row does not keep the previous row's block. The cancel and again buttons
 * pass the bound service to the OnServiceActionListener set through setOnServiceActionListener.
 * setServices replaces the list without refreshing the view.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_myserviceinfo;
import com.talreto.msd.global.DateFormatUtil;
import com.talreto.msd.global.GlobalUtils;
import com.rennenex.sdk.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务列表，按服务状态显示不同的提示。
 */
public class WaitOffAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The empty list is replaced by the constructor argument; getCount and getItem count a null
	 * list as zero rows.
	 */
	private List<CmdRespMetadata_myserviceinfo> services = new ArrayList<CmdRespMetadata_myserviceinfo>();

	public WaitOffAdapter(Context context, List<CmdRespMetadata_myserviceinfo> services) {
		this.context = context;
		this.services = services;
	}

    public void setServices(List<CmdRespMetadata_myserviceinfo> services){
        this.services = services;
    }

	public int getCount() {
		if (services != null && services.size() > 0) {
			return services.size();
		} else {
			return 0;
		}
	}

	public Object getItem(int position) {
		if (services != null && services.size() > 0) {
			return services.get(position);
		} else {
			return null;
		}
	}

	public long getItemId(int position) {

		return position;
	}

	@SuppressWarnings("deprecation")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wait_off, null);

			holder.tvPersonNum = (TextView) convertView.findViewById(R.id.tv_person_num);
			holder.tvCancel = (TextView) convertView.findViewById(R.id.tv_cancel);
			holder.tvSendAddress = (TextView) convertView.findViewById(R.id.tv_send_address);
			holder.tvRecAddress = (TextView) convertView.findViewById(R.id.tv_rec_address);
			holder.tvAgainLeft = (TextView) convertView.findViewById(R.id.tv_again_left);
			holder.tvCancelTime = (TextView) convertView.findViewById(R.id.tv_cancel_time);
			holder.tvAgain = (TextView) convertView.findViewById(R.id.tv_again);
			holder.rlOrdering = (RelativeLayout) convertView.findViewById(R.id.rl_ordering);
			holder.rlAgain = (RelativeLayout) convertView.findViewById(R.id.rl_again);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
			holder.ivType = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.llPsy = (LinearLayout) convertView.findViewById(R.id.ll_psy);
			holder.ivRec = (ImageView) convertView.findViewById(R.id.iv_rec);
			holder.tvPsyName = (TextView) convertView.findViewById(R.id.tv_psy_name);
			holder.rlYyHead = (RelativeLayout) convertView.findViewById(R.id.rl_yy_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CmdRespMetadata_myserviceinfo service = services.get(position);

        // svstatustime is split on a space, with element 0 as the date and element 1 as the time,
        // so it must contain a space.
        String date = service.getSvstatustime().split(" ")[0];
        try {
            // If DateFormatUtil.formatDate throws, the stack trace is printed and the unformatted
            // date part is shown instead.
            date = DateFormatUtil.formatDate(date);
        }catch(Exception e){
            e.printStackTrace();
        }
		String time = service.getSvstatustime().split(" ")[1];
		// Dropping the last three characters turns HH:mm:ss into HH:mm.
		time = time.substring(0, time.length() - 3);
		holder.tvTime.setText(date + " " + time);

        // 说明是多节点对象
        String more_node = "";
        // Only case 2, and case 3 when lorry_models is not 1 to 4, append this suffix.
        if(service.childnodenum > 0) {
            more_node="·多节点";
        }

		// serviceflag chooses the icon and label; case 0 and the default branch are identical and
		// append '·' plus wptypename.
		switch (service.getServiceflag()) {
		case 0:
			holder.ivType.setImageResource(R.drawable.icon_psfw_gdzx);
			holder.tvType.setText(context.getString(R.string.md_distribution) + "·" + service.wptypename);
			break;
		case 1:
			holder.ivType.setImageResource(R.drawable.icon_dgfw_gdzx);
			holder.tvType.setText(context.getString(R.string.purchasing_distribution));
			break;
		case 2:
			holder.ivType.setImageResource(R.drawable.icon_wjfw_gdzx);
			holder.tvType.setText(context.getString(R.string.file_distribution) + more_node);
			break;
		case 3:
			holder.ivType.setImageResource(R.drawable.icon_hyfw_gdzx);
            // Starts from more_node, so a lorry_models value outside 1 to 4 keeps the suffix,
            // while 1 to 4 replace it with a model string.
            String typename = more_node;
            if(service.lorry_models == 1){
                typename = "·" + context.getString(R.string.tv_xmbc);
            }else if(service.lorry_models == 2){
                typename = "·" + context.getString(R.string.tv_mbc);
            }else if(service.lorry_models == 3){
                typename = "·" + context.getString(R.string.tv_xhc);
            }else if(service.lorry_models == 4){
                typename = "·" + context.getString(R.string.tv_hc);
            }
			holder.tvType.setText(context.getString(R.string.bus_distribution) +typename);
			break;
		default:
			holder.ivType.setImageResource(R.drawable.icon_psfw_gdzx);
			holder.tvType.setText(context.getString(R.string.md_distribution) + "·" + service.wptypename);
			break;
		}

        // is_first_lost equal to 1 shows rlYyHead and any other value hides it, which also resets
        // recycled rows.
        if(service.is_first_lost == 1){
            holder.rlYyHead.setVisibility(View.VISIBLE);
        }else{
            holder.rlYyHead.setVisibility(View.GONE);
        }

        // This receiver text is kept only when childnodenum is 0; otherwise it is overwritten
        // below by the distance text.
        holder.tvRecAddress.setText(service.getRecvaddr() + service.recvroom);

        holder.tvSendAddress.setText(service.getMyaddr() + service.myroom);

        // 有子节点时显示导航距离
        if(service.childnodenum == 0){
            holder.ivRec.setImageResource(R.drawable.icon_sy_djd_sjdz);
            holder.tvRecAddress.setTextColor(context.getResources().getColor(R.color.c44));
        }else{
            holder.ivRec.setImageResource(R.drawable.icon_dtxz_dqwz);

            // navdistance is formatted by CommonUtils.formatKm. spanThreeColors then joins the
            // more_node1 label, that value and " KM", coloring them c44, blue_detail and c44. Its
            // result is cast to SpannableString.
            String value = CommonUtils.formatKm(service.navdistance,0,1,true);
            SpannableString f = (SpannableString) CommonUtils.spanThreeColors(context.getString(R.string.more_node1) + " ", value," KM", context.getResources().getColor(R.color.c44), context.getResources().getColor(R.color.blue_detail), context.getResources().getColor(R.color.c44));

            holder.tvRecAddress.setText(f);
        }

		// Handlers are attached again on every bind and capture the final service, so a recycled
		// row reports the service it currently shows.
		holder.tvAgain.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (listener != null) {
					listener.onAgainClick(service);
				}
			}
		});

		holder.tvCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (listener != null) {
					listener.onCancelClick(service);
				}
			}
		});

		// Both blocks start hidden; for an svstatus outside 0 to 3, neither is shown.
		holder.rlAgain.setVisibility(View.GONE);
		holder.rlOrdering.setVisibility(View.GONE);

		String str_time = service.getSvstatustime().split(" ")[1];
		String str_day = service.getSvstatustime().split(" ")[0];
		// Index 0 (today) gives HH:mm only; any other index gives the date's last five characters
		// with '-' turned into '.', then HH:mm, e.g. MM.dd HH:mm.
		int relation_day = GlobalUtils.getRelativeDayIndex(service.getSvstatustime());
		String updatetime = "";

		if (relation_day == 0) {
			updatetime = str_time.substring(str_time.length() - 8, str_time.length() - 3);
		} else {
			updatetime = str_day.substring(str_day.length() - 5, str_day.length()).replace("-", ".") + " "
					+ str_time.substring(str_time.length() - 8, str_time.length() - 3);
		}

		// llPsy is shown only for svstatus 1, where it also carries the courier name from
		// svcouriername.
		holder.llPsy.setVisibility(View.GONE);
		// Status 0 shows the pushed courier count in rlOrdering. Statuses 2, 3 and 1 each show
		// rlAgain with a different leading string and the update time in parentheses.
		if (service.svstatus == 0) {
			holder.tvPersonNum.setText(service.getPushcouriernum() + "");
			holder.rlOrdering.setVisibility(View.VISIBLE);
		} else if (service.svstatus == 2) {
			holder.tvAgainLeft.setText(context.getString(R.string.mian_hadqux));
			holder.tvCancelTime.setText("(" + updatetime + ")");
			holder.rlAgain.setVisibility(View.VISIBLE);
		} else if (service.svstatus == 3) {

			holder.tvAgainLeft.setText(context.getString(R.string.lost_time));
			holder.tvCancelTime.setText("(" + updatetime + ")");
			holder.rlAgain.setVisibility(View.VISIBLE);

		} else if (service.svstatus == 1) {
			holder.llPsy.setVisibility(View.VISIBLE);
			holder.tvPsyName.setText(service.svcouriername);
			holder.tvAgainLeft.setText(context.getString(R.string.order_service_status_message2_2));
			holder.tvCancelTime.setText("("+updatetime+")");
			holder.rlAgain.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView ivType;
		ImageView ivRec;
		TextView tvType;
		TextView tvTime;
		TextView tvPersonNum;
		TextView tvCancel;
		TextView tvAgainLeft;
		TextView tvCancelTime;
		TextView tvAgain;
		TextView tvSendAddress;
		TextView tvRecAddress;
		RelativeLayout rlOrdering;
		RelativeLayout rlAgain;
		LinearLayout llPsy;
		TextView tvPsyName;
		RelativeLayout rlYyHead;

	}

	/**
	 * Both callbacks receive the service object bound to the clicked row.
	 */
	public interface OnServiceActionListener {
		void onCancelClick(CmdRespMetadata_myserviceinfo service);

		void onAgainClick(CmdRespMetadata_myserviceinfo service);
	}

	private OnServiceActionListener listener;

	public void setOnServiceActionListener(OnServiceActionListener listener) {
		this.listener = listener;
	}

}
