package com.talreto.msd.ui.flipper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewFlipper whose rows come from a FlipperAdapter. With more than one row it flips on its own;
 * a tap reports the row on show and its item.
 */
public class AlleyFlipperView extends ViewFlipper {

	public interface OnFlipperViewItemClickListener {
		void onFlipperItemClick(int position, Object data);
	}

	private FlipperAdapter<?> adapter;
	// Adapter position of each child, since a row bindView returns null is left out.
	private final List<Integer> positions = new ArrayList<Integer>();
	private OnFlipperViewItemClickListener itemClickListener;

	public AlleyFlipperView(Context context) {
		super(context);
		init();
	}

	public AlleyFlipperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener == null || adapter == null || getChildCount() == 0) {
					return;
				}
				int position = positions.get(getDisplayedChild());
				itemClickListener.onFlipperItemClick(position, adapter.getItem(position));
			}
		});
	}

	public void setOnFlipperViewItemClickListener(OnFlipperViewItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * Replaces all rows with the adapter's and starts flipping when there are at least two.
	 */
	public void setAdapter(FlipperAdapter<?> adapter) {
		stopFlipping();
		removeAllViews();
		positions.clear();
		this.adapter = adapter;
		if (adapter != null) {
			addRows(adapter);
		}
		if (getChildCount() > 1) {
			startFlipping();
		}
	}

	private <T> void addRows(FlipperAdapter<T> adapter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.bindView(i, adapter.createView(i), adapter.getItem(i));
			if (row != null) {
				addView(row);
				positions.add(i);
			}
		}
	}
}
