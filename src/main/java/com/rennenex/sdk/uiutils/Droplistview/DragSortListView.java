package com.rennenex.sdk.uiutils.Droplistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView whose rows can be reordered: with dragging enabled, a long press picks a row up, it
 * follows the finger, and on release the DropListener gets the row's position and the position
 * of the row it was dropped on (above the rows = the first shown, below them = the last). The listener moves the
 * data; the list only reports.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener dropListener;
	private boolean dragEnabled;
	private View dragView;
	private int dragFrom = INVALID_POSITION;
	private float downY;

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int from = position - getHeaderViewsCount();
				if (!dragEnabled || from < 0 || from >= getCount() - getHeaderViewsCount() - getFooterViewsCount())
					return false;
				dragFrom = from;
				dragView = view;
				dragView.setAlpha(0.6f);
				return true;
			}
		});
	}

	public void setDropListener(DropListener listener) {
		this.dropListener = listener;
	}

	public void setDragEnabled(boolean enabled) {
		this.dragEnabled = enabled;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			downY = ev.getY();
		if (dragView == null)
			return super.dispatchTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragView.setTranslationY(ev.getY() - downY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int rows = getCount() - getHeaderViewsCount() - getFooterViewsCount();
			// the row whose laid-out place (the dragged row's own shift aside) holds the finger
			int to = rows - 1;
			for (int i = 0; i < getChildCount(); i++) {
				if (ev.getY() < getChildAt(i).getBottom()) {
					to = getFirstVisiblePosition() + i - getHeaderViewsCount();
					break;
				}
			}
			to = Math.max(0, Math.min(rows - 1, to));
			int from = dragFrom;
			dragView.setTranslationY(0);
			dragView.setAlpha(1f);
			dragView = null;
			dragFrom = INVALID_POSITION;
			// the list itself still sees the end of the gesture, so its pressed state clears
			super.dispatchTouchEvent(MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(), MotionEvent.ACTION_CANCEL, ev.getX(), ev.getY(), 0));
			if (ev.getAction() == MotionEvent.ACTION_UP && dropListener != null)
				dropListener.drop(from, to);
			break;
		}
		return true;
	}
}
