/*
 * Feeds a supplied list of BaseFragment instances to FragmentStatePagerAdapter by index.
 * getItemPosition answers POSITION_NONE, so each notifyDataSetChanged removes and adds every
 * fragment page again.
 */
package com.talreto.msd.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.talreto.msd.activity.BaseFragment;

import java.util.ArrayList;

public class BaseFragmentAdapter extends FragmentStatePagerAdapter {
	private FragmentManager fragmentManager;
	private ArrayList<BaseFragment> fragments;

	public BaseFragmentAdapter(FragmentManager fm,
			ArrayList<BaseFragment> fragments) {
		super(fm);
		fragmentManager = fm;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the list's own instance rather than creating a new one, so the caller's list
		// owns the fragments.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Only delegates to the View-typed overload of the superclass.
		return super.instantiateItem(container, position);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
