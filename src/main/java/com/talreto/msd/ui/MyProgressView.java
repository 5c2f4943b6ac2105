/*
 * Swaps a content view in its parent layout for a loading or empty-state panel, or uses a dialog
 * instead, and drives a frame-by-frame loading animation through a handler. Callers pass show a
 * display type and a prompt type; show sets texts and images, starts or stops the animation by
 * posting messages, then calls showUI, which removes and adds views so the panel takes the child's
 * place or gives it back. dismiss stops the animation and restores the child. Subclasses supply
 * onClickRefresh and onClickCancel, which the panel's taps and the dialogs call back.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;

public abstract class MyProgressView {

	/**
	 * Bound to the looper of the thread that creates this object; every message goes to
	 * setLoading, which acts only on GOTOLOADING and STOPLOADING.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			setLoading(msg);
		}
	};
	private Context mContext;
	private ViewGroup mParentLayout;
	private View mChildView;
	private View mProgressView;
	private RelativeLayout mProgressViewClickRefresh;
	private ImageView mProgressViewClickCancel;
	private ImageView progressBlock;
	private ImageView progressBlock2;
	private TextView mProgressViewPrompt;
	private TextView mProgressViewPromptss;
	private ImageView progressBarWait;
	private ImageView imgRefresh;//暂无数据的图片
	private ImageView imgCanRefresh;
	
	private ProgressDialog mProgressDialog;
	/**
	 * Display types held in mCurrShowType: NONE shows the child, VIEW puts the panel in its place,
	 * PROGRESS uses a dialog.
	 */
	public final static int NONE = 0;
	public final static int VIEW = 1;
	public final static int PROGRESS = 2;
	
	/**
	 * Handler message codes; GOTOLOADING reposts itself to advance the animation and STOPLOADING
	 * ends it.
	 */
	public final static int GOTOLOADING = 9252;
	public static final int GOTOLOADINGBUTTON = 8995;
	public static final int STOPLOADING = 9509;
	/**
	 * MESSAGECENTER and REDPACKET also serve as _nameType values in show, while SEARCHMAP is a
	 * prompt type.
	 */
	public final static int MESSAGECENTER = 3;// 消息中心
	public final static int SEARCHMAP = 5;// 查询地址
	public final static int REDPACKET = 6;// 红包
	/**
	 * Display type that only posts GOTOLOADINGBUTTON; showUI handles none of its value, so
	 * mCurrShowType stays as it was.
	 */
	public final static int VIEWS = 1350;
	/**
	 * Values for the _nameType argument of show, read only when the prompt type is SEARCHMAP.
	 */
	public final static int NORMALNAME = 0;//暂无普通名称
	public final static int ORDERLIST = 1;//暂无订单信息
	public final static int USERADDRESS = 2;//暂无常用地址
	public final static int USERCRAD= 4;//暂无名片
	/**
	 * Prompt types; CLICK_REFRESH shares the value 5 with SEARCHMAP, so passing it selects the
	 * empty-state branch of show.
	 */
	public final static int LOADING = 3;
	public final static int REFRESHING = 4;
	public final static int CLICK_REFRESH = 5;
	public final static int CLICK_RETRY = 6;
	
	/**
	 * Index of the next frame in imgArr; it runs 0 to 19 and wraps, matching the array's 20
	 * entries.
	 */
	private int imgCount =0;
	private int[] imgArr= {R.drawable.ld_order_1,R.drawable.ld_order_2,R.drawable.ld_order_3,R.drawable.ld_order_4,R.drawable.ld_order_5,
			R.drawable.ld_order_6,R.drawable.ld_order_7,R.drawable.ld_order_8,R.drawable.ld_order_9,R.drawable.ld_order_10,
			R.drawable.ld_order_6,R.drawable.ld_order_7,R.drawable.ld_order_8,R.drawable.ld_order_9,R.drawable.ld_order_10,
			R.drawable.ld_order_2,R.drawable.ld_order_3,R.drawable.ld_order_4,R.drawable.ld_order_5,R.drawable.ld_order_6
	};

	/**
	 * Display type currently on screen; showUI changes it only when it handled the requested type.
	 */
	private int mCurrShowType;
	private int mCurrPromptType;
	/**
	 * Cancelable flag of the last successful show, checked by the panel's cancel tap.
	 */
	private boolean mCurrIsCancelable;

	public MyProgressView(Context _context, ViewGroup _parentLayout,
			View _childView) {

		mContext = _context;
		mParentLayout = _parentLayout;
		mChildView = _childView;
		mCurrShowType = NONE;
		// The panel is inflated once and reused; MATCH_PARENT with centred gravity lets it fill
		// the space the child held.
		mProgressView = View.inflate(_context, R.layout._my_loading_view, null);
		LinearLayout.LayoutParams pmRefreshView = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		pmRefreshView.gravity = Gravity.CENTER;
		mProgressView.setLayoutParams(pmRefreshView);
		mProgressViewClickRefresh = (RelativeLayout) mProgressView
				.findViewById(R.id.layRefresh);

		// Taps reach onClickRefresh only while the panel itself is on screen, not after a
		// dialog-type show or a dismiss.
		mProgressViewClickRefresh.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (mCurrShowType == VIEW) {

					onClickRefresh();
				}
			}
		});
		mProgressViewClickCancel = (ImageView) mProgressView
				.findViewById(R.id.layCancel);

		// Cancel taps also need the last successful show to have been cancelable.
		mProgressViewClickCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (mCurrShowType == VIEW && mCurrIsCancelable) {
					onClickCancel();
				}
			}
		});

		progressBlock = (ImageView) mProgressView
				.findViewById(R.id.progressBlock);

		progressBlock2 = (ImageView) mProgressView
				.findViewById(R.id.progressBlock);

		mProgressViewPrompt = (TextView) mProgressView
				.findViewById(R.id.textViewPrompt);
		mProgressViewPromptss = (TextView) mProgressView
				.findViewById(R.id.textViewPromptss);
		progressBarWait = (ImageView) mProgressView
				.findViewById(R.id.progressBarWait);
		imgRefresh = (ImageView) mProgressView
				.findViewById(R.id.imgRefresh);
		imgCanRefresh = (ImageView) mProgressView.findViewById(R.id.imgCanRefresh);
		// Hidden until a CLICK_RETRY prompt makes it visible.
		imgCanRefresh.setVisibility(View.GONE);
	}

	/**
	 * Returns true when the prompt and display types form a handled pair; on false the stored
	 * types and the visible view are not changed, though any held progress dialog has already been
	 * closed. Example: show(VIEW, LOADING, 0, false) starts the animation, hides the refresh area
	 * and swaps the panel in for the child.
	 */
	public boolean show(int _showType, int _promptType, int _nameType,
			boolean _isCancelable) {
		boolean ret = false;
		String strPrompt = "";
		String strPromptss = "";
		// First pass chooses texts and image; for LOADING and REFRESHING the string is used only
		// as a dialog message, and the panel's text views keep their earlier text.
		switch (_promptType) {
		case LOADING:
			strPrompt = "数据载入中，请稍候……";
			break;
		case REFRESHING:
			strPrompt = "正在刷新数据……";
			break;
		case SEARCHMAP:
			// A _nameType matching no case leaves both texts empty and the image unchanged.
			switch (_nameType) {
			case NORMALNAME:
				strPrompt = "暂无数据";
				strPromptss="请点击刷新数据!";
				imgRefresh.setImageResource(R.drawable.pic_wsj);
				break;
			case ORDERLIST:
				strPrompt = "暂无相关订单信息";
				strPromptss="服务就在你周边";
				imgRefresh.setImageResource(R.drawable.pic_wsj);
				break;
			case USERADDRESS:
				strPrompt = "尚未设置常用地址";
				strPromptss="设置常用地址便于服务";
				imgRefresh.setImageResource(R.drawable.pic_wsj);
				break;
			case MESSAGECENTER:
				strPrompt = "消息中心空空的";
				strPromptss="最新活动和优惠都会有通知噢";
				imgRefresh.setImageResource(R.drawable.pic_wsj);
				break;
			case USERCRAD:
				strPrompt = "你还没有收件人名片";
				strPromptss="";
				imgRefresh.setImageResource(R.drawable.pic_wsj);
				break;
			case REDPACKET:
				strPrompt = "暂无红包";
				strPromptss="";
				imgRefresh.setImageResource(R.drawable.pic_wsj);
				break;
			case 5:
				strPrompt = "没有搜索到结果";
				strPromptss="";
				imgRefresh.setImageResource(R.drawable.pic_wsj);
				break;
			}
			mProgressViewPrompt.setText(strPrompt);
			mProgressViewPromptss.setText(strPromptss);
			break;
		case CLICK_RETRY:
			strPrompt = "网络异常,请检测网络是否正确;";
			strPromptss = "数据异常,请重新加载!";
			imgCanRefresh.setVisibility(View.VISIBLE);
			mProgressViewPrompt.setText(strPrompt);
			mProgressViewPromptss.setText(strPromptss);
			imgRefresh.setImageResource(R.drawable.pic_jzsb);
			break;

		}

		// Any dialog held from an earlier call is closed first, so at most one ProgressDialog is
		// kept.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		switch (_promptType) {
		case LOADING:
		case REFRESHING:
			switch (_showType) {
			case VIEW:
				// Removing pending GOTOLOADING messages keeps a single animation chain; otherwise
				// each show would add another chain and the frames would advance faster.
				mHandler.removeMessages(GOTOLOADING);
				mHandler.sendEmptyMessage(GOTOLOADING);
				mProgressViewClickRefresh.setVisibility(View.GONE);
				ret = true;
				break;
			case PROGRESS:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				// Only built here; showUI displays it. Cancelling it, for example with back when
				// cancelable, calls onClickCancel.
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setMessage(strPrompt);
				mProgressDialog.setCancelable(_isCancelable);
				mProgressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							public void onCancel(DialogInterface arg0) {
								onClickCancel();
							}
						});
				ret = true;
				break;
			case VIEWS:
				mHandler.removeMessages(GOTOLOADINGBUTTON);
				mHandler.sendEmptyMessage(GOTOLOADINGBUTTON);
				ret = true;
				break;
			}
			break;
		case SEARCHMAP:
		case CLICK_RETRY:
			switch (_showType) {
			case VIEW:
				mProgressViewClickRefresh.setVisibility(View.VISIBLE);
				// Queued rather than run at once; when the handler runs it, the frame image is
				// hidden and any pending frame is cleared.
				mHandler.sendEmptyMessage(STOPLOADING);
				ret = true;
				break;
			case PROGRESS:
				// This dialog is shown at once and not stored in mProgressDialog, so dismiss
				// cannot close it; only the confirm button leads to onClickRefresh.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
						.setMessage(strPrompt).setCancelable(false);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								onClickRefresh();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {

							}
						});
				builder.create().show();
				ret = true;
				break;
			}
			break;
		}

		// Records the request and updates the screen only for handled pairs.
		if (ret) {
			mCurrPromptType = _promptType;
			mCurrIsCancelable = _isCancelable;
			showUI(_showType);
		}

		return ret;
	}

	/**
	 * Removing GOTOLOADING breaks the frame loop without hiding the last frame; showUI(NONE) then
	 * returns the child if the panel was showing.
	 */
	public void dismiss() {
		mHandler.removeMessages(GOTOLOADING);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		showUI(NONE);
	}

	/**
	 * Asking for the current type again only re-shows the held dialog. Otherwise the old type is
	 * torn down first (VIEW puts the child back), then the new one set up; addView without an
	 * index places the added view after the parent's other children. Returns false for values
	 * other than NONE, PROGRESS and VIEW.
	 */
	private boolean showUI(int _showType) {
		boolean ret = false;
		if (_showType == mCurrShowType) {
			if (_showType == PROGRESS && mProgressDialog != null) {
				mProgressDialog.show();
			}
			ret = true;
		} else {
			switch (mCurrShowType) {
			case NONE:
				break;
			case PROGRESS:
				break;
			case VIEW:
				mParentLayout.removeView(mProgressView);
				mParentLayout.addView(mChildView);
				break;
			}

			switch (_showType) {
			case NONE:
				ret = true;
				break;
			case PROGRESS:
				if (mProgressDialog != null) {
					mProgressDialog.show();
				}
				ret = true;
				break;
			case VIEW:
				mParentLayout.removeView(mChildView);
				mParentLayout.addView(mProgressView);
				ret = true;
				break;
			}
		}
		if (ret) {
			mCurrShowType = _showType;
		}
		return ret;
	}

	public int getCurrShowType() {
		return mCurrShowType;
	}

	public int getCurrPromptType() {
		return mCurrPromptType;
	}

	public abstract void onClickRefresh();

	public abstract void onClickCancel();
	
	/**
	 * Each GOTOLOADING shows one frame and reposts itself after 150 ms, so the 20 frames loop
	 * every 3 seconds; after frame 19 the index reaches 20 and wraps to 0.
	 */
	private void setLoading(Message msg) {
		if (msg.what == GOTOLOADING) {
			progressBlock.setVisibility(View.VISIBLE);
			progressBlock.setImageResource(imgArr[imgCount]);
			imgCount++;
			if(imgCount>=20){
				imgCount=0;
			}
			mHandler.sendEmptyMessageDelayed(GOTOLOADING, 150);
		}else if (msg.what == STOPLOADING) {
			// Hides the block, drops any queued frame and makes the next run start from the first
			// frame.
			progressBlock.setVisibility(View.GONE);
			mHandler.removeMessages(GOTOLOADING);
			imgCount =0;
		}
	}

	

}
