package com.talreto.msd.ui.AutoViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager with a choice of what a swipe past its first or last page does: with
 * SLIDE_BORDER_MODE_NONE the pager keeps it, as a plain ViewPager does; with
 * SLIDE_BORDER_MODE_TO_PARENT it is left to the parent, e.g. an outer pager.
 */
public class AutoScrollViewPager extends ViewPager {

	public static final int SLIDE_BORDER_MODE_NONE = 0;
	public static final int SLIDE_BORDER_MODE_TO_PARENT = 1;

	private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
	private float downX;

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT && getAdapter() != null
				&& getParent() != null) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				downX = ev.getX();
			} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
				int last = getAdapter().getCount() - 1;
				float dx = ev.getX() - downX;
				// Dragging right on the first page or left on the last one.
				if ((getCurrentItem() == 0 && dx > 0) || (getCurrentItem() == last && dx < 0)) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
		}
		return handled;
	}
}
