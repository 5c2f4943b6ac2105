package com.talreto.msd.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView that centres one line of text together with its left drawable as a single block. Text
 * that wraps to more lines is drawn as a plain left-aligned TextView.
 */
public class CenterTextView extends TextView {

	public CenterTextView(Context context) {
		super(context);
	}

	public CenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		int horizontal = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
		if (layout == null || layout.getLineCount() != 1
				|| (horizontal != Gravity.LEFT && horizontal != Gravity.START)) {
			super.onDraw(canvas);
			return;
		}
		Drawable left = getCompoundDrawables()[0];
		float contentWidth = layout.getLineWidth(0);
		if (left != null) {
			contentWidth += left.getBounds().width() + getCompoundDrawablePadding();
		}
		float free = getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth;
		canvas.save();
		canvas.translate(Math.max(0, free) / 2f, 0);
		super.onDraw(canvas);
		canvas.restore();
	}
}
