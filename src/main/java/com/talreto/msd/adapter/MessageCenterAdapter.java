/*
 * Feeds a list view with system messages, one row per message, and styles each row as read or
 * unread. getView inflates a row once, caches its child views in a holder stored as the row's tag,
 * and rebinds that holder when the row is reused. The read state comes from a database lookup
 * keyed on the current user, whose id is taken from the service client, so the client must be set
 * before rows are drawn.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_SystemMessage;
import com.talreto.msd.dbdata.DBdataReadMessage;
import com.talreto.msd.global.DbAccess;
import com.talreto.msd.service.CmdServiceClient;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty so the no-argument constructor leaves a usable list. The three-argument
	 * constructor replaces it with the caller's list by plain assignment.
	 */
	private List<CmdRespMetadata_SystemMessage> messages = new ArrayList<CmdRespMetadata_SystemMessage>();
	private CmdServiceClient msgService;

	public MessageCenterAdapter() {
	}

	public MessageCenterAdapter(Context context, List<CmdRespMetadata_SystemMessage> messages, CmdServiceClient msgService) {
		super();
		this.context = context;
		this.messages = messages;
		this.msgService = msgService;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		if (messages != null) {
			return messages.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		// Inflating only when no recycled view is offered, and reusing the tagged holder
		// otherwise, avoids repeated findViewById calls while scrolling.
		if (convertView == null) {
			holder = new MessageViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_messagecenter, null);
			// 标题
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			// 时间
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
			// 内容
			holder.detailView = (TextView) convertView.findViewById(R.id.tv_detail);
			holder.urlLayout = (LinearLayout) convertView.findViewById(R.id.ll_url);
			holder.llBackground = (LinearLayout) convertView.findViewById(R.id.ll_background);
			// 背景
			holder.rlBackground = (RelativeLayout) convertView.findViewById(R.id.rl_background);
			// 横条背景
			holder.rlBottom = (RelativeLayout) convertView.findViewById(R.id.rl_bottom);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		if (messages != null && messages.size() > 0) {
			CmdRespMetadata_SystemMessage message = messages.get(position);
			// The record is filled from the message and the signed-in user's id, then handed to
			// the read-message query together with that id.
			DBdataReadMessage readmsg = new DBdataReadMessage();
			readmsg.userid = msgService.getUserInfo().userId;
			readmsg.msgid = message.msgid;
			readmsg.cityid = message.cityid;
			readmsg.issuedtime = message.issuedtime;
			readmsg.title = message.title;
			readmsg.content = message.content;
			readmsg.urlflag = message.urlflag;
			readmsg.msgurl = message.msgurl;
			long count = DbAccess.queryReadMessage(context.getContentResolver(), readmsg.userid, readmsg);
			// A count of zero or less means no matching read record, so the row gets the unread
			// colours. Both branches set all four styled views because a recycled row may still
			// carry the other state's colours.
			if (count <= 0) {
				// 未读
				holder.rlBottom.setBackgroundColor(context.getResources().getColor(R.color.blue_detail));
				holder.rlBackground.setBackgroundResource(R.drawable.pic_xxzx_btbj);
				holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
				holder.dateView.setTextColor(context.getResources().getColor(R.color.blue_light));
			} else {
				// 已读
				holder.rlBottom.setBackgroundColor(context.getResources().getColor(R.color.gray_f9));
				holder.rlBackground.setBackgroundResource(R.drawable.pic_xxzx_btbj_3);
				holder.titleView.setTextColor(context.getResources().getColor(R.color.gray_88));
				holder.dateView.setTextColor(context.getResources().getColor(R.color.gray_88));
			}

			// Keeps only the month-day part: the issued time is split on spaces, the last five
			// characters of the first piece are taken and dashes become dots, so a first piece
			// ending in "MM-dd" shows as "MM.dd". An empty issued time leaves the date blank.
			String date = "";
			if (!TextUtils.isEmpty(message.issuedtime)) {
				String[] temp = message.issuedtime.split(" ");
				if (temp != null && temp.length > 0) {
					date = temp[0].substring(temp[0].length() - 5, temp[0].length()).replace("-", ".");
				}
			}

			holder.dateView.setText(date);
			holder.titleView.setText(message.title);
			holder.detailView.setText(message.content);

			// Only a urlflag of 1 shows the link area; any other value hides it and collapses its
			// space.
			if (message.urlflag == 1) {
				holder.urlLayout.setVisibility(View.VISIBLE);
			} else {
				holder.urlLayout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Holds a row's child views so rebinding skips the lookups.
	 */
	private static class MessageViewHolder {
		RelativeLayout rlBottom;
		RelativeLayout rlBackground;
		TextView titleView;
		TextView dateView;
		TextView detailView;
		LinearLayout llBackground;
		LinearLayout urlLayout;
	}

}
