/*
 * Lists feedback entries, each showing its content, a status label and a shortened creation time.
 * The label comes from the entry's status and readflag. Row views are reused through a holder kept
 * in the tag, and setFeedbacks swaps the backing list. A null list yields no rows, but getItem and
 * getView index the list directly.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_feedback;

import java.util.List;

public class FeedbackAdapter extends BaseAdapter {
	private Context context;
	private List<CmdRespMetadata_feedback> feedbacks;

	public FeedbackAdapter(Context context,
			List<CmdRespMetadata_feedback> feedbacks) {
		this.context = context;
		this.feedbacks = feedbacks;
	}

	@Override
	public int getCount() {
		return feedbacks != null ? feedbacks.size() : 0;
	}

	public void setFeedbacks(List<CmdRespMetadata_feedback> feedbacks) {
		this.feedbacks = feedbacks;
	}

	@Override
	public Object getItem(int position) {
		return feedbacks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FeedbackViewHolder holder = null;
		if (convertView == null) {
			holder = new FeedbackViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_feedback, null);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (FeedbackViewHolder) convertView.getTag();
		}

		// Starting from an empty string means a reused row never keeps the previous entry's label.
		String status = "";
		// status 0 (no reply yet) shows the sent state; status 1 (replied) shows unread or read by
		// readflag. Any other status leaves it blank.
		if(feedbacks.get(position).status == 0){
			status = context.getString(R.string.feed_backsuccess);
		}else if(feedbacks.get(position).status == 1){
			// A readflag of 0 shows new_message, and any other value shows readed.
			status = feedbacks.get(position).readflag == 0 ? context.getString(R.string.new_message) :context.getString(R.string.readed);
		}
		holder.status.setText(status);
		holder.content.setText(feedbacks.get(position).getContent());
		// The last three characters of the creation time are dropped, so a value ending in
		// hh:mm:ss is shown ending in hh:mm. The string must be at least three characters long or
		// substring throws.
		holder.time.setText(feedbacks.get(position).getCreatetime()
				.substring(0, feedbacks.get(position).getCreatetime().length() - 3));
		return convertView;
	}

	private static class FeedbackViewHolder {
		TextView content;
		TextView status;
		TextView time;
	}
}
