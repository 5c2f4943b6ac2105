package com.rennenex.sdk.uiutils.ZListView.listener;

import com.rennenex.sdk.uiutils.ZListView.widget.ZSwipeItem;

/**
 * Single-method interface; the ZSwipeItem passed in is the one that was laid out.
 */
public interface OnSwipeLayoutListener {
    /**
     * called when your {@link android.view.View} came in(layout),more about
     * {@link android.view.View#layout(int, int, int, int)}.
     *
     * @param swipeItem
     */
    void onLayout(ZSwipeItem swipeItem);
}
