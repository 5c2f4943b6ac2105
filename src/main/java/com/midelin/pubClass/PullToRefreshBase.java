/*
 * Wraps a subclass-made view in a vertical layout with an optional header above it and an optional
 * footer below it. Both are hidden by negative padding until the user pulls. onInterceptTouchEvent
 * asks the subclass's isReadyForPullDown and isReadyForPullUp, then uses the finger's direction to
 * decide whether a drag starts. onTouchEvent then scrolls the whole layout through pullEvent and,
 * on release, either starts a refresh or resets. The state, currentMode, initialMotionY and
 * lastMotionY fields carry the gesture across those calls. While state is REFRESHING every touch
 * is swallowed until onRefreshComplete calls resetHeader.
 */
package com.midelin.pubClass;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout that holds a refreshable view between a pull header and a load footer (both
 * {@link LoadingLayout}). Pulling down at the top calls onRefresh, pulling up at the bottom calls
 * onLoadMore, once the pull passes the header's height; onRefreshComplete hides the header again.
 */
public abstract class PullToRefreshBase extends LinearLayout
{
	public interface OnRefreshListener
	{
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Bit flags: MODE_BOTH is the other two or-ed together, and the code tests each bit with &, so
	 * any mix works.
	 */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
	public static final int MODE_BOTH = 0x3;

	/**
	 * PULL_TO_REFRESH holds below the threshold and RELEASE_TO_REFRESH at or past it; REFRESHING
	 * lasts from a release past it until onRefreshComplete.
	 */
	static final int PULL_TO_REFRESH = 0;
	static final int RELEASE_TO_REFRESH = 1;
	static final int REFRESHING = 2;

	/** Half of the finger's travel moves the view. */
	static final float FRICTION = 2.0f;

	protected View refreshableView;

	private int mode = MODE_PULL_DOWN_TO_REFRESH;
	/**
	 * The bits of mode whose end is reachable right now, narrowed to a single bit once a drag
	 * picks a direction; pullEvent and startRefreshing read it to choose between header and
	 * footer.
	 */
	private int currentMode;
	private int state = PULL_TO_REFRESH;
	private LoadingLayout headerLayout;
	private LoadingLayout footerLayout;
	/**
	 * One threshold and rest offset for both ends: the larger of the header's and the footer's
	 * measured heights.
	 */
	private int headerHeight;
	private int touchSlop;
	private float initialMotionY, lastMotionY;
	private boolean isBeingDragged;
	private OnRefreshListener onRefreshListener;

