/*
 * Replaces every scroll duration, including one a caller passes in, with the value held in this
 * Scroller: 1500 ms unless setDuration changes it.
 */
package com.talreto.msd.ui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScrollerWithDuration extends Scroller {
	private int duration = 1500;//1.5 second
	
	public ScrollerWithDuration(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}
	
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration argument is ignored in favour of the field.
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
	
	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
}
