/*
 * Makes a plain ScrollView the content of the pull-to-refresh base and reports when that content
 * sits at its top or bottom edge, which gates pull-down and pull-up. Each constructor installs a
 * listener whose callbacks do nothing, so a listener is present until a caller replaces it.
 */
package com.midelin.pubClass;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

/**
 * Empty ScrollView for use with {@link PullToRefreshBase} which doesn't do
 * anything special, but allows us to set listeners
 */
public class PullToRefreshScrollView extends PullToRefreshBase
{
	private final PullToRefreshBase.OnRefreshListener defaultListener = new PullToRefreshBase.OnRefreshListener()
	{

		@Override
		public void onRefresh()
		{
		}

		@Override
		public void onLoadMore()
		{
		}
	};

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs)
	{
		return createScrollView(context, attrs);
	}

	public PullToRefreshScrollView(Context context)
	{
		super(context);
		this.setOnRefreshListener(defaultListener);
	}

	public PullToRefreshScrollView(Context context, int mode)
	{
		super(context, mode);
		this.setOnRefreshListener(defaultListener);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.setOnRefreshListener(defaultListener);
	}

	/**
	 * XML attributes are passed through to the inner ScrollView; a subclass can return its own
	 * ScrollView type.
	 */
	protected ScrollView createScrollView(Context context, AttributeSet attrs)
	{
		return new ScrollView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullDown()
	{
		Log.d("text", "refreshableView.getScrollY()" + ((ScrollView) refreshableView).getScrollY());
		// A scroll offset of 0 means the content is at its top.
		return ((ScrollView) refreshableView).getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp()
	{
		ScrollView view = (ScrollView) this.getRefreshableView();
		// mark is 0 when the viewport's bottom meets the content's bottom: a 600 px view over a
		// 1500 px child at scrollY 900 gives 900 + 600 - 1500 = 0. A child at index 0 is required.
		int mark = view.getScrollY() + view.getHeight() - view.getChildAt(0).getHeight();
		Log.d("text", "view.getScrollY()=" + view.getScrollY() + ",view.getChildAt(0).getHeight()"
				+ view.getChildAt(0).getHeight());
		return mark == 0;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		try
		{
			super.onRestoreInstanceState(state);
		}
		catch (Exception e)
		{
			// quietly swallow this
		}
	}

}
