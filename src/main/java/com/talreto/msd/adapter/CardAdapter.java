/*
 * Binds card records, which use the same address metadata type, to rows showing the name, the
 * address followed by the room, and the phone number. Edit and delete taps are routed to an
 * OnCardActionListener by position. Row views are inflated once and recycled through a holder in
 * the view tag. The showMode chosen at construction has an effect only when it is 0: the icon and
 * edit image are shown, the two-choice layout and divider are hidden, and the container is painted
 * white. Any other value keeps the layout's own appearance.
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

/**
 * 管理卡片地址适配器
 */
public class CardAdapter extends BaseAdapter{
	
	private Context context;
	
	private List<CmdRespMetadata_useraddrinfo> cards;
	
	/**
	 * Defaults to 0, and only the three-argument constructor sets it, so an adapter built with the
	 * no-argument constructor uses mode 0.
	 */
	private int showMode = 0;
	
	public CardAdapter() {
		this.cards = null;
	}
	
	public CardAdapter(Context context , List<CmdRespMetadata_useraddrinfo> cards , int showMode) {
		this.context = context;
		this.cards = cards;
		this.showMode = showMode;
	}
	public void setListener(OnCardActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return (cards != null && cards.size() > 0) ? cards.size() : 0; 
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an absent or empty list; otherwise a position past the end fails inside
		// List.get.
		return (cards != null && cards.size() > 0) ? cards.get(position) : null; 
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CardViewHolder holder;
		if(convertView == null){
			holder = new CardViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mycardmanager, null);
			holder.cardNameText = (TextView) convertView.findViewById(R.id.tvCardName);//卡片名字
			holder.phoneText = (TextView) convertView.findViewById(R.id.tvCardPhone);//手机号
			holder.addrText = (TextView) convertView.findViewById(R.id.tvCardAddrDetail);//地址
			holder.editLayout = (LinearLayout) convertView.findViewById(R.id.layEdit);//编辑卡片
			holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.layDelete);//删除卡片
			holder.editImage = (ImageView) convertView.findViewById(R.id.imgEdit);//编辑图片
			holder.iconImage = (ImageView) convertView.findViewById(R.id.imgIcon);//描述图标
			holder.twoSelectLayout = (LinearLayout) convertView.findViewById(R.id.layTwoSelect);//二选一
			holder.containerLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
			holder.lineView = convertView.findViewById(R.id.viewLine);//线
			holder.editLayout2 = (RelativeLayout) convertView.findViewById(R.id.layEdit2);//编辑按钮
			convertView.setTag(holder);
		}else{
			holder = (CardViewHolder) convertView.getTag();
		}
		if(cards != null && cards.size() > 0){
			// A null entry skips the text and listeners, so a recycled row keeps the previous
			// record's text and click targets.
			if (cards.get(position) != null) {
				holder.cardNameText.setText(cards.get(position).name);
				holder.addrText.setText(cards.get(position).addr + cards.get(position).room);
				holder.phoneText.setText(cards.get(position).mobile);
				// Both edit areas, and in mode 0 the edit image too, call onEditClick with the
				// same position.
				holder.editLayout.setOnClickListener(new CardEditClickListener(position));
				holder.editLayout2.setOnClickListener(new CardEditClickListener(position));
				holder.deleteLayout.setOnClickListener(new CardDeleteClickListener(position));
			}
			// No other branch restores these settings; because showMode is fixed per adapter, rows
			// never switch between modes.
			if(showMode == 0){
				holder.iconImage.setVisibility(View.VISIBLE);
				holder.editImage.setVisibility(View.VISIBLE);
				holder.editImage.setOnClickListener(new CardEditClickListener(position));
				holder.twoSelectLayout.setVisibility(View.GONE);
				// Clearing the background first removes any drawable from the layout before the
				// flat white color is applied.
				holder.containerLayout.setBackground(null);
				holder.containerLayout.setBackgroundColor(Color.WHITE);
				holder.lineView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	/**
	 * Holds the row's views so that findViewById runs only once per inflated row.
	 */
	class CardViewHolder{
		private TextView cardNameText,addrText,phoneText;
		private LinearLayout editLayout,deleteLayout;
		private LinearLayout twoSelectLayout,containerLayout;//二选一
		private RelativeLayout editLayout2;//二选一单取其一 编辑按钮布局
		private ImageView editImage,iconImage;
		private View lineView;
	}
	/**
	 * The click classes read this at tap time, so it must be set through setListener or by direct
	 * assignment before any row is tapped.
	 */
	public OnCardActionListener listener;
	public interface OnCardActionListener{
		public void onEditClick(int position);
		public void onDeleteClick(int position);
	}
	/**
	 * Captures the row position at bind time and forwards it to onEditClick.
	 */
	class CardEditClickListener implements View.OnClickListener{
		public int position;
		public CardEditClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			listener.onEditClick(position);
		}
		
	}
	/**
	 * Follows the same pattern as the edit listener, but calls onDeleteClick.
	 */
	class CardDeleteClickListener implements View.OnClickListener{
		public int position;
		public CardDeleteClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			listener.onDeleteClick(position);
		}
		
	}
}
