/*
 * A loading dialog that animates a frame sequence in blockImage through messages its own Handler
 * posts to itself. show() queues a start message. Handling it sets the next frame and reposts it
 * every 150 ms. dismiss() queues a stop message, which hides the image, drops pending start
 * messages and rewinds to frame 0. The same handler also keeps a counter cycling 1 to 3 every 300
 * ms while the dialog is showing.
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

public class LoadingDialog extends Dialog {

	private static final int MSG_DOT_CHANGE = 0x1;
	private static final int MSG_ANIMATION_START = 0x2323;
	private static final int MSG_ANIMATION_STOP = 0x2525;
	public static final int DISMISSABLE_NO = 0x0;
	/**
	 * 普通样式的加载条
	 */
	public static final int STYLE_DEFAULT = 0x2001;
	private int dismissable = DISMISSABLE_NO;
	private int style;
	private ImageView blockImage;
	private ImageView waitImage;
	private ImageView cancelImage;
	/**
	 * A Handler built without a Looper binds to the constructing thread's looper, so the dialog
	 * must be created on a thread that has one, normally the main thread.
	 */
	private Handler handler = new Handler() {
		private int dotCount = 0;

		@Override
		public void handleMessage(Message msg) {
			// Every message passes through handleAnimation first; only MSG_DOT_CHANGE goes on to
			// the counter logic.
			handleAnimation(msg);
			if (msg.what == MSG_DOT_CHANGE) {
				StringBuilder sb = new StringBuilder();
				// The count runs 1, 2, 3; at 3 it resets to 0 and the increment makes it 1 again.
				if (dotCount >= 3) {
					dotCount = 0;
				}
				dotCount++;
				for (int i = 0; i < dotCount; i++) {
					sb.append('.');
				}
				// Reposting only while the dialog shows ends this loop after dismiss, and the
				// count is reset for the next show.
				if (LoadingDialog.this.isShowing()) {
					LoadingDialog.this.handler.sendEmptyMessageDelayed(MSG_DOT_CHANGE, 300L);
				} else {
					dotCount = 0;
				}
			}
		}
	};
	private RotateAnimation rotateAnimation;
	/**
	 * 20 entries: frames 1–10, then 6–10, then 2–6. handleAnimation wraps at a fixed 20, so both
	 * arrays must stay that length.
	 */
	private int[] orderFrames = new int[] { R.drawable.ld_order_1,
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
	private int[] rowFrames = new int[]{
			R.drawable.ld_row_1,R.drawable.ld_row_2,R.drawable.ld_row_3,R.drawable.ld_row_4,
			R.drawable.ld_row_5,R.drawable.ld_row_6,R.drawable.ld_row_7,R.drawable.ld_row_8,
			R.drawable.ld_row_9,R.drawable.ld_row_10,R.drawable.ld_row_6,R.drawable.ld_row_7,
			R.drawable.ld_row_8,R.drawable.ld_row_9,R.drawable.ld_row_10,R.drawable.ld_row_2,
			R.drawable.ld_row_3,R.drawable.ld_row_4,R.drawable.ld_row_5,R.drawable.ld_row_6};
	private int frameIndex = 0;
	public LoadingDialog(Context context) {
		super(context, R.style.dialog);
		init();
	}

	private void init() {
		setContentView(R.layout._my_loading_view);
		style = STYLE_DEFAULT;
		waitImage = (ImageView) findViewById(R.id.progressBarWait);
		blockImage = (ImageView) findViewById(R.id.progressBlock2);
		cancelImage = (ImageView) findViewById(R.id.layCancel);
		// Hidden, but if made visible a click dismisses the dialog, since dismissable is never
		// changed from DISMISSABLE_NO.
		cancelImage.setVisibility(View.GONE);
		cancelImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dismissable == DISMISSABLE_NO) {
					dismiss();
				}
			}
		});
		initAnimation();
		getWindow().setWindowAnimations(R.anim.anim_wait);
	}

	private void initAnimation() {
		// 控制图片不断旋转
		rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
		rotateAnimation.setDuration(2000L);
		rotateAnimation.setRepeatCount(-1);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setStartTime(-1L);
	}

	@Override
	public void show() {
		// When show is called on the handler's thread, these messages run after super.show
		// returns, so isShowing is already true for the first counter message.
		handler.sendEmptyMessage(MSG_DOT_CHANGE);
		// Clearing queued start messages before sending one keeps a single 150 ms loop if show is
		// called twice.
		handler.removeMessages(MSG_ANIMATION_START);
		handler.sendEmptyMessage(MSG_ANIMATION_START);
		super.show();
	}

	@Override
	public void dismiss() {
		// Handled after super.dismiss returns; it ends the frame loop.
		handler.sendEmptyMessage(MSG_ANIMATION_STOP);
		super.dismiss();
	}

	@Override
	public void setTitle(CharSequence title) {
		if (TextUtils.isEmpty(title)) {
		}
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getString(titleId));
	}

	private void handleAnimation(Message msg) {
		if (msg.what == MSG_ANIMATION_STOP) {
			blockImage.setVisibility(View.GONE);
			handler.removeMessages(MSG_ANIMATION_START);
			frameIndex = 0;
		} else if (msg.what == MSG_ANIMATION_START) {
			blockImage.setVisibility(View.VISIBLE);
			if (style == STYLE_DEFAULT) {
				blockImage.setImageResource(orderFrames[frameIndex]);
			} else {
				blockImage.setImageResource(rowFrames[frameIndex]);
			}
			frameIndex++;
			// Wrapping at 20 matches the length of both frame arrays.
			if (frameIndex >= 20) {
				frameIndex = 0;
			}
			handler.sendEmptyMessageDelayed(MSG_ANIMATION_START, 150L);
		}
	}
}
