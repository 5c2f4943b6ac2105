/*
 * A LinearLayout that takes vertical drags from its children and decides on each move whether its
 * parent may intercept them. It stops the parent from intercepting on down and on up. On a move it
 * lets the parent intercept only when the finger is below its down point and the layout is not
 * scrolled, so a downward pull at the top reaches the enclosing scroller.
 */
package com.talreto.msd.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.rennenex.sdk.util.Logger;

//滑动到顶部时让上级列表处理滑动

public class ReqLinearLayout extends LinearLayout {
	public ReqLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ReqLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReqLinearLayout(Context context) {
		super(context);
	}

	/**
	 * Y of the last ACTION_DOWN. Each move is measured against this point, not against the
	 * previous move.
	 */
	float lastDownY;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		 super.onInterceptTouchEvent(ev);
		 // Value 2 is ACTION_MOVE, so every move is taken from the children and routed to
		 // onTouchEvent, while downs pass through.
		 return  2 == ev.getAction();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean tag = false;
		super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true for the down keeps the rest of the gesture coming to this view.
			tag = true;
			lastDownY = event.getY();
			disallowParentIntercept(true);
			break;
		case MotionEvent.ACTION_MOVE:
			
			Logger.logVerbose("event.getY()", ">>>>>>" + event.getY());
			Logger.logVerbose("lastDownY", ">>>>>>" + lastDownY);
			Logger.logVerbose("getScrollY", ">>>>>>"+getScrollY());
			
			boolean isTop = false;
			// Example: a down at 300 and a move at 320 with scrollY 0 give a delta of 20. The
			// parent may then intercept, and the move returns false.
			if(event.getY() - lastDownY > 0 && getScrollY() == 0){
				isTop = true;
			}
			
			
			Logger.logVerbose("isTop", ""+isTop);
			if(isTop){
				disallowParentIntercept(false);
				tag = false;
			}else{
				disallowParentIntercept(true);
				tag = true;
			}
			
			
			
			break;
		case MotionEvent.ACTION_UP:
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