	public PullToRefreshBase(Context context)
	{
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, int mode)
	{
		super(context);
		this.mode = mode;
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Makes the view that is pulled, e.g. a ScrollView.
	 */
	protected abstract View createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	private void init(Context context, AttributeSet attrs)
	{
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// With attrs null, as in the first two constructors, hasValue is false for every
		// attribute, so the mode given to the constructor stays.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		if (a.hasValue(R.styleable.PullToRefresh_modes))
			mode = a.getInteger(R.styleable.PullToRefresh_modes, MODE_PULL_DOWN_TO_REFRESH);

		refreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 lets the pulled view take all the space the header and footer
		// leave.
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		// Runs after the refreshable view is added, so the header inserted at index 0 sits above
		// it and the footer appended after it sits below.
		addLoadingLayouts(context);

		if (a.hasValue(R.styleable.PullToRefresh_headerTextColor))
		{
			int color = a.getColor(R.styleable.PullToRefresh_headerTextColor, 0xff000000);
			if (headerLayout != null)
				headerLayout.setTextColor(color);
			if (footerLayout != null)
				footerLayout.setTextColor(color);
		}
		if (a.hasValue(R.styleable.PullToRefresh_headerBackground))
			setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_headerBackground));
		if (a.hasValue(R.styleable.PullToRefresh_adapterViewBackground))
			refreshableView.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_adapterViewBackground));
		a.recycle();

		resetHeader();
	}

	/** Adds the header and footer that the mode allows and that are not there yet. */
	private void addLoadingLayouts(Context context)
	{
		String pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
		String refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		String releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		if ((mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && headerLayout == null)
		{
			headerLayout = new LoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH, releaseLabel, pullLabel,
				refreshingLabel);
			addView(headerLayout, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
			// Measured with unspecified specs to get the natural height before any layout pass has
			// run.
			measureView(headerLayout);
			headerHeight = headerLayout.getMeasuredHeight();
		}
		if ((mode & MODE_PULL_UP_TO_REFRESH) != 0 && footerLayout == null)
		{
			footerLayout = new LoadingLayout(context, MODE_PULL_UP_TO_REFRESH,
				context.getString(R.string.pull_to_loading_release_label),
				context.getString(R.string.pull_to_loading_pull_label),
				context.getString(R.string.pull_to_refresh_loading_label));
			addView(footerLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
			measureView(footerLayout);
			headerHeight = Math.max(headerHeight, footerLayout.getMeasuredHeight());
		}
	}

	private static void measureView(View child)
	{
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
			MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	/** Hides header and footer: the padding puts them just outside the visible area. */
	private void resetHeader()
	{
		int top = headerLayout != null ? -headerHeight : 0;
		int bottom = footerLayout != null ? -headerHeight : 0;
		setPadding(0, top, 0, bottom);
		// Undoes any scroll left over from a pull or a refresh.
		scrollTo(0, 0);
		if (headerLayout != null)
			headerLayout.showPullState();
		if (footerLayout != null)
			footerLayout.showPullState();
		state = PULL_TO_REFRESH;
	}

	public final View getRefreshableView()
	{
		return refreshableView;
	}

	/** Sets which pulls are allowed (MODE_*); a header or footer the mode needs is added. */
	public final void setMode(int mode)
	{
		this.mode = mode;
		addLoadingLayouts(getContext());
		resetHeader();
	}

	public final void setOnRefreshListener(OnRefreshListener listener)
	{
		onRefreshListener = listener;
	}

	public final boolean isRefreshing()
	{
		return state == REFRESHING;
	}

	/**
	 * Ends a refresh or a load and hides the header and footer.
	 */
	public final void onRefreshComplete()
	{
		// Anything other than the idle pull state, whether a refresh or a pull past the threshold,
		// is put back.
		if (state != PULL_TO_REFRESH)
			resetHeader();
	}

	private boolean isReadyForPull()
	{
		// Recomputed from scratch on each call, so a bit stays only while its end is reachable;
		// for example, MODE_BOTH with only the top reachable gives 1.
		currentMode = 0;
		if ((mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && isReadyForPullDown())
			currentMode |= MODE_PULL_DOWN_TO_REFRESH;
		if ((mode & MODE_PULL_UP_TO_REFRESH) != 0 && isReadyForPullUp())
			currentMode |= MODE_PULL_UP_TO_REFRESH;
		return currentMode != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// While refreshing, intercepting every event keeps taps and scrolls from reaching the
		// content.
		if (state == REFRESHING)
			return true;
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPull())
				{
					// initialMotionY anchors the pull distance used in pullEvent; lastMotionY is
					// only used to measure the slop.
					initialMotionY = lastMotionY = event.getY();
					isBeingDragged = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isReadyForPull())
				{
					float dy = event.getY() - lastMotionY;
					// Movement within the system touch slop counts as a tap, not a pull.
					if (Math.abs(dy) > touchSlop)
					{
						// A drag starts only toward an end that is ready; at the top with only
						// pull-down ready, an upward move starts no drag but still advances
						// lastMotionY.
						if (dy > 0 && (currentMode & MODE_PULL_DOWN_TO_REFRESH) != 0)
						{
							currentMode = MODE_PULL_DOWN_TO_REFRESH;
							isBeingDragged = true;
						}
						else if (dy < 0 && (currentMode & MODE_PULL_UP_TO_REFRESH) != 0)
						{
							currentMode = MODE_PULL_UP_TO_REFRESH;
							isBeingDragged = true;
						}
						lastMotionY = event.getY();
					}
				}
				break;
			// UP, CANCEL and any other action drop the drag decision.
			default:
				isBeingDragged = false;
				break;
		}
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (state == REFRESHING)
			return true;
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Claims a touch that lands directly here when a pull could begin, so the
				// following moves come to this method.
				return isReadyForPull();
			case MotionEvent.ACTION_MOVE:
				if (isBeingDragged)
				{
					lastMotionY = event.getY();
					pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isBeingDragged)
				{
					isBeingDragged = false;
					// A release past the threshold starts the refresh; otherwise the header or
					// footer goes back to hidden.
					if (state == RELEASE_TO_REFRESH)
						startRefreshing();
					else
						resetHeader();
					return true;
				}
				break;
		}
		return false;
	}

	/** Moves the content with the finger and switches the label once the pull passes the header. */
	private void pullEvent()
	{
		int distance;
		LoadingLayout layout;
		if (currentMode == MODE_PULL_UP_TO_REFRESH)
		{
			// Distance counts from the down point, not from where the slop was crossed, and is
			// divided by FRICTION; a 250 px finger move gives round(125.0) = 125 px of scroll, and
			// Math.max stops a reverse move from scrolling toward the other end.
			distance = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
			scrollTo(0, distance);
			layout = footerLayout;
		}
		else
		{
			distance = Math.round(Math.max(lastMotionY - initialMotionY, 0) / FRICTION);
			scrollTo(0, -distance);
			layout = headerLayout;
		}
		// With a 120 px threshold, 125 turns PULL_TO_REFRESH into RELEASE_TO_REFRESH and falling
		// back under 120 turns it back; the label changes only on these switches.
		if (state == PULL_TO_REFRESH && distance >= headerHeight)
		{
			state = RELEASE_TO_REFRESH;
			layout.showReleaseState();
		}
		else if (state == RELEASE_TO_REFRESH && distance < headerHeight)
		{
			state = PULL_TO_REFRESH;
			layout.showReturnState();
		}
	}

	private void startRefreshing()
	{
		// Set before the listener runs, so an onRefreshComplete called from inside the callback
		// finds REFRESHING and resets.
		state = REFRESHING;
		if (currentMode == MODE_PULL_UP_TO_REFRESH)
		{
			footerLayout.showRefreshingState();
			// Scrolling by exactly the threshold leaves the footer fully shown, whatever distance
			// the pull reached.
			scrollTo(0, headerHeight);
			if (onRefreshListener != null)
				onRefreshListener.onLoadMore();
		}
		else
		{
			headerLayout.showRefreshingState();
			scrollTo(0, -headerHeight);
			if (onRefreshListener != null)
				onRefreshListener.onRefresh();
		}
	}
}
