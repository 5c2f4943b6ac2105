/*
 * Shows adapter pages in a vertical strip and scrolls it with scrollY. The page at position p sits
 * at p times the stride, which is the page height plus pageMargin. The items list records which
 * adapter objects are alive, and populate reconciles it with curItem. A touch becomes a drag in
 * onInterceptTouchEvent or onTouchEvent. On release, determineTargetPage picks a page,
 * setCurrentItemInternal clamps it, smoothScrollTo starts the Scroller, and computeScroll steps it
 * frame by frame until the state returns to idle. When the pager is at rest, scrollY equals
 * curItem times the stride; size, margin and data changes restore that directly.
 */
package com.talreto.msd.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.talreto.msd.adapter.PagerAdapterBase;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Pager whose pages are stacked top to bottom and swiped up and down, one page filling the view.
 * Pages come from a PagerAdapterBase; the pages within offscreenPageLimit of the current one are
 * kept, the others are handed back to the adapter.
 */
public class VerticalViewPager extends ViewGroup {

	/**
	 * Called from onScrollChanged on every scroll step, from setCurrentItemInternal and
	 * dataSetChanged only when curItem actually changes, and from setScrollState only on a real
	 * state change.
	 */
	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	// PagerAdapterBase.getItemPosition answers: the page stays, or the page is gone.
	private static final int POSITION_UNCHANGED = -1;
	private static final int POSITION_NONE = -2;

	/**
	 * Upper bound for the duration computed in smoothScrollTo.
	 */
	private static final int MAX_SETTLE_DURATION = 600; // ms
	/**
	 * Converted to pixels in the constructor; a release must travel farther than this to count as
	 * a fling.
	 */
	private static final int MIN_FLING_DISTANCE = 25; // dp

	/**
	 * Links an adapter object to the page position it is laid out at. dataSetChanged can rewrite
	 * the position.
	 */
	static class ItemInfo {
		Object object;
		int position;
	}

	/**
	 * Kept in no particular order, so lookups scan the whole list.
	 */
	private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
	private PagerAdapterBase adapter;
	private int curItem;
	/**
	 * With the default of 1 and curItem 5, populate keeps pages 4, 5 and 6.
	 */
	private int offscreenPageLimit = 1;
	private int pageMargin;
	private OnPageChangeListener listener;

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private final int flingDistance;
	private float initialMotionX;
	private float initialMotionY;
	private float lastMotionY;
	/**
	 * Once true, onInterceptTouchEvent claims the gesture and onTouchEvent moves the scroll.
	 */
	private boolean isBeingDragged;
	private int scrollState = SCROLL_STATE_IDLE;

	/**
	 * Registered only while an adapter is set, so dataSetChanged can use adapter without a null
	 * check.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataSetChanged();
		}
	};

	public VerticalViewPager(Context context) {
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		// At density 2 this gives 50 px.
		flingDistance = (int) (MIN_FLING_DISTANCE * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * The old adapter is unregistered first so it cannot call dataSetChanged during teardown. All
	 * of its pages are then destroyed inside one startUpdate/finishUpdate pair, and the pager
	 * resets to page 0 at scroll 0.
	 */
	public void setAdapter(PagerAdapterBase adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
			this.adapter.startUpdate(this);
			for (ItemInfo ii : items) {
				this.adapter.destroyItem(this, ii.position, ii.object);
			}
			this.adapter.finishUpdate(this);
			items.clear();
			removeAllViews();
			curItem = 0;
			scroller.abortAnimation();
			scrollTo(0, 0);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
			populate();
			requestLayout();
		}
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Values below 1 are taken as 1.
	 */
	public void setOffscreenPageLimit(int limit) {
		if (limit < 1) {
			limit = 1;
		}
		// An unchanged limit skips populate.
		if (limit != offscreenPageLimit) {
			offscreenPageLimit = limit;
			populate();
		}
	}

	/**
	 * Gap in pixels between two pages.
	 */
	public void setPageMargin(int marginPixels) {
		pageMargin = marginPixels;
		// The stride changed, so the scroll is re-anchored to the current page. With height 800,
		// margin 20 and curItem 2, that is 1640.
		scrollTo(0, curItem * getStride());
		requestLayout();
	}

	public int getCurrentItem() {
		return curItem;
	}

	/**
	 * Scrolls to the page, smoothly once the pager has been laid out. Out-of-range values are
	 * clamped to the adapter's pages.
	 */
	public void setCurrentItem(int item) {
		// A height of 0 means the pager has not been laid out yet, so it jumps without animation.
		setCurrentItemInternal(item, getHeight() > 0);
	}

