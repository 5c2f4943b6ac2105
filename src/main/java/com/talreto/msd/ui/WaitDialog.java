/*
 * Loading dialog that plays a looping frame animation on one image of the shared loading layout
 * while it is showing. show starts two handler loops, one stepping a counter every 300 ms and one
 * swapping frames every 150 ms; dismiss posts a stop message that hides the image and clears
 * queued frames. setLoadingType picks one of two frame sets, and a hidden cancel button dismisses
 * the dialog when tapped if type is 0.
 */
package com.talreto.msd.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.talreto.msd.R;

public class WaitDialog extends Dialog {

	private static final char SUFFIX = '.';
	private static final int CHNAGE_TITLE_DELAYMILLIS = 300;
	private static final int CHANGE_TITLE_WHAT = 1;
	private static final int MAX_SUFFIX_NUMBER = 3;
	private RotateAnimation mAnim;

	private int type;

	private ImageView progressBarWait;
	private ImageView progressBlock2;

	/**
	 * Message codes with the same values as in MyProgressView; LOADING_BACK and LOADING_WHITE
	 * select the frame set.
	 */
	public static final int GOTOLOADINGBUTTON = 8995;
	public static final int STOPLOADING = 9509;
	public static final int LOADING_BACK=8193;
	public static final int LOADING_WHITE=8194;

	private ImageView layCancel;
	private int loadingType;

	/**
	 * Every message first goes to setLoading; CHANGE_TITLE_WHAT then moves num through 1, 2, 3, 1
	 * and reposts itself every 300 ms while the dialog shows, resetting num to 0 once it does not.
	 */
	private Handler handler = new Handler() {
		private int num = 0;

		public void handleMessage(Message msg) {
			setLoading(msg);

			if (msg.what == CHANGE_TITLE_WHAT) {
				StringBuilder builder = new StringBuilder();
				if (num >= MAX_SUFFIX_NUMBER)
					num = 0;
				num++;
				for (int i = 0; i < num; i++)
					builder.append(SUFFIX);
				if (isShowing())
					handler.sendEmptyMessageDelayed(CHANGE_TITLE_WHAT,
							CHNAGE_TITLE_DELAYMILLIS);
				else
					num = 0;
			}
		}
	};

	public WaitDialog(Context context) {
		super(context, R.style.dialog);
		init();
	}

	/**
	 * Uses the default dialog theme rather than R.style.dialog.
	 */
	public WaitDialog(Context context, boolean isTrans) {
		super(context);
		init();
	}

	public WaitDialog(Context context, boolean isTrans, int type) {
		super(context);
		init();
		// Set after init; the cancel listener reads the field at tap time, so a nonzero type still
		// blocks the dismiss.
		this.type = type;
	}
	
	public void setLoadingType(int type){
		loadingType = type;
	}

	private void init() {
		setContentView(R.layout._my_loading_view);
		// Default frame set until setLoadingType changes it.
		loadingType = LOADING_BACK;
		progressBarWait = (ImageView) findViewById(R.id.progressBarWait);
		progressBlock2 = (ImageView) findViewById(R.id.progressBlock2);
		layCancel = (ImageView) findViewById(R.id.layCancel);
		layCancel.setVisibility(View.GONE);

		layCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (type == 0) {
					dismiss();
				}
			}
		});
		initAnim();
		
		getWindow().setWindowAnimations(R.anim.anim_wait);

	}

	private void initAnim() {
		// One full turn about the image centre every 2000 ms, repeating without end.
		mAnim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mAnim.setDuration(2000);// 设置动画持续时间
		mAnim.setRepeatCount(Animation.INFINITE);// 动画的反复次数
		mAnim.setRepeatMode(Animation.RESTART);
		mAnim.setStartTime(Animation.START_ON_FIRST_FRAME);
	}

	/**
	 * Pending frame messages are removed before one is posted, so repeated show calls do not run
	 * parallel frame loops.
	 */
	@Override
	public void show() {
		handler.sendEmptyMessage(CHANGE_TITLE_WHAT);
		handler.removeMessages(GOTOLOADINGBUTTON);
		handler.sendEmptyMessage(GOTOLOADINGBUTTON);
		super.show();
	}

	@Override
	public void dismiss() {
		// The stop is queued, so the frame image is hidden when the handler runs it, after
		// dismissal has begun.
		handler.sendEmptyMessage(STOPLOADING);
		super.dismiss();

	}

	/**
	 * Does not call the superclass, so titles given here never reach the dialog window.
	 */
	@Override
	public void setTitle(CharSequence title) {
		if (!TextUtils.isEmpty(title)) {
		} else {
		}
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getString(titleId));
	}

	private int imgCount = 0;
	private int[] imgArr = { R.drawable.ld_order_1, R.drawable.ld_order_2,
			R.drawable.ld_order_3, R.drawable.ld_order_4,
			R.drawable.ld_order_5, R.drawable.ld_order_6,
			R.drawable.ld_order_7, R.drawable.ld_order_8,
			R.drawable.ld_order_9, R.drawable.ld_order_10,
			R.drawable.ld_order_6, R.drawable.ld_order_7,
			R.drawable.ld_order_8, R.drawable.ld_order_9,
			R.drawable.ld_order_10, R.drawable.ld_order_2,
			R.drawable.ld_order_3, R.drawable.ld_order_4,
			R.drawable.ld_order_5, R.drawable.ld_order_6 };
	
	private int[] imgArr2 = { R.drawable.ld_row_1, R.drawable.ld_row_2,
		R.drawable.ld_row_3, R.drawable.ld_row_4,
		R.drawable.ld_row_5, R.drawable.ld_row_6,
		R.drawable.ld_row_7, R.drawable.ld_row_8,
		R.drawable.ld_row_9, R.drawable.ld_row_10,
		R.drawable.ld_row_6, R.drawable.ld_row_7,
		R.drawable.ld_row_8, R.drawable.ld_row_9,
		R.drawable.ld_row_10, R.drawable.ld_row_2,
		R.drawable.ld_row_3, R.drawable.ld_row_4,
		R.drawable.ld_row_5, R.drawable.ld_row_6 };

	/**
	 * Null-safe dismissal for callers that may not have created the dialog.
	 */
	public static void dismissDialog(WaitDialog loadingDialog) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Any loadingType other than LOADING_BACK uses imgArr2; both arrays hold 20 frames, so the
	 * index wraps from 19 to 0 in either, a 3-second loop at 150 ms per frame.
	 */
	private void setLoading(Message msg) {
		if (msg.what == STOPLOADING) {
			progressBlock2.setVisibility(View.GONE);
			handler.removeMessages(GOTOLOADINGBUTTON);
			imgCount = 0;
		} else if (msg.what == GOTOLOADINGBUTTON) {
			progressBlock2.setVisibility(View.VISIBLE);
			if(loadingType==LOADING_BACK){
				progressBlock2.setImageResource(imgArr[imgCount]);
			}else{
				progressBlock2.setImageResource(imgArr2[imgCount]);
			}
			
			imgCount++;
			if (imgCount >= 20) {
				imgCount = 0;
			}
			handler.sendEmptyMessageDelayed(GOTOLOADINGBUTTON, 150);
		}
	}

}
