/*
 * Adds a pull-down header row and a load-more footer row to a ListView and drives both from
 * onTouchEvent. A negative top padding controls how much of the header shows (setHeaderShown), and
 * the footer's bottom padding records its pull (setFooterPulled). Both methods also pick the hint
 * text, arrow and progress from the refreshing and loading flags, so those flags must be set
 * before the padding call. A release past a threshold calls startRefresh or startLoadMore; each
 * notifies the listener and stays busy until stopRefresh or stopLoadMore.
 */
package com.rennenex.sdk.uiutils.ZListView.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talreto.msd.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-to-refresh header and a load-more footer. Pulling the header down past its
 * height and letting go calls onRefresh; pulling the list up past its end, or a tap on the footer,
 * calls onLoadMore. Load-more is off until setPullLoadEnable(true), and each call waits for
 * stopRefresh/stopLoadMore before the next one of its kind.
 */
public class ZListView extends ListView {

	public interface PullLoadListener {
		void onRefresh();
		void onLoadMore();
	}

	/** Finger travel per pixel of pull. */
	private static final float OFFSET_RATIO = 1.8f;
	/** Pixels the footer must be pulled up before a release loads more. */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private PullLoadListener listener;
	/**
	 * -1 means no previous point, so a MOVE that arrives without a DOWN starts from its own
	 * position.
	 */
	private float lastY = -1;

	private final View headerView;
	private final ImageView headerArrow;
	private final ProgressBar headerProgress;
	private final TextView headerHint;
	private final TextView headerTime;
	/**
	 * The header's natural height, measured once; it is both the fully shown amount and the
	 * release threshold.
	 */
	private final int headerHeight;
	private final int headerPaddingTop;
	/**
	 * Pixels of header currently shown, from 0 (hidden) upward; it can exceed headerHeight while
	 * the user is pulling.
	 */
	private int headerShown;
	private boolean pullRefreshEnable = true;
	private boolean refreshing;

	/**
	 * A wrapper row: its content can be GONE while load-more is off, yet the row stays in the list
	 * and still takes the bottom padding.
	 */
	private final LinearLayout footerView;
	private final View footerContent;
	private final ProgressBar footerProgress;
	private final TextView footerHint;
	private boolean footerAdded;
	/**
	 * Pixels of extra bottom padding from an upward pull at the end of the list.
	 */
	private int footerPulled;
	private boolean pullLoadEnable;
	private boolean loading;

	public ZListView(Context context) {
		this(context, null);
	}

	public ZListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public ZListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(R.layout._xlistview_header, this, false);
		headerArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		// Measured with unspecified specs to learn the natural height before any layout.
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();
		headerPaddingTop = headerView.getPaddingTop();
		// Hides the header before it is added, through the padding rule in setHeaderShown.
		setHeaderShown(0);
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerContent = inflater.inflate(R.layout._zlistview_footer, footerView, false);
		footerView.addView(footerContent);
		footerProgress = (ProgressBar) footerContent.findViewById(R.id.zlistview_footer_progressbar);
		footerHint = (TextView) footerContent.findViewById(R.id.zlistview_footer_hint);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Load-more starts off: the footer content is hidden and loading is false.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after any header views the caller added.
		if (!footerAdded) {
			addFooterView(footerView, null, false);
			footerAdded = true;
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(PullLoadListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// A refresh already running keeps its header until stopRefresh.
		if (!enable && !refreshing)
			setHeaderShown(0);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (!enable)
			stopLoadMore();
	}

	/** Shows or hides the footer row, whether or not load-more is on. */
	public void setFooterViewVisit(boolean visible) {
		footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		// The header's time line shows when the last refresh ended.
		headerTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		setHeaderShown(0);
	}

	public void stopLoadMore() {
		loading = false;
		setFooterPulled(0);
	}

	private void startRefresh() {
		refreshing = true;
		// refreshing is set first, so the header shows the refreshing label and progress while it
		// rests at full height.
		setHeaderShown(headerHeight);
		if (listener != null)
			listener.onRefresh();
	}

	private void startLoadMore() {
		// Guards footer taps and pulls alike against a second call before stopLoadMore.
		if (!pullLoadEnable || loading)
			return;
		loading = true;
		setFooterPulled(0);
		if (listener != null)
			listener.onLoadMore();
	}

	private void setHeaderShown(int shown) {
		headerShown = Math.max(shown, 0);
		// Top padding trims the header from above; with headerHeight 120 and a top padding of 10,
		// shown 0 gives -110 (hidden), 120 gives 10 (full) and 150 gives 40 (extra space above).
		headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop + headerShown - headerHeight,
				headerView.getPaddingRight(), headerView.getPaddingBottom());
		// Only a pull beyond the full height, not one that just reaches it, counts as ready to
		// release.
		boolean ready = !refreshing && headerShown > headerHeight;
		headerHint.setText(refreshing ? R.string.pull_to_refresh_refreshing_label
				: ready ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
		headerArrow.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
		headerArrow.setRotation(ready ? 180 : 0);
		headerProgress.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
	}

	private void setFooterPulled(int pulled) {
		footerPulled = Math.max(pulled, 0);
		footerView.setPadding(0, 0, 0, footerPulled);
		footerHint.setText(loading ? R.string.pull_to_refresh_loading_label
				: footerPulled > PULL_LOAD_MORE_DELTA ? R.string.pull_to_loading_release_label : R.string.pull_to_loading_pull_label);
		footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1)
				lastY = ev.getRawY();
			// Raw screen Y, so the delta does not depend on where the list itself sits.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Once any of the header shows, moves in either direction resize it, so pushing up
			// shrinks the header before the list scrolls; a 90 px downward move adds 90 / 1.8 = 50
			// px.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (headerShown > 0 || deltaY > 0)) {
				setHeaderShown(headerShown + (int) (deltaY / OFFSET_RATIO));
				setSelection(0);
				// Returning without calling super keeps the list from scrolling while the header
				// is being pulled.
				return true;
			} else if (pullLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1 && (footerPulled > 0 || deltaY < 0)) {
				// Upward moves have a negative deltaY, so subtracting it grows the padding.
				setFooterPulled(footerPulled - (int) (deltaY / OFFSET_RATIO));
			}
			break;
		default:
			// UP, CANCEL and any other action end the pull and clear lastY.
			lastY = -1;
			if (headerShown > 0 && !refreshing) {
				// Past full height the release starts a refresh; otherwise the header closes at
				// once.
				if (pullRefreshEnable && headerShown > headerHeight)
					startRefresh();
				else
					setHeaderShown(0);
			}
			if (footerPulled > 0) {
				if (footerPulled > PULL_LOAD_MORE_DELTA)
					startLoadMore();
				// The padding goes back to 0 after every release, whether or not a load started.
				setFooterPulled(0);
			}
			break;
		}
		// The list still gets DOWN, footer-side moves and the release, so its own scrolling and
		// item taps keep working.
		return super.onTouchEvent(ev);
	}
}
