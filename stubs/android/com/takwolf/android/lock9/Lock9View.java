/*
 * Stand-in for com.takwolf.android.lock9.Lock9View (a modified build of it; not served: see
 * README "Stand-ins"). A 3x3 pattern lock drawn by touch. The pattern is the node numbers 1-9 in
 * drawing order (passing over a node between two picked ones picks it too). On lifting the
 * finger the callback gets it: as an unlocking check (the default) with isError when it differs
 * from the pattern stored under the given name in the default SharedPreferences and the number
 * of tries left out of setErrorCount; with setIsOpenLock(false) with isError meaning fewer than
 * 3 nodes. a() clears the drawing.
 */
package com.takwolf.android.lock9;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Lock9View extends View {
	/** The drawing callback. */
	public interface a {
		void a(String password, boolean isError, int errorCount);
	}

	static final int MIN_NODES = 3;

	private final List<Integer> nodes = new ArrayList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private a callBack;
	private int errorCount = 5;
	private int triesLeft = 5;
	private String preferenceName;
	private boolean openLock = true;
	private boolean showError;
	private boolean drawing;
	private float fingerX;
	private float fingerY;

	public Lock9View(Context context) {
		this(context, null);
	}

	public Lock9View(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Lock9View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
		triesLeft = errorCount;
	}

	/** The key of the stored pattern in the default SharedPreferences. */
	public void setSharedPreferencesName(String name) {
		preferenceName = name;
	}

	public void setIsOpenLock(boolean openLock) {
		this.openLock = openLock;
	}

	public void setCallBack(a callBack) {
		this.callBack = callBack;
	}

	/** Clears the drawn pattern. */
	public void a() {
		nodes.clear();
		drawing = false;
		showError = false;
		invalidate();
	}

	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centreX(int node) {
		return (getWidth() - cell() * 3) / 2 + cell() * (node % 3 + 0.5f);
	}

	private float centreY(int node) {
		return (getHeight() - cell() * 3) / 2 + cell() * (node / 3 + 0.5f);
	}

	private int nodeAt(float x, float y) {
		float r = cell() * 0.35f;
		for (int n = 0; n < 9; n++) {
			float dx = x - centreX(n);
			float dy = y - centreY(n);
			if (dx * dx + dy * dy <= r * r) {
				return n;
			}
		}
		return -1;
	}

	private void pick(int node) {
		if (node < 0 || nodes.contains(node)) {
			return;
		}
		if (!nodes.isEmpty()) {
			int last = nodes.get(nodes.size() - 1);
			int r = node / 3 + last / 3;
			int c = node % 3 + last % 3;
			if (r % 2 == 0 && c % 2 == 0) {
				int middle = r / 2 * 3 + c / 2;
				if (!nodes.contains(middle)) {
					nodes.add(middle);
				}
			}
		}
		nodes.add(node);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			a();
			drawing = true;
			pick(nodeAt(fingerX, fingerY));
			break;
		case MotionEvent.ACTION_MOVE:
			pick(nodeAt(fingerX, fingerY));
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			if (!nodes.isEmpty()) {
				finishDrawing();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			a();
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	private void finishDrawing() {
		StringBuilder sb = new StringBuilder();
		for (int n : nodes) {
			sb.append(n + 1);
		}
		String password = sb.toString();
		boolean error;
		if (openLock) {
			String saved = preferenceName == null ? null
					: PreferenceManager.getDefaultSharedPreferences(getContext()).getString(preferenceName, null);
			error = !password.equals(saved);
			triesLeft = error ? Math.max(0, triesLeft - 1) : errorCount;
		} else {
			error = nodes.size() < MIN_NODES;
		}
		showError = error;
		if (callBack != null) {
			callBack.a(password, error, triesLeft);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int colour = showError ? 0xffe84b3c : 0xff3d88ff;
		float r = cell() * 0.3f;
		paint.setStrokeWidth(cell() * 0.04f);
		for (int n = 0; n < 9; n++) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(nodes.contains(n) ? colour : 0xffbbbbbb);
			canvas.drawCircle(centreX(n), centreY(n), r, paint);
			if (nodes.contains(n)) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(centreX(n), centreY(n), r * 0.35f, paint);
			}
		}
		paint.setColor(colour);
		for (int i = 1; i < nodes.size(); i++) {
			canvas.drawLine(centreX(nodes.get(i - 1)), centreY(nodes.get(i - 1)), centreX(nodes.get(i)), centreY(nodes.get(i)), paint);
		}
		if (drawing && !nodes.isEmpty()) {
			int last = nodes.get(nodes.size() - 1);
			canvas.drawLine(centreX(last), centreY(last), fingerX, fingerY, paint);
		}
	}
}