	private void setCurrentItemInternal(int item, boolean smoothScroll) {
		if (adapter == null || adapter.getCount() <= 0) {
			return;
		}
		// With 5 pages, 9 becomes 4 and -2 becomes 0.
		item = Math.max(0, Math.min(item, adapter.getCount() - 1));
		boolean selectedChanged = curItem != item;
		curItem = item;
		// Populate runs before scrolling so the target page already exists when it comes into
		// view.
		populate();
		int destY = item * getStride();
		if (smoothScroll) {
			smoothScrollTo(destY);
		} else {
			scroller.abortAnimation();
			scrollTo(0, destY);
			setScrollState(SCROLL_STATE_IDLE);
		}
		if (selectedChanged && listener != null) {
			listener.onPageSelected(item);
		}
	}

	private int getPageHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	private int getStride() {
		return getPageHeight() + pageMargin;
	}

	/**
	 * Returns null when the page at that position is not currently kept.
	 */
	private ItemInfo infoForPosition(int position) {
		for (ItemInfo ii : items) {
			if (ii.position == position) {
				return ii;
			}
		}
		return null;
	}

	/**
	 * Matches through adapter.isViewFromObject, so the adapter must be non-null.
	 */
	private ItemInfo infoForChild(View child) {
		for (ItemInfo ii : items) {
			if (adapter.isViewFromObject(child, ii.object)) {
				return ii;
			}
		}
		return null;
	}

	/**
	 * Keeps exactly the pages from curItem - offscreenPageLimit to curItem + offscreenPageLimit.
	 */
	private void populate() {
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		// With 10 pages, curItem 0 and limit 1, the range is 0 to 1. With 0 pages, end is -1:
		// every kept page is destroyed and none is created.
		int start = Math.max(0, curItem - offscreenPageLimit);
		int end = Math.min(count - 1, curItem + offscreenPageLimit);
		adapter.startUpdate(this);
		Iterator<ItemInfo> it = items.iterator();
		while (it.hasNext()) {
			ItemInfo ii = it.next();
			if (ii.position < start || ii.position > end) {
				// Out-of-range pages are destroyed before missing ones are created.
				adapter.destroyItem(this, ii.position, ii.object);
				it.remove();
			}
		}
		for (int pos = start; pos <= end; pos++) {
			if (infoForPosition(pos) == null) {
				ItemInfo ii = new ItemInfo();
				ii.position = pos;
				ii.object = adapter.instantiateItem(this, pos);
				items.add(ii);
			}
		}
		ItemInfo cur = infoForPosition(curItem);
		// Receives null when curItem has no kept page, for example when the adapter is empty.
		adapter.setPrimaryItem(this, curItem, cur != null ? cur.object : null);
		adapter.finishUpdate(this);
	}

