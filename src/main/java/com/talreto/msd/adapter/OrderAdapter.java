/*
 * Pages through a list of OrderModel entries in a ViewPager, one order form per page. The
 * constructor's type picks one of three layouts. Views of destroyed pages are queued and reused by
 * the next instantiateItem, so each bind must reset the visibility of every part it depends on.
 * Most field clicks go to a single View.OnClickListener supplied by the caller. The overlay tap is
 * handled here: it marks the order checked and reveals the hidden fields. getItemPosition returns
 * POSITION_NONE, so notifyDataSetChanged rebuilds every page.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.model.OrderModel;
import com.rennenex.sdk.util.CommonUtils;

import java.util.LinkedList;
import java.util.List;

public class OrderAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Views from pages removed by destroyItem, already detached from the container, waiting to be
	 * reused.
	 */
	private LinkedList<View> recycledViews; // 存放闲置的ItemView
	private List<OrderModel> orders;
	/**
	 * The page view that the ViewPager last reported as current through setPrimaryItem.
	 */
	private View primaryView;
	/**
	 * Shared by the clickable parts of every page. It receives the tapped view, which is the only
	 * way it can tell which field was tapped.
	 */
	View.OnClickListener clickListener;
	/**
	 * Set only in the constructor. Values 0, 1 and 2 select a layout branch in instantiateItem;
	 * any other value gets only the common bindings that follow the branches.
	 */
	private int listType;

	public OrderAdapter(Context context, List<OrderModel> orders,
			View.OnClickListener clickListener, int type) {
		this.recycledViews = new LinkedList<View>();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.orders = orders;
		this.clickListener = clickListener;
		this.listType = type;
	}

	@Override
	public int getCount() {
		// Assumes the list passed to the constructor is non-null.
		return orders.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		ViewHolder holder = null;

		// Inflates a page and looks up its children only when no recycled view is waiting.
		// Otherwise it reuses the first queued view and the ViewHolder stored in its tag.
		if (recycledViews.size() == 0) {
			view = inflater.inflate(R.layout.adapter_order,
					container, false);
			holder = new ViewHolder();
			holder.pointText = (TextView) view.findViewById(R.id.tv_point);
			holder.ontimeView = (View) view.findViewById(R.id.view_ontime);
			holder.bottomView = (View) view.findViewById(R.id.view_bottom);
			holder.danNumText = (TextView) view.findViewById(R.id.tv_dan_num);
			holder.receiveAddressText = (TextView) view
					.findViewById(R.id.tv_receive_address);
			holder.typeText = (TextView) view.findViewById(R.id.tv_type);
			holder.pickupTimeText = (TextView) view
					.findViewById(R.id.tv_pickup_time);
			holder.tipsText = (TextView) view.findViewById(R.id.tv_tips);

			holder.receiverNameInput = (EditText) view
					.findViewById(R.id.et_receiver);
			holder.receiverMobileInput = (EditText) view
					.findViewById(R.id.et_receive_mobile);
			holder.receiveAddrDetailInput = (EditText) view
					.findViewById(R.id.et_receive_AddrDetail);
			holder.serviceNoteText = (TextView) view
					.findViewById(R.id.et_service_note);
			holder.daishouInput = (EditText) view.findViewById(R.id.et_daishou);
			holder.daishouLayout = (RelativeLayout) view
					.findViewById(R.id.rl_daishou);
			holder.typeLayout = (RelativeLayout) view.findViewById(R.id.rl_type);
			holder.tipsLayout = (RelativeLayout) view.findViewById(R.id.rl_tips);
			holder.pickTimeLayout = (RelativeLayout) view
					.findViewById(R.id.rl_pick_time);
            holder.daishouFileInput = (EditText) view.findViewById(R.id.et_daishou_file);
            holder.pickTimeTypeLayout = (LinearLayout) view.findViewById(R.id.ll_pickTime_type);
            holder.daishouTipsLayout = (LinearLayout) view.findViewById(R.id.ll_daishou_tips);
            holder.daishouFileLayout = (RelativeLayout) view.findViewById(R.id.rl_daishou_file);
            holder.daishouFilePressLayout = (RelativeLayout) view.findViewById(R.id.rl_daishou_file_press);
            holder.topBackground = (RelativeLayout) view.findViewById(R.id.rl_top_background);
            holder.mobileIcon = (ImageView) view.findViewById(R.id.iv_receive_mobile);
            holder.goodsTitle = (TextView) view.findViewById(R.id.tv_goods_title);
            
            holder.hideLayout = (RelativeLayout) view.findViewById(R.id.rl_hide);
            holder.hideContainer = (LinearLayout) view.findViewById(R.id.ll_hide);
            holder.remarkFileLayout = (RelativeLayout) view.findViewById(R.id.rl_remark_file);
            holder.remarkFileText = (TextView) view.findViewById(R.id.et_remark_file);
            holder.serviceNoteLayout = (RelativeLayout) view.findViewById(R.id.rl_service_note);
            holder.daishouRemarkLayout = (LinearLayout) view.findViewById(R.id.ll_daishou_remark);

			view.setTag(holder);
		} else {
			view = recycledViews.removeFirst();
			holder = (ViewHolder) view.getTag();
		}

		// Captured as final for the overlay listener below, which marks this order checked.
		final OrderModel order = orders.get(position);
		holder.daishouFilePressLayout.setOnClickListener(clickListener);
		// Type 0 gives every page the same layout. The fields stay hidden under the overlay until
		// the order is checked, and the file fields are hidden.
		if (listType == 0) {
		    holder.daishouRemarkLayout.setVisibility(View.GONE);
		    holder.serviceNoteLayout.setVisibility(View.VISIBLE);
            holder.goodsTitle.setText(context.getString(R.string.type));
            holder.remarkFileLayout.setVisibility(View.GONE);
			holder.pointText.setText(context.getString(R.string.dan));
			holder.ontimeView.setVisibility(View.VISIBLE);

			holder.pickTimeTypeLayout.setVisibility(View.VISIBLE);
            holder.daishouTipsLayout.setVisibility(View.VISIBLE);
			if(!order.isChecked()){
			    holder.hideLayout.setVisibility(View.VISIBLE);
			    holder.hideContainer.setVisibility(View.GONE);
			}else{
			    holder.hideLayout.setVisibility(View.GONE);
                holder.hideContainer.setVisibility(View.VISIBLE);
			}
			holder.daishouFileLayout.setVisibility(View.GONE);
			holder.typeText.setText(context.getString(R.string.type_need_message));
			holder.typeText.setHint(context.getString(R.string.type_need_message));
			
		}
		else if(listType == 1){
		    // Type 1 treats the last page as the sending page: it gets the song string, the
		    // pic_sjxx background, the overlay until checked, and no page number. Every earlier
		    // page is a numbered point page whose fields are always open.
		    holder.goodsTitle.setText(context.getString(R.string.type));
		    holder.typeText.setHint(context.getString(R.string.type_need_message));
		    holder.pickTimeTypeLayout.setVisibility(View.GONE);
		    holder.ontimeView.setVisibility(View.GONE);
			
		    // Both the daishou field and the daishou file field get the extra text. They are
		    // cleared when it is empty, so a reused view keeps no text from an earlier order.
		    if(!TextUtils.isEmpty(order.getExtra())){
		        holder.daishouInput.setText(order.getExtra());
		        holder.daishouFileInput.setText(order.getExtra());
		    }else{
		        holder.daishouInput.setText("");
		        holder.daishouFileInput.setText("");
		    }
		    holder.typeLayout.setVisibility(View.GONE);
		    //最后一个item
		    if(position == orders.size()-1){
		        holder.pointText.setText(R.string.song);
				holder.serviceNoteLayout.setVisibility(View.VISIBLE);
				if (!order.isChecked()) {
					holder.hideContainer.setVisibility(View.GONE);
					holder.hideLayout.setVisibility(View.VISIBLE);
				} else {
					holder.hideContainer.setVisibility(View.VISIBLE);
					holder.hideLayout.setVisibility(View.GONE);
				}
		        holder.topBackground.setBackgroundResource(R.drawable.pic_sjxx);
		        holder.daishouRemarkLayout.setVisibility(View.GONE);
		        holder.pickTimeTypeLayout.setVisibility(View.VISIBLE);
                holder.daishouTipsLayout.setVisibility(View.VISIBLE);
                holder.danNumText.setVisibility(View.GONE);
		    }else{
				holder.serviceNoteLayout.setVisibility(View.GONE);
				holder.hideContainer.setVisibility(View.VISIBLE);
				holder.hideLayout.setVisibility(View.GONE);
		        holder.daishouRemarkLayout.setVisibility(View.VISIBLE);
		        holder.daishouTipsLayout.setVisibility(View.GONE);
				holder.pointText.setText(R.string.point);
				holder.topBackground.setBackgroundResource(R.drawable.pic_jjxx);
				holder.danNumText.setVisibility(View.VISIBLE);
				holder.pickTimeTypeLayout.setVisibility(View.GONE);
		    }
		    
		}else if(listType == 2){
            // Type 2 splits pages the same way as type 1. Here the point pages also show the
            // remark-file and daishou-file layouts and hide the tips layout, while the last page
            // shows the tips layout.
            holder.goodsTitle.setText(context.getString(R.string.other_type));
            holder.typeText.setHint(context.getString(R.string.type_need_other));
            holder.pickTimeTypeLayout.setVisibility(View.GONE);
            holder.ontimeView.setVisibility(View.VISIBLE);
            
            if(!TextUtils.isEmpty(order.getExtra())){
                holder.daishouInput.setText(order.getExtra());
                holder.daishouFileInput.setText(order.getExtra());
            }else{
                holder.daishouInput.setText("");
                holder.daishouFileInput.setText("");
            }
		    
		    if(position == orders.size()-1){
				if (!order.isChecked()) {
					holder.hideContainer.setVisibility(View.GONE);
					holder.hideLayout.setVisibility(View.VISIBLE);
				} else {
					holder.hideContainer.setVisibility(View.VISIBLE);
					holder.hideLayout.setVisibility(View.GONE);
				}

		        holder.serviceNoteLayout.setVisibility(View.VISIBLE);
		        holder.pointText.setText(R.string.song);
		        holder.topBackground.setBackgroundResource(R.drawable.pic_sjxx);
		        holder.daishouTipsLayout.setVisibility(View.VISIBLE);
		        holder.pickTimeTypeLayout.setVisibility(View.VISIBLE);
		        holder.daishouFileLayout.setVisibility(View.GONE);
		        holder.danNumText.setVisibility(View.GONE);
		        holder.tipsLayout.setVisibility(View.VISIBLE);
		        holder.daishouRemarkLayout.setVisibility(View.GONE);
		        holder.remarkFileLayout.setVisibility(View.GONE);
		    }else{
                holder.daishouRemarkLayout.setVisibility(View.VISIBLE);
                holder.serviceNoteLayout.setVisibility(View.GONE);
				holder.hideContainer.setVisibility(View.VISIBLE);
				holder.hideLayout.setVisibility(View.GONE);
                holder.pointText.setText(R.string.point);
                holder.remarkFileLayout.setVisibility(View.VISIBLE);
                holder.tipsLayout.setVisibility(View.GONE);
                holder.topBackground.setBackgroundResource(R.drawable.pic_jjxx);
                holder.danNumText.setVisibility(View.VISIBLE);
                holder.daishouFileLayout.setVisibility(View.VISIBLE);
                holder.daishouTipsLayout.setVisibility(View.GONE);
            }
		    
		}
		
        // bottomView follows the checked flag only when the page is bound. The overlay tap below
        // does not change it.
        if (order.isChecked()) {
            holder.bottomView.setVisibility(View.VISIBLE);
        } else {
            holder.bottomView.setVisibility(View.GONE);
        }

        // Pages are numbered from one, so position 0 shows "1".
        holder.danNumText.setText((position + 1) + "");
        holder.receiveAddressText.setText(order.getMobile());
        // For type 2, getStartPlace goes through CommonUtils.colorizeDigits with the blue_detail
        // color; other types show it plain. This overwrites the type_need_message text set for
        // type 0, which then remains only as the hint.
        if (listType == 2) {
            int color = context.getResources().getColor(R.color.blue_detail);
            SpannableString colorizeDigits = CommonUtils.colorizeDigits(color, order.getStartPlace());
            holder.typeText.setText(colorizeDigits);
        }else{
            holder.typeText.setText(order.getStartPlace());
        }
        
        // An empty end place shows the order_tvGetTime string instead.
        if(TextUtils.isEmpty(order.getEndPlace())){
        	holder.pickupTimeText.setText(context.getString(R.string.order_tvGetTime));
        }else{
        	holder.pickupTimeText.setText(order.getEndPlace());
        }
        
        // Cleared when the code is empty, so a reused view does not keep an earlier order's code.
        if(!TextUtils.isEmpty(order.getCode())){
        	holder.tipsText.setText(order.getCode());
        }else{
        	holder.tipsText.setText("");
        }
        
        holder.receiverNameInput.setText(order.getOrderId());
        holder.receiverMobileInput.setText(order.getPhone());
        holder.receiveAddrDetailInput.setText(order.getStatus());
        holder.serviceNoteText.setText(order.getPayType());
        // Set again for every type after the branches, so the daishou field always ends up holding
        // getExtra.
        holder.daishouInput.setText(order.getExtra());
        
        //设置点击事件
        holder.typeLayout.setOnClickListener(clickListener);
        holder.daishouLayout.setOnClickListener(clickListener);
        holder.tipsLayout.setOnClickListener(clickListener);
        holder.pickTimeLayout.setOnClickListener(clickListener);
        holder.mobileIcon.setOnClickListener(clickListener);
        holder.receiveAddressText.setOnClickListener(clickListener);
        holder.serviceNoteLayout.setOnClickListener(clickListener);
        holder.remarkFileLayout.setOnClickListener(clickListener);
        // The holder is copied to a final local so the anonymous listener can reach this page's
        // views.
        final ViewHolder currentHolder = holder;
        //遮罩层的点击事件
        holder.hideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the model checked so any later bind of this order opens its fields at
                // once, then swaps the overlay for the container immediately.
                order.setChecked(true);
                currentHolder.hideLayout.setVisibility(View.GONE);
                currentHolder.hideContainer.setVisibility(View.VISIBLE);
            }
        });

		// Recycled views were removed from their parent in destroyItem, which is what allows them
		// to be added again here.
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		// The removed page's view joins the reuse queue, and its tag still holds its ViewHolder.
		recycledViews.add(view);
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page counts as changed, so notifyDataSetChanged destroys and re-creates all pages,
		// sending their views through the reuse queue.
		return POSITION_NONE;
	}

	/**
	 * Child views of one page, looked up once when the page is inflated and kept as the view's
	 * tag.
	 */
	public final class ViewHolder {
		private TextView pointText;
		private View ontimeView;
		private View bottomView;

		public TextView danNumText;
		public TextView remarkFileText;
		public EditText receiverNameInput;
		public EditText receiverMobileInput;
		public EditText receiveAddrDetailInput;
		public TextView receiveAddressText;
		public TextView serviceNoteText;
		public EditText daishouInput;
		public TextView typeText;
		public TextView pickupTimeText;
		public TextView tipsText;
		public RelativeLayout daishouLayout;
		public RelativeLayout typeLayout;
		public RelativeLayout pickTimeLayout;
		public RelativeLayout tipsLayout;
		public RelativeLayout hideLayout;
		public RelativeLayout serviceNoteLayout;
		private LinearLayout pickTimeTypeLayout;
		private LinearLayout daishouTipsLayout;
		private LinearLayout hideContainer;
		private LinearLayout daishouRemarkLayout;
		private RelativeLayout daishouFileLayout;
		private RelativeLayout daishouFilePressLayout;
		private EditText daishouFileInput;
		private RelativeLayout topBackground;
		private RelativeLayout remarkFileLayout;
		private ImageView mobileIcon;
        private TextView goodsTitle;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Records the current page view before handing the call to the superclass.
		this.primaryView = (View) object;
		super.setPrimaryItem(container, position, object);
	}
}
