/*
 * A FrameLayout that rounds each of its four corners with its own radius. dispatchDraw draws the
 * children into an offscreen layer. Each corner helper then fills the wedge outside its arc (the
 * corner square minus a quarter circle) with a DST_OUT paint, which erases those pixels before the
 * layer is drawn back. A corner whose radius is zero or negative stays square.
 */
package com.talreto.msd.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talreto.msd.R;

public class RoundAngleFrameLayout extends FrameLayout {
	/**
	 * Radii in pixels. With no attributes all stay 0 and no corner is cut.
	 */
	private float radiusTopLeft, radiusTopRight, radiusBottomLeft, radiusBottomRight;
	private Paint cornerPaint;
	private Paint layerPaint;
	
	public RoundAngleFrameLayout(Context context) {
		this(context, null);
	}

	public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (attrs != null) {
			// 自定义属性，设置圆角半径
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleFrameLayout);
			// Entries are read by position 0 to 4 of the styleable array, so the declaration order
			// decides which value is the shared radius and which belongs to each corner. Each
			// corner falls back to the shared radius, which defaults to 0.
			float radius = a.getDimension(0, 0);
			radiusTopLeft = a.getDimension(1, radius);
			radiusTopRight = a.getDimension(2, radius);
			radiusBottomLeft = a.getDimension(3, radius);
			radiusBottomRight = a.getDimension(4, radius);
			a.recycle();
		}

		cornerPaint = new Paint();
		cornerPaint.setColor(0xFFFFFFFF);
		cornerPaint.setAntiAlias(true);
		cornerPaint.setStyle(Paint.Style.FILL);
		// DST_OUT removes destination pixels wherever this paint is opaque, so only the fill
		// color's alpha matters.
		cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		layerPaint = new Paint();
		layerPaint.setXfermode(null);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The offscreen layer limits the erasing to the children's pixels. Drawing DST_OUT
		// straight onto the canvas would cut into whatever lies beneath this view.
		canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG  );
		super.dispatchDraw(canvas);
		drawTopLeftCorner(canvas);
		drawTopRightCorner(canvas);
		drawBottomLeftCorner(canvas);
		drawBottomRightCorner(canvas);
		canvas.restore();
	}

	private void drawTopLeftCorner(Canvas canvas) {
		if (radiusTopLeft > 0) {
			Path path = new Path();
			path.moveTo(0, radiusTopLeft);
			path.lineTo(0, 0);
			path.lineTo(radiusTopLeft, 0);
			// The arc runs from the top point (r, 0) counterclockwise to (0, r). With r = 10, the
			// wedge is the 10 by 10 corner square minus the quarter circle centered at (10, 10).
			path.arcTo(new RectF(0, 0, radiusTopLeft * 2, radiusTopLeft * 2), -90, -90);
			path.close();
			canvas.drawPath(path, cornerPaint);
		}
	}

	private void drawTopRightCorner(Canvas canvas) {
		if (radiusTopRight > 0) {
			int width = getWidth();
			Path path = new Path();
			path.moveTo(width - radiusTopRight, 0);
			path.lineTo(width, 0);
			path.lineTo(width, radiusTopRight);
			// The arc sweeps from (width, r) back to (width - r, 0), closing the wedge in the top
			// right square.
			path.arcTo(new RectF(width - radiusTopRight * 2, 0, width, radiusTopRight * 2), 0, -90);
			path.close();
			canvas.drawPath(path, cornerPaint);
		}
	}

	private void drawBottomLeftCorner(Canvas canvas) {
		if (radiusBottomLeft > 0) {
			int height = getHeight();
			Path path = new Path();
			path.moveTo(0, height - radiusBottomLeft);
			path.lineTo(0, height);
			path.lineTo(radiusBottomLeft, height);
			// The arc sweeps from the bottom point (r, height) to (0, height - r).
			path.arcTo(new RectF(0, height - radiusBottomLeft * 2, radiusBottomLeft * 2, height), 90, 90);
			path.close();
			canvas.drawPath(path, cornerPaint);
		}
	}

	private void drawBottomRightCorner(Canvas canvas) {
		if (radiusBottomRight > 0) {
			int height = getHeight();
			int width = getWidth();
			Path path = new Path();
			path.moveTo(width - radiusBottomRight, height);
			path.lineTo(width, height);
			path.lineTo(width, height - radiusBottomRight);
			// The arc sweeps from (width, height - r) to (width - r, height).
			path.arcTo(new RectF(width - radiusBottomRight * 2, height - radiusBottomRight * 2, width, height), 0, 90);
			path.close();
			canvas.drawPath(path, cornerPaint);
		}
	}
}
