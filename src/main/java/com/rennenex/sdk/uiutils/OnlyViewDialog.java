/*
 * Wraps a caller-supplied View in a Dialog with no title bar. By default it is pinned to the
 * bottom of the screen at full display width and three fifths of the display height, using the
 * dialog_bottom_style window animation. The two-argument constructor keeps the Activity in a
 * WeakReference and runs init to set those defaults. setGravity, setStyle and setSize override
 * them, and they take effect only if called before createViewDialog.
 */
package com.rennenex.sdk.uiutils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talreto.msd.R;

import java.lang.ref.WeakReference;

public class OnlyViewDialog {
	 private int width;
	 private int height;
	 private int gravity;
	 private int myStyle;
	 private Activity activity;
	 private View view;
     private WeakReference<Activity> mActivity;

	 public OnlyViewDialog() {
	 }
	 
	 public OnlyViewDialog(Activity activity,View view) {
	     this.activity = activity;
	     this.view = view;
	     this.mActivity = new WeakReference<Activity>(activity);
	     init();
	 }
	 
	 public void init() {
		 this.gravity = Gravity.BOTTOM;
		 this.myStyle = R.style.dialog_bottom_style;
	     WindowManager windowManager = this.mActivity.get().getWindowManager();
	     Display display = windowManager.getDefaultDisplay();
	     this.width = display.getWidth();
	     // Integer division runs first: a 1920 px display gives 1920 / 5 = 384, times 3 = 1152.
	     this.height = display.getHeight() / 5 * 3;
	 }
	 
	 public Dialog createViewDialog()
	 {
	   // The no-argument constructor leaves mActivity null, and a collected Activity empties the
	   // reference; either case returns null.
	   if ((this.mActivity == null) || (mActivity.get() == null)) {
		   return null;
	   }
	   Dialog dialog = new Dialog(this.mActivity.get());
	   Window window = dialog.getWindow();
	   window.setGravity(this.gravity);
	   dialog.requestWindowFeature(1);
	   dialog.setContentView(this.view);
	   window.setBackgroundDrawableResource(17170445);
	   window.setBackgroundDrawable(null);
	   window.setWindowAnimations(this.myStyle);
	   // A finishing Activity gets no show call, yet the sized, configured dialog is still
	   // returned.
	   if (!this.mActivity.get().isFinishing()){
		   dialog.show();
	   }
	   window.getDecorView().setPadding(0, 0, 0, 0);
	   WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
	   localLayoutParams.width = this.width;
	   localLayoutParams.height = this.height;
	   window.setAttributes(localLayoutParams);
	   return dialog;
	 }
	
	 public void setGravity(int gravity) {
	   this.gravity = gravity;
	 }
	  
	 public void setStyle(int myStyle) {
	   this.myStyle = myStyle;
	 }

	 public void setSize(int width, int height) {
	   this.width = width;
	   this.height = height;
	 }
}
