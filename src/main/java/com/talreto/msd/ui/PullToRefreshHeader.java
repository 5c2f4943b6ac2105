/*
 * Draws the header for a PtrFrameLayout pull-to-refresh: an inflated layout with an arrow, a
 * spinner, a hint line and a last-refresh time. The frame drives it through the PtrUIHandler
 * callbacks. onUIPositionChange flips the arrow and hint as the pull crosses the refresh offset,
 * onUIRefreshBegin swaps the arrow for the spinner, and onUIRefreshComplete and onUIReset bring
 * the arrow back. The two rotation animations are built once in initView and reused at every
 * crossing. setColor and setRefresh can be called after construction to restyle the texts and the
 * arrow.
 */
package com.talreto.msd.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

public class PullToRefreshHeader extends FrameLayout implements in.srain.cube.views.ptr.PtrUIHandler {
	
	private int state;
	
	private LinearLayout headerView;// header布局
	private TextView timeMessageText;
	private ImageView arrowImage;// 箭头
	private ProgressBar progressBar;// 旋转进度条
	private TextView hintText;// 提示文本
	private TextView timeText;// 最后刷新时间

	/**
	 * Animation length in milliseconds, shared by both arrow rotations.
	 */
	private final int duration = 180;
	private Animation rotateUpAnimation;// 向上的箭头动画
	private Animation rotateDownAnimation;// 向下的箭头动画
	
	public PullToRefreshHeader(Context context) {
		super(context);
		initView(context);
	}
	
	public PullToRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

	public PullToRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	
	/**
	 * Shared by all three constructors, so the views and animations exist before the frame's first
	 * callback.
	 */
	private void initView(Context context) {
		state = 0;
		// header layout
		headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout._xlistview_header, null);
		// The header must be added before the findViewById calls below, because this layout
		// searches only its own children. Inflating with a null root means the XML root's layout
		// parameters are not applied.
		addView(headerView);
				
		// init header view
		arrowImage =  (ImageView) findViewById(R.id.xlistview_header_arrow);
        arrowImage.setImageResource(R.drawable.xlistview_arrow);
        hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        timeText = (TextView) findViewById(R.id.xlistview_header_time);
        // Minute precision in the default time zone; only onUIRefreshComplete updates it afterwards.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        timeText.setText(sdf2.format(new Date()));
		progressBar =  (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		
		// animation
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    	// Both rotations pivot on the arrow's center. fillAfter keeps the arrow at its end angle
    	// until the opposite animation or clearAnimation runs.
    	rotateUpAnimation.setDuration(duration);
    	rotateUpAnimation.setFillAfter(true);
    	rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
    			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		timeMessageText = (TextView) findViewById(R.id.time_message);
    	rotateDownAnimation.setDuration(duration);
    	rotateDownAnimation.setFillAfter(true);
    	// Black is the default text color; setColor overrides it on all three texts.
    	timeText.setTextColor(Color.BLACK);
		hintText.setTextColor(Color.BLACK);
		timeMessageText.setTextColor(Color.BLACK);
    	
	}
	public void setColor(int color){
		timeText.setTextColor(color);
		hintText.setTextColor(color);
		timeMessageText.setTextColor(color);
	}
	public void setRefresh(Drawable drawable){
		arrowImage.setImageDrawable(drawable);
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		 arrowImage.setVisibility(View.VISIBLE);
		 progressBar.setVisibility(View.INVISIBLE);
		 hintText.setText("下拉刷新");
		 
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		hintText.setText("正在加载...");
        progressBar.setVisibility(View.VISIBLE);
        // Clearing first drops any filled rotation, so the arrow is unrotated when it reappears
        // after the refresh.
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		hintText.setText("刷新完成");
	    arrowImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Restamps the last-refresh time with the moment the refresh completed.
		timeText.setText(sdf2.format(new Date()));
		
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
			in.srain.cube.views.ptr.indicator.PtrIndicator ptrIndicator) {
		// The previous and current Y offsets are compared against the refresh offset to detect a
		// single crossing. currentPos holds getLastPosY and lastPos holds getCurrentPosY.
		int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getLastPosY();
        final int lastPos = ptrIndicator.getCurrentPosY();
        
        // 状态 2：准备刷新
        if (lastPos < mOffsetToRefresh && currentPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateDownAnimation);
                hintText.setText("下拉刷新");
                Logger.logError("HINT_NORMAL", "下拉刷新");
            }
        } else if (lastPos > mOffsetToRefresh && currentPos <= mOffsetToRefresh) {
        	if (isUnderTouch && status == 2) {
        		arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateUpAnimation);
                hintText.setText("松开刷新数据");
                Logger.logError("HINT_READY", "松开刷新数据");
			}
        } 
      
		
	}

}
