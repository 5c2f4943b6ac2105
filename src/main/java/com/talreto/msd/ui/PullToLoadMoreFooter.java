/*
 * Pull-to-refresh indicator for the in.srain.cube PtrFrameLayout, made of an arrow, a hint text, a
 * last-updated time and a progress bar that the frame drives through PtrUIHandler callbacks. Reset
 * shows the arrow and the pull hint, and refresh begin swaps the arrow for the progress bar.
 * Refresh complete shows the done hint and stamps the current time. onUIPositionChange flips the
 * arrow each time the pull distance crosses the frame's refresh offset while the finger is down.
 */
package com.talreto.msd.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talreto.msd.R;
import com.rennenex.sdk.util.Logger;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullToLoadMoreFooter extends FrameLayout implements in.srain.cube.views.ptr.PtrUIHandler
{
    private TextView hintView;
    private TextView timeView;
    private ImageView arrowView;
    private ProgressBar progressBar;
    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;
    /**
     * Duration of each arrow flip, in milliseconds.
     */
    private final int rotateDuration = 180;

    private int state;
    private LinearLayout headerView;

    public PullToLoadMoreFooter(Context context)
    {
        super(context);
        initView(context);
    }

    public PullToLoadMoreFooter(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public PullToLoadMoreFooter(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context)
    {
        state = 0;
        // All three constructors run this. The child views are looked up after addView, since
        // findViewById searches this layout's children.
        headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout._xlistview_header, null);
        addView(headerView);
        arrowView = (ImageView) findViewById(R.id.xlistview_header_arrow);
        hintView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        timeView = (TextView) findViewById(R.id.xlistview_header_time);
        // The time view shows the creation time, to the minute, until a refresh completes.
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        timeView.setText(formatter2.format(new Date()));
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

        // The two animations are inverses: up turns the arrow from 0 to -180 degrees about its
        // centre, and down turns it from -180 back to 0. setFillAfter keeps the end angle, so the
        // arrow stays flipped until the other animation or clearAnimation resets it.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(rotateDuration);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(rotateDuration);
        rotateDownAnimation.setFillAfter(true);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame)
    {
        arrowView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        hintView.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame)
    {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame)
    {
        hintView.setText("正在加载...");
        progressBar.setVisibility(View.VISIBLE);
        // Clearing drops the kept -180 angle, so the arrow points its default way when it is shown
        // again.
        arrowView.clearAnimation();
        arrowView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame)
    {
        hintView.setText("刷新完成");
        arrowView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        timeView.setText(formatter2.format(new Date()));
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, in.srain.cube.views.ptr.indicator.PtrIndicator mPtrIndicator)
    {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = mPtrIndicator.getCurrentPosY();
        final int lastPos = mPtrIndicator.getLastPosY();
        // Fires only when the position moves from at or past the offset to below it: with offset
        // 100, last 104 and current 96, the arrow turns back and the pull hint returns.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh)
        {
            if (isUnderTouch && status == 2)
            {
                arrowView.clearAnimation();
                arrowView.startAnimation(rotateDownAnimation);
                hintView.setText("下拉刷新");
                Logger.logError("HINT_NORMAL", "下拉刷新");
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh)
        {
            if (isUnderTouch && status == 2)
            {
                arrowView.clearAnimation();
                arrowView.startAnimation(rotateUpAnimation);
                hintView.setText("松开刷新数据");
                Logger.logError("HINT_READY", "松开刷新数据");
            }
        }
    }
}
