package com.rennenex.sdk.uiutils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.talreto.msd.R;

/**
 * EditText with a clear mark at its right end. A tap on the mark calls the listener given to
 * setDrawableRightListener, or empties the text when there is none. Type 0 (search boxes) shows
 * the mark whenever there is text; type 1, the default, only while the field also has focus.
 * A right drawable set in the layout is used as the mark.
 */
public class ClearEditText extends EditText {

	public interface DrawableRightListener {
		void onDrawableRightClick(View view);
	}

	private Drawable clearDrawable;
	private DrawableRightListener drawableRightListener;
	private int type = 1;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null)
			clearDrawable = context.getResources().getDrawable(R.drawable.edit_clear);
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		applyType();
	}

	public void setDrawableRightListener(DrawableRightListener listener) {
		this.drawableRightListener = listener;
	}

	/** 0 = mark shown whenever there is text, 1 = only while focused; applyType shows the change. */
	public void setType(int type) {
		this.type = type;
	}

	public void applyType() {
		if (clearDrawable == null)	// TextView's constructor sets the text before ours has run
			return;
		boolean show = length() > 0 && (type == 0 || isFocused());
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		applyType();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		applyType();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight() && event.getX() <= getWidth() - getPaddingRight()) {
			if (drawableRightListener != null)
				drawableRightListener.onDrawableRightClick(this);
			else
				setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
