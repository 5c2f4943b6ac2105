/*
 * Binds a list of order records to the pages of a ViewPager, one layout per order. instantiateItem
 * takes a view from recycledViews when destroyItem has parked one there. Otherwise it inflates the
 * layout and caches the child views in an OrderItemViewHolder stored as the view's tag. Each bind
 * shows one of three status panels, fills in the courier, amount and sequence fields, draws a page
 * indicator of up to five slots, and routes taps to the OrderActionListener. Callers replace the
 * data with setOrders and then notify the adapter; getItemPosition makes every page be rebuilt on
 * that notification.
 */
package com.talreto.msd.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.service.CmdServiceClient;
import com.talreto.msd.ui.CircleImageView;
import com.rennenex.sdk.util.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MainTopViewPagerAdapter extends PagerAdapter {
	/**
	 * Pages removed by destroyItem wait here, and instantiateItem takes them from the front, so a
	 * removed page's layout is rebound instead of inflated again.
	 */
	private LinkedList<View> recycledViews = null;
	private LayoutInflater layoutInflater;
	/**
	 * Read at bind time and again inside each click listener, so a tap acts on whatever list is
	 * current when it happens.
	 */
	private List<CmdRespMetadata_orderinfo_new> orderList = new ArrayList<CmdRespMetadata_orderinfo_new>();
	private Context context;
	private CmdServiceClient imageLoader;
	private View currentView;

	/**
	 * The list is held by reference, not copied, and the inflater is built from the given
	 * Activity.
	 */
	public MainTopViewPagerAdapter(Activity context, List<CmdRespMetadata_orderinfo_new> orderList, CmdServiceClient imageLoader) {
		this.context = context;
		this.orderList = orderList;
		this.imageLoader = imageLoader;
		this.recycledViews = new LinkedList<View>();
		this.layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference. The pager redraws once the caller calls notifyDataSetChanged,
	 * which rebuilds every page through getItemPosition.
	 */
	public void setOrders(List<CmdRespMetadata_orderinfo_new> orderList) {
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return orderList != null && orderList.size() > 0 ? orderList.size() : 0;
	}
	/** 空操作的点击监听 */
	View.OnClickListener emptyClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {

		}
	};
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View convertView;
		final OrderItemViewHolder holder;

		// Reuse a recycled page when one exists; its holder comes back from the tag set when the
		// view was inflated.
		if (this.recycledViews.size() == 0) {
			convertView = layoutInflater.inflate(R.layout.adapter_activity_main_viewpager_top, container, false);

			holder = new OrderItemViewHolder();

			holder.ivCall = (ImageView) convertView.findViewById(R.id.iv_call);
			holder.ivPic1 = (ImageView) convertView.findViewById(R.id.view_pic1);
			holder.ivPic2 = (ImageView) convertView.findViewById(R.id.view_pic2);
			holder.ivPic3 = (ImageView) convertView.findViewById(R.id.view_pic3);
			holder.ivPic4 = (ImageView) convertView.findViewById(R.id.view_pic4);
			holder.ivPic5 = (ImageView) convertView.findViewById(R.id.view_pic5);
			
			holder.rlPickTop = (RelativeLayout) convertView.findViewById(R.id.rl_pick_top);
			holder.rlPayTop = (RelativeLayout) convertView.findViewById(R.id.rl_pay_top);
			holder.rlPayButton = (RelativeLayout) convertView.findViewById(R.id.rl_pay_button);
			holder.rlPsTop = (RelativeLayout) convertView.findViewById(R.id.rl_ps_top);
			
			holder.ivCourierAvatar = (CircleImageView) convertView.findViewById(R.id.mCustomImageView);
			
			holder.tvOrderNum = (TextView) convertView.findViewById(R.id.order_num);
			holder.tvPsNamePick = (TextView) convertView.findViewById(R.id.ps_name_pick);
			holder.tvMoneyTop = (TextView) convertView.findViewById(R.id.tv_money_top);
			holder.tvPsName = (TextView) convertView.findViewById(R.id.ps_name);
			holder.tvPsMessagePick = (TextView) convertView.findViewById(R.id.ps_message_pick);
			holder.tvPsMessage = (TextView) convertView.findViewById(R.id.ps_message);
			holder.tvPsPayMessage = (TextView) convertView.findViewById(R.id.ps_pay_message);
			holder.tvPayName = (TextView) convertView.findViewById(R.id.pay_name);

			// The tag carries the holder, so a recycled view skips all the findViewById lookups.
			convertView.setTag(holder);
		} else {
			convertView = this.recycledViews.removeFirst();
			holder = (OrderItemViewHolder) convertView.getTag();
		}

		// Listeners are reassigned on every bind because a recycled view still carries listeners
		// that captured its old position. They call actionListener, which must be set through
		// setActionListener before any tap, or the call fails on null.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionListener.onOrderClick(orderList.get(position).orderid);
			}
		});
		holder.ivCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//拨打骑士电话
				actionListener.onCallCourier(orderList.get(position).courier_mobile);
			}
		});
		holder.rlPayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionListener.onPayButtonClick(orderList.get(position));
			}
		});
		//切换时，小单图标处理
		if(orderList.size()==1){
			// Positions 0 to 3 map to slots ivPic1 to ivPic4 in order, and for one to five orders
			// the last position maps to ivPic5; slots beyond the count are hidden. The current
			// page's slot gets pic_ym_1 and the other visible slots get pic_ym_2. For example,
			// with 4 orders at position 3, ivPic4 is hidden and ivPic5 shows pic_ym_1.
			holder.ivPic1.setVisibility(View.GONE);
			holder.ivPic2.setVisibility(View.GONE);
			holder.ivPic3.setVisibility(View.GONE);
			holder.ivPic4.setVisibility(View.GONE);
			holder.ivPic5.setVisibility(View.VISIBLE);
			holder.ivPic5.setImageResource(R.drawable.pic_ym_1);
		}else if(orderList.size()==2){
			holder.ivPic1.setVisibility(View.VISIBLE);
			holder.ivPic2.setVisibility(View.GONE);
			holder.ivPic3.setVisibility(View.GONE);
			holder.ivPic4.setVisibility(View.GONE);
			holder.ivPic5.setVisibility(View.VISIBLE);
			if(position==1){
				holder.ivPic5.setImageResource(R.drawable.pic_ym_1);
				holder.ivPic1.setImageResource(R.drawable.pic_ym_2);
			}else if(position==0){
				holder.ivPic5.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic1.setImageResource(R.drawable.pic_ym_1);
			}
		}else if(orderList.size()==3){
			holder.ivPic3.setVisibility(View.GONE);
			holder.ivPic4.setVisibility(View.GONE);
			holder.ivPic1.setVisibility(View.VISIBLE);
			holder.ivPic2.setVisibility(View.VISIBLE);
			holder.ivPic5.setVisibility(View.VISIBLE);
			if(position==1){
				holder.ivPic5.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic2.setImageResource(R.drawable.pic_ym_1);
				holder.ivPic1.setImageResource(R.drawable.pic_ym_2);
			}else if(position==2){
				holder.ivPic5.setImageResource(R.drawable.pic_ym_1);
				holder.ivPic2.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic1.setImageResource(R.drawable.pic_ym_2);
			}else if(position==0){
				holder.ivPic5.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic2.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic1.setImageResource(R.drawable.pic_ym_1);
			}
		}else if(orderList.size()==4){
			holder.ivPic4.setVisibility(View.GONE);
			holder.ivPic1.setVisibility(View.VISIBLE);
			holder.ivPic2.setVisibility(View.VISIBLE);
			holder.ivPic3.setVisibility(View.VISIBLE);
			holder.ivPic5.setVisibility(View.VISIBLE);
			if(position==1){
				holder.ivPic5.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic2.setImageResource(R.drawable.pic_ym_1);
				holder.ivPic3.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic1.setImageResource(R.drawable.pic_ym_2);
			}else if(position==2){
				holder.ivPic5.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic2.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic3.setImageResource(R.drawable.pic_ym_1);
				holder.ivPic1.setImageResource(R.drawable.pic_ym_2);
			}else if(position==0){
				holder.ivPic5.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic2.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic3.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic1.setImageResource(R.drawable.pic_ym_1);
			}else if(position==3){
				holder.ivPic5.setImageResource(R.drawable.pic_ym_1);
				holder.ivPic2.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic3.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic1.setImageResource(R.drawable.pic_ym_2);
			}
		}else if(orderList.size()==5){
			// Five is the largest count handled here. With more orders none of these branches
			// runs, and the indicator keeps whatever state the layout or a previous bind left.
			holder.ivPic1.setVisibility(View.VISIBLE);
			holder.ivPic2.setVisibility(View.VISIBLE);
			holder.ivPic3.setVisibility(View.VISIBLE);
			holder.ivPic4.setVisibility(View.VISIBLE);
			holder.ivPic5.setVisibility(View.VISIBLE);
			
			if(position==1){
				holder.ivPic5.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic2.setImageResource(R.drawable.pic_ym_1);
				holder.ivPic3.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic1.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic4.setImageResource(R.drawable.pic_ym_2);
			}else if(position==2){
				holder.ivPic5.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic2.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic3.setImageResource(R.drawable.pic_ym_1);
				holder.ivPic1.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic4.setImageResource(R.drawable.pic_ym_2);
			}else if(position==0){
				holder.ivPic5.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic2.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic3.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic1.setImageResource(R.drawable.pic_ym_1);
				holder.ivPic4.setImageResource(R.drawable.pic_ym_2);
			}else if(position==3){
				holder.ivPic5.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic2.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic3.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic1.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic4.setImageResource(R.drawable.pic_ym_1);
			}else if(position==4){
				holder.ivPic5.setImageResource(R.drawable.pic_ym_1);
				holder.ivPic2.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic3.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic1.setImageResource(R.drawable.pic_ym_2);
				holder.ivPic4.setImageResource(R.drawable.pic_ym_2);
			}
		}

		CmdRespMetadata_orderinfo_new orderInfo = orderList.get(position);

		String picknow = "";
		String pickforward = "";
		String pickOnTime = "";
		String pickAsTime = "";
		String picknowyear = "";
		String pickforwardyear = "";
		String pickAsTimeyear = "";
		
		String timeall = "";
		String month="";
		String day="";
		
		CharSequence pickText = "";
		String dis_message = "";

		// Only the pay panel uses this label. Flag 0 and any value outside 0 to 3 both map to
		// md_distribution.
		if (orderInfo.serviceflag == 0) {
			dis_message = context.getString(R.string.md_distribution);
		} else if (orderInfo.serviceflag == 1) {
			dis_message = context.getString(R.string.purchasing_distribution);
		} else if (orderInfo.serviceflag == 2) {
			dis_message = context.getString(R.string.file_distribution);
		}else if (orderInfo.serviceflag == 3) {
			dis_message = context.getString(R.string.bus_distribution);
		}else{
			dis_message = context.getString(R.string.md_distribution);
		}

		// Each handled status shows one panel and hides the other two. A status other than 0, 1 or
		// 2 changes no panel, leaving the visibility set by the layout or the previous bind.
		if(orderInfo.orderstatus == 0){
			//提货中
			holder.rlPickTop.setVisibility(View.VISIBLE);
			holder.rlPsTop.setVisibility(View.GONE);
			holder.rlPayTop.setVisibility(View.GONE);
			// When taketime equals the order_tvOnTime string, only the clock time from taketime_to
			// is shown. The substring takes the five characters before the last three, so a value
			// ending in 14:30:00 yields 14:30.
			if(orderInfo.taketime.equals(context.getString(R.string.order_tvOnTime))){
				picknow = context.getString(R.string.pick_message_left);
				pickOnTime = " "+ orderInfo.taketime_to.substring(orderInfo.taketime_to.length()-8,orderInfo.taketime_to.length()-3)+" ";
				pickforward = context.getString(R.string.pick_message_right);
			}else{
				picknowyear = context.getString(R.string.pick_message_left2);
				timeall = orderInfo.taketime;
				// Otherwise taketime is read by position: characters 5 and 6 are the month, 8 and
				// 9 the day, and the last five the time, as in a yyyy-MM-dd HH:mm value.
				month=timeall.substring(5,7);
				day=timeall.substring(8,10);
				// Only taken when the first character is 0, so 10 keeps its zero while 03 becomes
				// 3 before the suffix is appended.
				if(month.startsWith("0")){
					month=month.replace("0", "");
				}
				if(day.startsWith("0")){
					day=day.replace("0", "");
				}
				month=month+"月";
				day=day+"日";
				timeall=month+day;
				pickforwardyear = orderInfo.taketime.substring(orderInfo.taketime.length()-5,orderInfo.taketime.length());
				pickAsTimeyear = " "+timeall+" "+pickforwardyear+" ";
				pickAsTime = context.getString(R.string.pick_message_right2);
			}
			// Both cases color the middle piece, the time, with blue_detail and the text around it
			// with c44.
			if(orderInfo.taketime.equals(context.getString(R.string.order_tvOnTime)))
				pickText = CommonUtils.spanThreeColors(picknow, pickOnTime, pickforward, context.getResources().getColor(R.color.c44), 
					context.getResources().getColor(R.color.blue_detail), context.getResources().getColor(R.color.c44));
			else{
				pickText =CommonUtils.spanThreeColors(picknowyear, pickAsTimeyear, pickAsTime, context.getResources().getColor(R.color.c44), 
						context.getResources().getColor(R.color.blue_detail), context.getResources().getColor(R.color.c44));
			}
			holder.tvPsMessagePick.setText(pickText);
		}else if(orderInfo.orderstatus == 1){
			//付款中
			holder.rlPickTop.setVisibility(View.GONE);
			holder.rlPsTop.setVisibility(View.GONE);
			holder.rlPayTop.setVisibility(View.VISIBLE);
			// The pay text joins pay_message and the service label with a middle dot.
			holder.tvPsPayMessage.setText(context.getString(R.string.pay_message)+"·"+dis_message);
		}else if(orderInfo.orderstatus == 2){
			//配送中
			holder.rlPickTop.setVisibility(View.GONE);
			holder.rlPsTop.setVisibility(View.VISIBLE);
			holder.rlPayTop.setVisibility(View.GONE);
			// For serviceflag 1 with goodsbbflag 0, a fixed dg_message replaces the estimated
			// time. Otherwise the HH:mm part of yjsigntime is cut out the same way as taketime_to
			// above.
			if(orderInfo.serviceflag == 1&&orderInfo.goodsbbflag==0){
				holder.tvPsMessage.setText(context.getString(R.string.dg_message));
			}else{
				picknow = context.getString(R.string.ps_message);
				pickOnTime = " "+orderInfo.yjsigntime.substring(orderInfo.yjsigntime.length()-8,orderInfo.yjsigntime.length()-3)+" ";
				pickforward = context.getString(R.string.ps_right2);
				holder.tvPsMessage.setText(CommonUtils.spanThreeColors(picknow, pickOnTime, pickforward, context.getResources().getColor(R.color.c44), 
						context.getResources().getColor(R.color.blue_detail), context.getResources().getColor(R.color.c44)));
			}
		}

		// 骑士头像赋值
		if (!TextUtils.isEmpty(orderInfo.courier_photo)) {
			// A null or empty photo falls back to pic_mrtx, which also replaces a recycled view's
			// old avatar.
			holder.ivCourierAvatar.loadImage(imageLoader, orderInfo.courier_photo, 0);
		} else {
			holder.ivCourierAvatar.setImageResource(R.drawable.pic_mrtx);
		}
		//骑士名字赋值
		if (!TextUtils.isEmpty(orderInfo.courier_name)) {
			holder.tvPsNamePick.setText(orderInfo.courier_name);//提货
			holder.tvPsName.setText(orderInfo.courier_name);//配送
			holder.tvPayName.setText(orderInfo.courier_name);//付款
		} else {
			// Cleared rather than left alone, so a recycled page does not show the previous
			// order's courier.
			holder.tvPsNamePick.setText("");
			holder.tvPsName.setText("");
			holder.tvPayName.setText("");
		}
		//order预付款赋值
		String money = CommonUtils.formatAmount(orderInfo.paymoney, 0, 2, true);
		// When the formatted amount is empty, the view keeps its previous text.
		if (!TextUtils.isEmpty(money)) {
			holder.tvMoneyTop.setText(money);//money
		}
		//订单ID赋值
		if (!TextUtils.isEmpty(orderInfo.orderid)) {
			// Set only when orderid is non-empty, but the text shown is orderseq. Otherwise a
			// recycled page keeps its old number.
			holder.tvOrderNum.setText(""+orderInfo.orderseq);
		}
		// The page fills the container. Returning the view itself makes it the key that
		// isViewFromObject compares.
		container.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return convertView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removed pages are parked for reuse by the next instantiateItem rather than dropped.
		View view = (View) object;
		container.removeView(view);
		recycledViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes notifyDataSetChanged destroy and re-create all pages,
		// so a list passed to setOrders is fully rebound.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object){
		// Records the page the pager currently treats as primary.
		currentView = (View) object;
		super.setPrimaryItem(container, position, object);
	}
	
	private OrderActionListener actionListener;

	/**
	 * 订单item中动作回调接口
	 * */
	public interface OrderActionListener {
		/** 点击预付款按钮 */
		void onPayButtonClick(CmdRespMetadata_orderinfo_new orderInfo);

		/** 点击订单item */
		void onOrderClick(String orderid);

		/** 点击拨打骑士电话 */
		void onCallCourier(String courier_mobile);

	}

	/**
	 * 设置订单item中动作回调接口
	 * */
	public void setActionListener(OrderActionListener actionListener) {
		this.actionListener = actionListener;
	}

	/**
	 * Child views of one page layout, looked up once at inflation and reused on every rebind.
	 */
	public final class OrderItemViewHolder {
		//item
		public CircleImageView ivCourierAvatar;
		public RelativeLayout rlPickTop;
		public RelativeLayout rlPayTop;
		public RelativeLayout rlPayButton;
		public RelativeLayout rlPsTop;
		public ImageView ivCall;
		public ImageView ivPic3;
		public ImageView ivPic1;
		public ImageView ivPic2;
		public ImageView ivPic4;
		public ImageView ivPic5;
		public TextView tvOrderNum;
		public TextView tvPsNamePick;
		public TextView tvMoneyTop;
		public TextView tvPsName;
		public TextView tvPsMessagePick;
		public TextView tvPsPayMessage;
		public TextView tvPsMessage;
		public TextView tvPayName;
	}
}
