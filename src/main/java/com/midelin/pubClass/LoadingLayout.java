/*
 * Builds a pull-to-refresh header from the pull_header layout and switches it among four stages:
 * pull, release, refreshing and return. The constructor finds the label, arrow, progress bar and
 * time views, prepares two 150 ms rotations, and picks an up or down arrow from mode. Each show
 * method rewrites the header text from the stored labels and changes the arrow or the progress
 * bar. The release and return rotations mirror each other, so calling them in turn flips the arrow
 * up and back. Label setters only change stored text, which appears at the next show call.
 */
package com.midelin.pubClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Pull-to-refresh header view.
 *
 */
public class LoadingLayout extends FrameLayout
{
	private final TextView headerText, timeText;
	private final ImageView arrowImage;
	private final ProgressBar progressBar;

	private final Animation rotateUpAnimation;
	private final Animation rotateDownAnimation;

	private String pullLabel;
	private String refreshingLabel;
	private String releaseLabel;

	public LoadingLayout(Context context, int mode, String releaseLabel, String pullLabel,
		String refreshingLabel)
	{
		super(context);
		// Inflating with this as root attaches the header views to this FrameLayout, so the
		// returned group is this view and the lookups below search it.
		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_header, this);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		arrowImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		progressBar = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		timeText = (TextView) header.findViewById(R.id.pull_to_refresh_time);

		final LinearInterpolator interpolator = new LinearInterpolator();
		// The 0.5f pivots relative to self spin the arrow about its own center; fill-after holds
		// it at -180 degrees once the 150 ms run ends, so it stays turned.
		rotateUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
			RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(interpolator);
		rotateUpAnimation.setDuration(150);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
			RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(interpolator);
		rotateDownAnimation.setDuration(150);
		rotateDownAnimation.setFillAfter(true);

		this.releaseLabel = releaseLabel;
		this.pullLabel = pullLabel;
		this.refreshingLabel = refreshingLabel;

		// Mode 2 selects the up arrow; any other value, including unknown ones, selects the down
		// arrow.
		switch (mode)
		{
			case 2:
				arrowImage.setImageResource(R.drawable.pulltorefresh_up_arrow);
				break;
			default:
				arrowImage.setImageResource(R.drawable.pulltorefresh_down_arrow);
				break;
		}

	}

	/**
	 * Set the state to Normal
	 */
	public void showPullState()
	{
		headerText.setText(pullLabel);
		arrowImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);

		// The time line is restamped with the current moment, to the minute, each time this stage
		// is shown.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		timeText.setText("上次更新时间:" + sdf.format(new Date()));
	}

	/**
	 * Set the state to Release To Refresh
	 */
	public void showReleaseState()
	{
		headerText.setText(releaseLabel);
		// Clearing first drops any rotation still running or held by fill-after, so the new
		// rotation starts from a clean state.
		arrowImage.clearAnimation();
		arrowImage.startAnimation(rotateUpAnimation);
	}

	/**
	 * Set the state to Refreshing
	 */
	public void showRefreshingState()
	{
		headerText.setText(refreshingLabel);
		arrowImage.clearAnimation();
		// INVISIBLE rather than GONE keeps the arrow's space, so the header does not shift while
		// the progress bar shows.
		arrowImage.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Set the state to Return
	 */
	public void showReturnState()
	{
		headerText.setText(pullLabel);
		arrowImage.clearAnimation();
		arrowImage.startAnimation(rotateDownAnimation);
	}

	/**
	 * Only the two text views change color; the arrow and the progress bar keep theirs.
	 */
	public void setTextColor(int color)
	{
		headerText.setTextColor(color);
		timeText.setTextColor(color);
	}

	public void setPullLabel(String pullLabel)
	{
		this.pullLabel = pullLabel;
	}

	public void setRefreshingLabel(String refreshingLabel)
	{
		this.refreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel)
	{
		this.releaseLabel = releaseLabel;
	}
}