	/**
	 * Asks the adapter where each kept page went: pages it reports gone are destroyed and built
	 * again by populate, moved pages take their new position.
	 */
	private void dataSetChanged() {
		int count = adapter.getCount();
		int newCurItem = curItem;
		adapter.startUpdate(this);
		Iterator<ItemInfo> it = items.iterator();
		while (it.hasNext()) {
			ItemInfo ii = it.next();
			int newPos = adapter.getItemPosition(ii.object);
			if (newPos == POSITION_UNCHANGED) {
				continue;
			}
			if (newPos == POSITION_NONE) {
				adapter.destroyItem(this, ii.position, ii.object);
				it.remove();
				continue;
			}
			if (ii.position != newPos) {
				// curItem follows its page when the page moves. If the current page moves from 3
				// to 5, newCurItem becomes 5.
				if (ii.position == curItem) {
					newCurItem = newPos;
				}
				ii.position = newPos;
			}
		}
		adapter.finishUpdate(this);
		// If the count drops to 2 while curItem is 4, the result is 1. With 0 pages, the result is
		// 0.
		newCurItem = Math.max(0, Math.min(newCurItem, count - 1));
		boolean selectedChanged = newCurItem != curItem;
		curItem = newCurItem;
		populate();
		scroller.abortAnimation();
		// Jumps without animation, since the pages may have moved under the old scroll position.
		scrollTo(0, curItem * getStride());
		requestLayout();
		if (selectedChanged && listener != null) {
			listener.onPageSelected(curItem);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The pager takes whatever size the spec gives it.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int childWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int childHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		// Every page is measured exactly to the padded area. Max(0) keeps oversized padding from
		// producing a negative size.
		int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(widthSpec, heightSpec);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The stride depends on the height, so a height change re-anchors the scroll to the
		// current page.
		if (h != oldh) {
			scroller.abortAnimation();
			scrollTo(0, curItem * getStride());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int stride = getStride();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ItemInfo ii = adapter != null ? infoForChild(child) : null;
			// Children that match no kept page are not laid out.
			if (ii == null || child.getVisibility() == GONE) {
				continue;
			}
			// With no padding, height 800 and margin 20, position 3 gets top 2460.
			int top = getPaddingTop() + ii.position * stride;
			child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(),
					top + child.getMeasuredHeight());
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int stride = getStride();
		if (listener == null || stride <= 0) {
			return;
		}
		// With stride 820 and t 1230, this reports position 1, 410 pixels, and offset 0.5.
		int position = t / stride;
		int offsetPixels = t - position * stride;
		listener.onPageScrolled(position, (float) offsetPixels / stride, offsetPixels);
	}

	private void setScrollState(int newState) {
		// Repeated states are not reported again.
		if (scrollState == newState) {
			return;
		}
		scrollState = newState;
		if (listener != null) {
			listener.onPageScrollStateChanged(newState);
		}
	}

	private void smoothScrollTo(int y) {
		int sy = getScrollY();
		int dy = y - sy;
		if (dy == 0) {
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		setScrollState(SCROLL_STATE_SETTLING);
		int stride = Math.max(1, getStride());
		// With stride 820, scrolling 410 pixels takes 100 + 150 = 250 ms. Scrolling 1640 pixels
		// would take 700 ms and is capped at 600.
		int duration = Math.min(MAX_SETTLE_DURATION, 100 + Math.abs(dy) * 300 / stride);
		scroller.startScroll(0, sy, 0, dy, duration);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the Scroller's next position and asks for another frame. Once the
		// Scroller finishes, a settling pager reports idle.
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			invalidate();
			return;
		}
		if (scrollState == SCROLL_STATE_SETTLING) {
			setScrollState(SCROLL_STATE_IDLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Up and cancel end any drag without claiming the gesture.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			endDrag();
			return false;
		}
		trackVelocity(ev);
		if (action == MotionEvent.ACTION_DOWN) {
			initialMotionX = ev.getX();
			initialMotionY = lastMotionY = ev.getY();
			isBeingDragged = false;
			// A touch during settling catches the page where it is.
			if (scrollState == SCROLL_STATE_SETTLING) {
				scroller.abortAnimation();
				startDrag();
			}
		} else if (action == MotionEvent.ACTION_MOVE && !isBeingDragged) {
			checkStartDrag(ev);
		}
		// Returning true takes the rest of the gesture away from the child pages.
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no pages the touch is not consumed.
		if (adapter == null || adapter.getCount() == 0) {
			return false;
		}
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch stops any running settle at the current position.
			scroller.abortAnimation();
			initialMotionX = ev.getX();
			initialMotionY = lastMotionY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isBeingDragged) {
				checkStartDrag(ev);
			}
			if (isBeingDragged) {
				float y = ev.getY();
				float maxY = (adapter.getCount() - 1) * getStride();
				// Moving the finger up lowers y and raises scrollY. The result is clamped to
				// between 0 and the last page's offset, (count - 1) times the stride.
				float newY = Math.max(0, Math.min(maxY, getScrollY() + lastMotionY - y));
				lastMotionY = y;
				scrollTo(0, (int) newY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isBeingDragged) {
				// Velocity is in pixels per second, capped at maxFlingVelocity. Distance is
				// positive when the finger ended higher than it started.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getYVelocity();
				int distance = (int) (initialMotionY - ev.getY());
				setCurrentItemInternal(determineTargetPage(velocity, distance), true);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (isBeingDragged) {
				// A cancelled drag settles back onto the current page.
				setCurrentItemInternal(curItem, true);
			}
			endDrag();
			break;
		default:
			break;
		}
		return true;
	}

	private void checkStartDrag(MotionEvent ev) {
		float dy = Math.abs(ev.getY() - initialMotionY);
		float dx = Math.abs(ev.getX() - initialMotionX);
		// The drag starts only when vertical movement passes touchSlop and exceeds horizontal
		// movement, so mostly sideways gestures stay with the children.
		if (dy > touchSlop && dy > dx) {
			lastMotionY = ev.getY();
			startDrag();
		}
	}

	private void startDrag() {
		isBeingDragged = true;
		setScrollState(SCROLL_STATE_DRAGGING);
		if (getParent() != null) {
			// Stops the parent from taking the rest of the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void endDrag() {
		isBeingDragged = false;
		if (velocityTracker != null) {
			// The tracker is released after each gesture and obtained again by trackVelocity.
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	/**
	 * A fling past flingDistance goes one page in its direction; a slow drag lands on the page
	 * that shows more than half.
	 */
	private int determineTargetPage(int velocity, int distance) {
		int stride = Math.max(1, getStride());
		// Take stride 800 and scrollY 1000: page is 1 and offset is 0.25. A downward fling gives 1
		// and an upward fling gives 2. Without a fling, 1 + 0.25 + 0.5 truncates to 1. A result
		// past the last page is clamped by setCurrentItemInternal.
		int page = getScrollY() / stride;
		float offset = (float) (getScrollY() - page * stride) / stride;
		if (Math.abs(distance) > flingDistance && Math.abs(velocity) > minFlingVelocity) {
			return velocity > 0 ? page : page + 1;
		}
		return (int) (page + offset + 0.5f);
	}
}
