/*
 * Pages a fixed list of TextViews inside a VerticalViewPager, using each TextView itself as its
 * page key. Adding a page puts the list's view into the container, and an identity comparison
 * matches views to keys.
 */
package com.talreto.msd.adapter;

import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.talreto.msd.ui.VerticalViewPager;

import java.util.List;

public class TextViewPagerAdapter extends PagerAdapterBase {

    private List<TextView> views;

    public TextViewPagerAdapter(List<TextView> views) {
        super();
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    /**
     * The container must be a VerticalViewPager, or the cast throws ClassCastException.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((VerticalViewPager) container).removeView((View) object);//删除页卡
    }

    @Override
    public Object instantiateItem(View container, int position) { //这个方法用来实例化页卡
        ((VerticalViewPager) container).addView(views.get(position));//添加页卡
        return views.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning this for every page makes the pager remove and recreate all pages on
        // notifyDataSetChanged.
        return -2; // POSITION_NONE
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved, so no page state is restored.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
    }

}
