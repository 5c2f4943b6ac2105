/*
 * A dialog pinned to the bottom of the screen. Each constructor calls setupWindow once, and that
 * call sets the window's gravity, animation, transparent background, zero padding and size. A
 * width or height of 0 means "use the default": the full display width, or three fifths of the
 * display height. Touches inside the dialog reach the optional TouchListener before normal Dialog
 * handling.
 */
package com.talreto.msd.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.talreto.msd.R;

public class BottomDialog extends Dialog {
	private Context context;
	private int width = 0;
	private int height = 0;
	private int gravity;
	private int windowAnim;
	
	/**
	 * Width and height stay 0 here, so setupWindow picks both sizes from the display.
	 */
	public BottomDialog(Context context) {
		super(context);
		this.context = context;
		setupWindow();
	}
	
	public BottomDialog(Context context,int width,int height) {
		super(context);
		this.context = context;
		this.width = width;
		this.height=height;
		setupWindow();
	}
	TouchListener listener;
	public void setListener(TouchListener listener){
		this.listener=listener;
	}
	public interface TouchListener{
		void onTouched();
	}
	
	/**
     * 设置窗口显示
     */
    public void setupWindow() {
    	gravity = Gravity.BOTTOM;
    	if (windowAnim == 0) {
    		windowAnim = R.style.dialog_bottom_style;
    	}
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        if (width == 0) {
            width = display.getWidth();
        }
        if (height == 0) {
        	// Multiplying before dividing keeps integer precision: a 1920 px display gives
        	// 1920*3/5 = 1152 px.
        	height = display.getHeight() * 3 / 5;
        }
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(gravity);
        // Runs from the constructor, so the no-title feature is requested before any content is
        // set, as Android requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setBackgroundDrawable(null);
        dialogWindow.setWindowAnimations(windowAnim);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = width;
        lp.height = height;
        dialogWindow.setAttributes(lp);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Notify the listener, if one has been set.
    	if (listener != null) {
    		listener.onTouched();
    	}
        return super.onTouchEvent(event);
    }
    
    @Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		// Does nothing; the outside-touch setting is left unchanged.
	}
    
    /**
     * Only stores the value. setupWindow already ran in the constructor, so the new animation
     * applies only if setupWindow is called again.
     */
    public void setWindowAnim(int windowAnim) {
        this.windowAnim = windowAnim;
    }
}
