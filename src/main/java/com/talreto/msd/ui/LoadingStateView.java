/*
 * Switches a screen region between its original content, an inline loading/empty/error panel, and
 * dialogs, driven by the load state and view mode passed to showState. showState first fills the
 * panel's texts and image for the state and empty type. It then acts per mode: inline mode runs a
 * Handler frame animation or shows the refresh area, and dialog mode builds a ProgressDialog or an
 * AlertDialog. On success it records the state and calls setMode, which swaps the panel in or out
 * of the container. Subclasses supply onRefresh and onCancelLoading, called from the panel's
 * clicks and the dialogs.
 */
package com.talreto.msd.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;

public abstract class LoadingStateView {
	private static final int MSG_ANIMATION_START = 0x2424;
	private static final int MSG_ANIMATION_STOP = 0x2525;

	/**
	 * Load states that showState handles. Any other value returns false after only resetting the
	 * prompt colour and closing an open ProgressDialog.
	 */
	public static final int LOAD_STATE_REQUEST = 3;
	public static final int LOAD_STATE_RECIVE = 4;
	public static final int LOAD_STATE_NODATA = 5;
	public static final int LOAD_STATE_ERROR = 6;
	/**
	 * NORMAL shows originalView, PLAIN puts loadingView in its place inside container, and DIALOG
	 * uses ProgressDialog or AlertDialog.
	 */
	public static final int VIEW_MODE_NORMAL = 0;
	public static final int VIEW_MODE_PLAIN = 1;
	public static final int VIEW_MODE_DIALOG = 2;
	/**
	 * Picks the texts for LOAD_STATE_NODATA. An unlisted value sets both texts to empty and leaves
	 * the previous image.
	 */
	public static final int EMPTY_TYPE_NONE = 0;
	public static final int EMPTY_TYPE_DOWN_ORDER = 1;
	public static final int EMPTY_TYPE_DOWN_ADDRESS = 2;
	public static final int EMPTY_TYPE_DOWN_MESSAGE = 3;
	public static final int EMPTY_TYPE_DOWN_RECEIVERS = 4;
	public static final int EMPTY_TYPE_POINTS_COUPONS = 5;
	public static final int EMPTY_TYPE_RED_BAGS = 6;
	public static final int EMPTY_TYPE_DOWN_USED_ADDRESS = 7;
	public static final int EMPTY_TYPE_DOWN_EXCHANGELOG = 8;
	public static final int EMPTY_TYPE_DOWN_CHARGELOG = 9;
	public static final int EMPTY_TYPE_NO_OFFER = 16;

