/*
 * A ListView version of the same touch hand-off. It stops the parent from intercepting by default
 * and lets it intercept when the list is at an edge and the drag points past that edge. A downward
 * drag with the first item visible, or an upward drag with the last item visible, lets the parent
 * take over; any other move keeps the gesture in the list.
 */
package com.talreto.msd.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ListView;

import com.rennenex.sdk.util.Logger;

public class ReqListView extends ListView {
	public ReqListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ReqListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReqListView(Context context) {
		super(context);
	}

	float lastDownY;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		 super.onInterceptTouchEvent(ev);
		 // Moves (action 2) are taken from the item views so that the edge test in onTouchEvent
		 // sees them.
		 return  2 == ev.getAction();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean tag = false;
		super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tag = true;
			lastDownY = event.getY();
			disallowParentIntercept(true);
			break;
		case MotionEvent.ACTION_MOVE:
			
			Logger.logVerbose("event.getY()", ">>>>>>" + event.getY());
			Logger.logVerbose("lastDownY", ">>>>>>" + lastDownY);
			Logger.logVerbose("getScrollY", ">>>>>>"+getScrollY());
			
			boolean isTop = false;
			if(event.getY() - lastDownY > 0 && getScrollY() == 0 && getFirstVisiblePosition() == 0){
				isTop = true;
			}
			
			boolean isBottom = false;
			// Example: a down at 200 and a move to 150, with last visible position 9 of 10 items,
			// give a delta of -50, so isBottom holds.
			if(event.getY() - lastDownY < 0 && getScrollY() == 0 && getLastVisiblePosition() == (getCount() -1)){
				isBottom = true;
			}
			
			Logger.logVerbose("isTop", ""+isTop);
			// At either edge tag stays false, so the move is reported as unhandled while the
			// parent may intercept.
			if(isTop){
				disallowParentIntercept(false);
			}else if(isBottom){
				disallowParentIntercept(false);
			}else{
				disallowParentIntercept(true);
				tag = true;
			}
			
			break;
		case MotionEvent.ACTION_UP:
			// Lifting the finger blocks parent interception again for the next gesture; up returns
			// false.
			disallowParentIntercept(true);
			break;

		default:
			break;
		}
		return tag;
	}
	
	
	private void disallowParentIntercept(boolean b) {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(b);
		}
	}
}
