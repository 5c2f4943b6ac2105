package com.talreto.msd.ui.roundcornerprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talreto.msd.R;

/**
 * Horizontal progress bar out of 100 with fully rounded ends: a grey track and a blue bar over
 * it.
 */
public class RoundCornerProgressBar extends View {

	private static final int MAX = 100;

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int progress;

	public RoundCornerProgressBar(Context context) {
		this(context, null);
	}

	public RoundCornerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		trackPaint.setColor(getResources().getColor(R.color.gray_dd));
		progressPaint.setColor(getResources().getColor(R.color.blue_detail));
	}

	/**
	 * Values outside 0 to 100 are clamped.
	 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		float radius = height / 2f;
		rect.set(left, top, left + width, top + height);
		canvas.drawRoundRect(rect, radius, radius, trackPaint);
		if (progress > 0) {
			// Never narrower than the bar is high, so a small value still shows as a round dot.
			float barWidth = Math.max(height, width * progress / MAX);
			rect.set(left, top, left + Math.min(width, barWidth), top + height);
			canvas.drawRoundRect(rect, radius, radius, progressPaint);
		}
	}
}