	private Context context;
	private View loadingView;
	private View originalView;
	private ViewGroup container;
	private RelativeLayout refreshLayout;
	private ImageView cancelImage;
	private ImageView animImage;
	private ImageView blockImage;
	private TextView promptText;
	private ImageView refreshImage;
	private TextView promptSubText;
	private ImageView waitImage;
	private ImageView canRefreshImage;
	private boolean cancelable;
	private int viewMode;
	private int loadState;
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			handleAnimation(msg);
		}
	};
	private ProgressDialog progressDialog;
	private int[] frames = new int[] { R.drawable.ld_order_1,
			R.drawable.ld_order_2, R.drawable.ld_order_3,
			R.drawable.ld_order_4, R.drawable.ld_order_5,
			R.drawable.ld_order_6, R.drawable.ld_order_7,
			R.drawable.ld_order_8, R.drawable.ld_order_9,
			R.drawable.ld_order_10, R.drawable.ld_order_6,
			R.drawable.ld_order_7, R.drawable.ld_order_8,
			R.drawable.ld_order_9, R.drawable.ld_order_10,
			R.drawable.ld_order_2, R.drawable.ld_order_3,
			R.drawable.ld_order_4, R.drawable.ld_order_5,
			R.drawable.ld_order_6 };
	private int frameIndex = 0;
	
	public LoadingStateView(Context context, ViewGroup container,View originalView){
		this.context=context;
		this.container=container;
		this.originalView=originalView;
		viewMode = VIEW_MODE_NORMAL;
		// Inflated once and reused on every swap. -1 is MATCH_PARENT in both directions.
		loadingView = View.inflate(context, R.layout._my_loading_view, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
		lp.gravity = Gravity.CENTER;
		loadingView.setLayoutParams(lp);
		refreshLayout = (RelativeLayout) loadingView.findViewById(R.id.layRefresh);
		refreshLayout.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// Refresh reacts only in PLAIN mode, the only mode in which the panel is attached.
				if(viewMode==VIEW_MODE_PLAIN){
					onRefresh();
				}
			}
		});
		cancelImage = (ImageView) loadingView.findViewById(R.id.layCancel);
		cancelImage.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// Cancel needs PLAIN mode and the cancelable flag stored by the last successful
				// showState.
				if(viewMode==VIEW_MODE_PLAIN&&cancelable){
					onCancelLoading();
				}
			}
		});
		animImage = (ImageView) loadingView.findViewById(R.id.progressBlock);
		blockImage = (ImageView) loadingView.findViewById(R.id.progressBlock);
		promptText = (TextView) loadingView.findViewById(R.id.textViewPrompt);
		promptSubText = (TextView) loadingView.findViewById(R.id.textViewPromptss);
		waitImage = (ImageView) loadingView.findViewById(R.id.progressBarWait);
		refreshImage = (ImageView) loadingView.findViewById(R.id.imgRefresh);
		canRefreshImage=(ImageView) loadingView.findViewById(R.id.imgCanRefresh);
		canRefreshImage.setVisibility(View.GONE);
	}
	
	public abstract void onRefresh();
	
	public abstract void onCancelLoading();
	
	/**
	 * Returns true only for handled combinations. REQUEST and RECIVE work with PLAIN, DIALOG or
	 * 1350; NODATA and ERROR work with PLAIN or DIALOG. Example: (VIEW_MODE_PLAIN,
	 * LOAD_STATE_REQUEST, EMPTY_TYPE_NONE, true) closes any ProgressDialog, restarts the frame
	 * loop, hides the refresh area, returns true, and setMode swaps originalView for loadingView.
	 */
	public boolean showState(int viewMode, int loadState,int emptyType, boolean cancelable){
		boolean result=true;
		String message = "";
		String subMessager="";
		// Reset on every call, so the colours set by some empty types don't carry over to later
		// states.
		promptText.setTextColor(context.getResources().getColor(R.color.gray_aa));
		switch (loadState) {
			// For REQUEST and RECIVE the message is used only by the ProgressDialog; the panel
			// texts keep their earlier values.
			case LoadingStateView.LOAD_STATE_REQUEST:
				message = "数据载入中，请稍候……";
				break;
			case LoadingStateView.LOAD_STATE_RECIVE:
				message = "正在刷新数据……";
				break;
			case LoadingStateView.LOAD_STATE_NODATA:
				canRefreshImage.setVisibility(View.GONE);
				switch (emptyType) {
					case LoadingStateView.EMPTY_TYPE_NONE:
						message = "暂无数据";
						subMessager="请点击刷新数据!";
						refreshImage.setImageResource(
								R.drawable.pic_sy_wsj);
						break;
					case LoadingStateView.EMPTY_TYPE_DOWN_MESSAGE:
						message = "消息中心空空的";
						subMessager="最新活动和优惠都会有通知噢";
						refreshImage.setImageResource(
								R.drawable.pic_sy_wsj);
						break;
					case LoadingStateView.EMPTY_TYPE_DOWN_ADDRESS:
						message = "尚未设置常用地址";
						subMessager="设置常用地址便于服务";
						refreshImage.setImageResource(
								R.drawable.pic_sy_wsj);
						break;
					case LoadingStateView.EMPTY_TYPE_DOWN_ORDER:
						message = "暂无相关订单信息";
						subMessager="服务就在你周边";
						refreshImage.setImageResource(
								R.drawable.pic_sy_wsj);
						break;
					case LoadingStateView.EMPTY_TYPE_DOWN_RECEIVERS:
						message = "你还没有收件人名片";
						subMessager="";
						refreshImage.setImageResource(
								R.drawable.pic_sy_wsj);
						break;
					case LoadingStateView.EMPTY_TYPE_DOWN_USED_ADDRESS:
						message = "没有相关地址信息";
						subMessager="";
						refreshImage.setImageResource(
								R.drawable.pic_sy_wsj);
						break;
					case LoadingStateView.EMPTY_TYPE_RED_BAGS:
						message = context.getString(R.string.no_redbag);
						subMessager="";
						promptText.setTextColor(context.getResources().getColor(R.color.redbag));
						refreshImage.setImageResource(
								R.drawable.pic_mrt_hb);
						break;
					case LoadingStateView.EMPTY_TYPE_POINTS_COUPONS:
						message = "没有搜索到结果";
						subMessager="";
						refreshImage.setImageResource(
								R.drawable.pic_sy_wsj);
						break;
					case LoadingStateView.EMPTY_TYPE_DOWN_EXCHANGELOG:
						message = context.getString(R.string.nopsing);
						subMessager="";
						promptText.setTextColor(context.getResources().getColor(R.color.gray_cc));
						refreshImage.setImageResource(
								R.drawable.pic_sy_wsj);
						break;
					case LoadingStateView.EMPTY_TYPE_DOWN_CHARGELOG:
						message = context.getString(R.string.nopick);
						subMessager="";
						promptText.setTextColor(context.getResources().getColor(R.color.gray_cc));
						refreshImage.setImageResource(
								R.drawable.pic_sy_wsj);
						break;
					case LoadingStateView.EMPTY_TYPE_NO_OFFER:
						message = context.getString(R.string.nooffer);
						subMessager="";
						promptText.setTextColor(context.getResources().getColor(R.color.gray_cc));
						refreshImage.setImageResource(
								R.drawable.pic_sy_wsj);
						break;
				}
				promptText.setText(message);
				promptSubText.setText(subMessager);
				break;
			
			case LoadingStateView.LOAD_STATE_ERROR:
				message = "网络异常,请检测网络是否正确;";
				canRefreshImage.setVisibility(View.VISIBLE);
				promptText.setText("网络异常,请检测网络是否正确;");
				promptSubText.setText("数据异常,请重新加载!");
				refreshImage.setImageResource(
						R.drawable.pic_sy_wsj);
				break;
		}
		// Closes any ProgressDialog from an earlier call before the new state applies, so at most
		// one exists.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		switch (loadState) {
			case LoadingStateView.LOAD_STATE_REQUEST:
			case LoadingStateView.LOAD_STATE_RECIVE:
				switch (viewMode) {
					case LoadingStateView.VIEW_MODE_PLAIN:
						// Removing before sending keeps a single animation loop running.
						handler.removeMessages(MSG_ANIMATION_START);
						handler.sendEmptyMessage(MSG_ANIMATION_START);
						refreshLayout.setVisibility(View.GONE);
						result=true;
						break;
					case LoadingStateView.VIEW_MODE_DIALOG:
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						// Only built here; setMode shows it afterwards, because result stays true
						// for this mode.
						progressDialog = new ProgressDialog(context);
						progressDialog.setMessage(message);
						progressDialog.setCancelable(cancelable);
						// Back-key or outside cancel, allowed only when cancelable is true,
						// reports through onCancelLoading.
						progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface arg0) {
								onCancelLoading();
							}
						});
						result=true;
						break;
					case 1350:
						// 0x2323 is not handled by handleAnimation
						handler.removeMessages(0x2323);
						handler.sendEmptyMessage(0x2323);
						result=true;
						break;
					default:
						result=false;
				}
				break;
			case LoadingStateView.LOAD_STATE_NODATA:
			case LoadingStateView.LOAD_STATE_ERROR:
				switch (viewMode) {
					case LoadingStateView.VIEW_MODE_PLAIN:
						// Shows the refresh area and stops the frame animation, so the empty/error
						// texts and image stand alone.
						refreshLayout.setVisibility(View.VISIBLE);
						handler.sendEmptyMessage(MSG_ANIMATION_STOP);
						break;
					case LoadingStateView.VIEW_MODE_DIALOG:
						// The AlertDialog is shown directly and kept in no field, so reset does
						// not close it. Confirm calls onRefresh; cancel only closes it.
						final AlertDialog.Builder builder = new AlertDialog.Builder(
								context).setMessage(message).setCancelable(false);
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										onRefresh();
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						builder.create().show();
						break;
					default:
						result=false;
				}
				break;
			default:
				result=false;
		}
		// State, the cancel flag and the mode change only on success, so a rejected call leaves
		// the current view as it was.
		if(result){
			this.loadState=loadState;
			this.cancelable=cancelable;
			setMode(viewMode);
		}
		return result;
	}
	
	/**
	 * Closes the ProgressDialog and returns to NORMAL; from PLAIN this puts originalView back into
	 * container.
	 */
	public void reset() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		setMode(VIEW_MODE_NORMAL);
	}
	
	/**
	 * An unchanged mode only re-shows the ProgressDialog in DIALOG mode. Otherwise the old mode is
	 * left first: PLAIN stops the animation and restores originalView. Then the new mode is
	 * entered. An unknown new mode returns false after the old mode was already left, and
	 * this.viewMode keeps its old value.
	 */
	private boolean setMode(int viewMode) {
		boolean result = true;
		if (viewMode == this.viewMode) {
			if (viewMode == VIEW_MODE_DIALOG) {
				if (progressDialog != null) {
					progressDialog.show();
				}
			}
		} else {
			switch (this.viewMode) {
			case VIEW_MODE_NORMAL:
				break;
			case VIEW_MODE_PLAIN:
				handler.sendEmptyMessage(MSG_ANIMATION_STOP);
				// The swap needs all three views; if any is null the views stay put, but the mode
				// field still changes.
				if (container != null && loadingView != null&&originalView!=null) {
					container.removeView(loadingView);
					container.addView(originalView);
				}
				break;
			case VIEW_MODE_DIALOG:
				break;
			}
			switch (viewMode) {
			case VIEW_MODE_NORMAL:
				break;
			case VIEW_MODE_PLAIN:
				if (container != null && loadingView != null&&originalView!=null) {
					container.removeView(originalView);
					container.addView(loadingView);
				}
				break;
			case VIEW_MODE_DIALOG:
				if (progressDialog != null) {
					progressDialog.show();
				}
				break;
			default:
				result = false;
			}
		}
		if (result) {
			this.viewMode = viewMode;
		}
		return result;
	}
	
	private void handleAnimation(Message msg) {
		// Wraps at frames.length, so one cycle is 20 frames × 150 ms = 3 s.
		if (msg.what == MSG_ANIMATION_START) {
			animImage.setVisibility(View.VISIBLE);
			animImage.setImageResource(frames[frameIndex]);
			frameIndex++;
			if (frameIndex >= frames.length) {
				frameIndex = 0;
			}
			handler.sendEmptyMessageDelayed(MSG_ANIMATION_START, 150L);
		} else if (msg.what == MSG_ANIMATION_STOP) {
			animImage.setVisibility(View.GONE);
			handler.removeMessages(MSG_ANIMATION_START);
			frameIndex = 0;
		}
	}
}
