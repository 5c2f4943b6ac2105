package com.talreto.msd.ui.flipper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/**
 * Supplies the rows of an AlleyFlipperView: createView builds a row, bindView fills it with the
 * item at the same position.
 */
public abstract class FlipperAdapter<T> {

	protected LayoutInflater inflater;
	private List<T> items;

	public FlipperAdapter(Context context, List<T> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public T getItem(int position) {
		return items.get(position);
	}

	public abstract View createView(int position);

	public abstract View bindView(int position, View view, T data);
}
