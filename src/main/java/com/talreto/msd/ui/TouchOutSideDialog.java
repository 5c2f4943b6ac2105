/*
 * Bottom-anchored dialog sized to the full display width and three fifths of its height, which
 * ignores requests to cancel on outside touch and forwards touch events to a listener. Every
 * constructor runs init, which needs the context to be an Activity.
 */
package com.talreto.msd.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.talreto.msd.R;

/**
 * 触摸时通知监听器的Dialog
 */
public class TouchOutSideDialog extends Dialog {
	private Context context;
	private int width;
	private int height;
	private int gravity;
	private int myStyle;
	OnTouchOutSideListener listener;

	public interface OnTouchOutSideListener {
		public void touchOutSide();
	}

	public void setOnTouchOutSideListener(OnTouchOutSideListener _listener) {
		listener = _listener;
	}

	public TouchOutSideDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init();

	}

	protected TouchOutSideDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		init();
	}

	/**
	 * Kept empty, so callers cannot turn on cancel-on-outside-touch through this method.
	 */
	public void setCanceledOnTouchOutside(boolean cancel) {
		// 忽略，触摸外部由监听器处理

	}

	public TouchOutSideDialog(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public void init() {
		gravity = Gravity.BOTTOM;
		myStyle = R.style.dialog_bottom_style;
		// The cast throws ClassCastException if the dialog was built with a context that is not an
		// Activity.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		width = display.getWidth();
		// Multiplying before dividing keeps integer precision: a 1920-pixel display gives 1920*3/5
		// = 1152.
		height = display.getHeight() * 3 / 5;
		Window window = getWindow();

		window.setGravity(gravity);
		// Has to run before any content view is set, which the constructor path ensures.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setBackgroundDrawable(null); // 去除黑色阴影
		window.setWindowAnimations(myStyle);// 设置动画
		window.getDecorView().setPadding(0, 0, 0, 0);

		android.view.WindowManager.LayoutParams lp = getWindow()
				.getAttributes();
		lp.width = width;
		lp.height = height;

		window.setAttributes(lp);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Notifies the listener for each event that reaches this method, before the default
		// handling.
		if (listener != null) {
			listener.touchOutSide();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Only stores the style; init has already applied the animations, so a new style takes effect
	 * only if init runs again.
	 */
	public void setStyle(int style) {
		myStyle = style;
	}
}
