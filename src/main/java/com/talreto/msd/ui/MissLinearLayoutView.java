package com.talreto.msd.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that tells when the soft keyboard opens or closes, seen as its own height
 * shrinking or growing by more than a quarter while its width stays the same.
 */
public class MissLinearLayoutView extends LinearLayout {

	public static final int KEYBOARD_STATE_SHOW = 0;
	public static final int KEYBOARD_STATE_HIDE = 1;

	public interface KeyboardStateListener {
		void onKeyboardStateChanged(int state);
	}

	private KeyboardStateListener listener;

	public MissLinearLayoutView(Context context) {
		super(context);
	}

	public MissLinearLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeyBordStateListener(KeyboardStateListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (oldh 0) and rotations (width changes) are not keyboard changes.
		if (listener == null || oldh == 0 || w != oldw) {
			return;
		}
		int threshold = Math.max(h, oldh) / 4;
		if (oldh - h > threshold) {
			listener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
		} else if (h - oldh > threshold) {
			listener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
		}
	}
}
