/*
 * Base class for paging adapters. Each ViewGroup overload casts the container and forwards it to
 * its View overload, so a subclass may override either form. instantiateItem and destroyItem throw
 * UnsupportedOperationException unless one form is overridden, while the update and primary-item
 * hooks do nothing by default. Data-change observers register on a shared DataSetObservable, and
 * notifyDataSetChanged tells all of them.
 */
package com.talreto.msd.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapterBase {
	private DataSetObservable observable = new DataSetObservable();

	public abstract int getCount();

	public void startUpdate(ViewGroup container) {
		startUpdate((View)container);
	}

	public void startUpdate(View container) {
	}

	public Object instantiateItem(ViewGroup container, int position) {
		return instantiateItem((View)container, position);
	}

	public Object instantiateItem(View container, int position) {
		throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		destroyItem((View)container, position, object);
	}

	public void destroyItem(View container, int position, Object object) {
		throw new UnsupportedOperationException("Required method destroyItem was not overridden");
	}

	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		setPrimaryItem((View)container, position, object);
	}

	public void setPrimaryItem(View container, int position, Object object) {
	}

	public void finishUpdate(ViewGroup container) {
		finishUpdate((View)container);
	}

	public void finishUpdate(View container) {
	}

	public abstract boolean isViewFromObject(View container, Object object);

	/**
	 * Saves no state by default, and restoreState ignores what it receives.
	 */
	public Parcelable saveState() {
		return null;
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * Returns -1 for every object unless overridden.
	 */
	public int getItemPosition(Object object) {
		return -1;
	}

	public void notifyDataSetChanged() {
		observable.notifyChanged();
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	/**
	 * Page width and page weight both default to 1 for every position.
	 */
	public float getPageWidth(int position) {
		return 1.f;
	}
	
	public float getPageWeight(int position) {
		return 1.f;
	}
}
