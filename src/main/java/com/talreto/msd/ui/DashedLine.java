package com.talreto.msd.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.talreto.msd.R;

/**
 * Dashed line along the view's longer side, as thick as the shorter side: a tall narrow view
 * draws a vertical line, a wide flat one a horizontal line.
 */
public class DashedLine extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public DashedLine(Context context) {
		this(context, null);
	}

	public DashedLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.gray_cc));
		paint.setPathEffect(new DashPathEffect(new float[] { 4 * density, 3 * density }, 0));
	}

	/**
	 * Takes a colour resource id, not a colour value.
	 */
	public void setColor(int colorResId) {
		paint.setColor(getResources().getColor(colorResId));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		path.reset();
		if (h > w) {
			paint.setStrokeWidth(w);
			path.moveTo(w / 2f, 0);
			path.lineTo(w / 2f, h);
		} else {
			paint.setStrokeWidth(h);
			path.moveTo(0, h / 2f);
			path.lineTo(w, h / 2f);
		}
		canvas.drawPath(path, paint);
	}
}
