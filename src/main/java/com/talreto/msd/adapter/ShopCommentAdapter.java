/*
 * Shows shop comments in a list, one row per comment, with its text, the commenter's nickname and
 * a star rating. getView inflates a row once, keeps its three child views in a holder stored as
 * the row's tag, and rebinds them when the row is reused.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_shopCommList;
import com.talreto.msd.ui.WidgetFiveStarView;

import java.util.List;

/**
 * 商家评论
 */
public class ShopCommentAdapter extends BaseAdapter {

	Context context;
	private List<CmdRespMetadata_shopCommList> comments;

	public ShopCommentAdapter(Context context, List<CmdRespMetadata_shopCommList> comments) {
		super();
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		if (comments != null) {
			return comments.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopCommentViewHolder holder;
		if (convertView == null) {
			holder = new ShopCommentViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_persondetail_listview, null);
			holder.commentView = (TextView) convertView.findViewById(R.id.tvComment);
			holder.phoneView = (TextView) convertView.findViewById(R.id.tvPhone);
			holder.starView = (WidgetFiveStarView) convertView.findViewById(R.id.mWidgetBottomBtnView);
			convertView.setTag(holder);
		} else {
			holder = (ShopCommentViewHolder) convertView.getTag();
		}
		// Every field is reassigned on each bind, so a recycled row never keeps the previous
		// comment. The nickname goes into the view held as phoneView.
		if (comments != null && comments.size() > 0) {
			holder.commentView.setText(comments.get(position).content);
			holder.phoneView.setText(comments.get(position).nickname);
			// The comment's star count is passed straight to the five-star widget.
			holder.starView.setMyRateStars(comments.get(position).comment_stars);
		}
		return convertView;
	}

	class ShopCommentViewHolder {
		public TextView commentView;
		public TextView phoneView;
		public WidgetFiveStarView starView;

	}
}
