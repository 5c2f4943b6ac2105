/*
 * Callbacks that receive the ZSwipeItem as it starts and finishes opening or closing, on release
 * with x and y velocities, and on each offset update.
 */
package com.rennenex.sdk.uiutils.ZListView.listener;

import com.rennenex.sdk.uiutils.ZListView.widget.ZSwipeItem;

public interface SwipeListener {
    public void onStartOpen(ZSwipeItem swipeItem);
    public void onOpen(ZSwipeItem swipeItem);
    public void onStartClose(ZSwipeItem swipeItem);
    public void onClose(ZSwipeItem swipeItem);
    public void onHandRelease(ZSwipeItem swipeItem, float xvel, float yvel);
    public void onUpdate(ZSwipeItem swipeItem, int leftOffset, int topOffset);
}
