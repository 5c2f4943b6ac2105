/*
 * Turns a horizontal drag on a row into a sideways slide of its last child over its first.
 * onInterceptTouchEvent claims a gesture once it moves mostly sideways past the touch slop.
 * onTouchEvent then shifts the surface's translationX by each move's delta through moveSurfaceTo,
 * which clamps the offset to between minus the first child's width and 0. On up or cancel, the x
 * velocity and the final offset choose open or close; each snaps the surface and brackets the move
 * with start and end callbacks. Both touch methods share the down position, the last x and the
 * dragging flag.
 */
package com.rennenex.sdk.uiutils.ZListView.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.rennenex.sdk.uiutils.ZListView.listener.OnSwipeLayoutListener;
import com.rennenex.sdk.uiutils.ZListView.listener.SwipeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list row that swipes: its last child (the surface) slides left with the finger to show the
 * child under it (the bottom, e.g. a delete button). On release it opens fully when pulled past
 * half the bottom's width or flung left, else it closes. Listeners hear every step.
 */
public class ZSwipeItem extends FrameLayout {

	/**
	 * Told of every clamped move through onUpdate, of release, and of the start and end of each
	 * open or close, in the order they were added.
	 */
	private final List<SwipeListener> swipeListeners = new ArrayList<SwipeListener>();
	private final List<OnSwipeLayoutListener> layoutListeners = new ArrayList<OnSwipeLayoutListener>();
	/**
	 * Pixels a finger must travel sideways before the gesture counts as a drag, read once from the
	 * view configuration.
	 */
	private final int touchSlop;
	/**
	 * Obtained on the first event onTouchEvent sees, then recycled and cleared on up or cancel, so
	 * each gesture gets a fresh tracker.
	 */
	private VelocityTracker velocityTracker;
	/**
	 * downX and downY mark where the gesture began, for the slop test; lastX is the x of the last
	 * applied move, so each move adds only its own delta.
	 */
	private float downX, downY, lastX;
	private boolean dragging;

	public ZSwipeItem(Context context) {
		this(context, null);
	}

	public ZSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void addSwipeListener(SwipeListener l) {
		swipeListeners.add(l);
	}

	public void addOnLayoutListener(OnSwipeLayoutListener l) {
		layoutListeners.add(l);
	}

	/**
	 * Listeners hear onStartOpen, then the onUpdate from moveSurfaceTo, then onOpen; the snap is
	 * immediate, with no animation.
	 */
	private void open() {
		for (SwipeListener l : swipeListeners) l.onStartOpen(this);
		moveSurfaceTo(-bottomWidth());
		for (SwipeListener l : swipeListeners) l.onOpen(this);
	}

	private void close() {
		for (SwipeListener l : swipeListeners) l.onStartClose(this);
		moveSurfaceTo(0);
		for (SwipeListener l : swipeListeners) l.onClose(this);
	}

	/**
	 * Null when the layout has no children.
	 */
	private View surface() {
		return getChildAt(getChildCount() - 1);
	}

	/**
	 * With fewer than two children nothing lies under the surface, so the range is 0 and the
	 * surface cannot move.
	 */
	private int bottomWidth() {
		return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
	}

	private void moveSurfaceTo(float x) {
		View s = surface();
		if (s == null)
			return;
		// With a 120-pixel bottom, a request of -150 lands at -120 and one of +30 lands at 0.
		s.setTranslationX(Math.max(-bottomWidth(), Math.min(0, x)));
		// Reports the clamped offset, cut to int; the vertical offset is always 0.
		for (SwipeListener l : swipeListeners) l.onUpdate(this, (int) s.getTranslationX(), 0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (OnSwipeLayoutListener l : layoutListeners) l.onLayout(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !dragging) {
			float dx = Math.abs(ev.getX() - downX);
			// With a slop of 16, dx 20 and dy 25 stay undecided, so the parent keeps receiving the
			// gesture.
			dragging = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
			if (dragging) {
				// Restarting lastX here keeps the distance already spent on the slop out of the
				// first move.
				lastX = ev.getX();
				// Stops ancestors such as the list from taking the rest of the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Covers gestures the intercept did not mark as a drag; only the sideways distance is
			// tested here.
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop)
				dragging = true;
			if (dragging && surface() != null) {
				// Adds the delta since lastX to the current offset so the surface follows the
				// finger.
				moveSurfaceTo(surface().getTranslationX() + ev.getX() - lastX);
				lastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Units of 1000 give pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			float xvel = velocityTracker.getXVelocity(), yvel = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (dragging && surface() != null) {
				for (SwipeListener l : swipeListeners) l.onHandRelease(this, xvel, yvel);
				// Opens on a leftward fling faster than the system minimum, or past half the
				// bottom width: with 120 pixels, an offset of -70 opens and -50 closes unless
				// flung.
				if (xvel < -ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()
						|| surface().getTranslationX() < -bottomWidth() / 2f)
					open();
				else
					close();
			}
			dragging = false;
			return true;
		}
		// Actions not handled above fall through to FrameLayout.
		return super.onTouchEvent(ev);
	}
}
