package com.talreto.msd.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;

/*
 * Dialog with a title, a message or custom view, up to two buttons
 * and an optional close button.
 */

public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Collects settings until create(), which reads them once. Later changes do not affect a
	 * dialog already built.
	 */
	public static class CustomDialogBuilder {
		private Context context;
		private String title;
		private String message;
		private View customView;
		private String positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private View divider;
		private String negativeText;
		private DialogInterface.OnClickListener negativeListener;
		private boolean showCloseButton = false;
		private boolean cancelable = true;
		// null keeps the theme's own outside-touch setting.
		private Boolean canceledOnTouchOutside;
		
		public CustomDialogBuilder(Context context) {
			this.context = context;
			this.showCloseButton = false;
		}
		
		/**
		 * Set the Dialog message from String
		 */
		public CustomDialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}
		public CustomDialogBuilder setShowCloseButton(boolean showCloseButton) {
			this.showCloseButton = showCloseButton;
			return this;
		}
		
		public CustomDialogBuilder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public CustomDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
			this.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}

		/**
		 * Set the Dialog title from String
		 */
		public CustomDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set the positive button text and its listener
		 */
		public CustomDialogBuilder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and its listener
		 */
		public CustomDialogBuilder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeText = negativeButtonText;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public CustomDialog create() {
			// The message takes precedence. The custom view replaces the message area only when no
			// message is set.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomDialog dialog = new CustomDialog(context,R.style.backdialog);
			View layout = inflater.inflate(R.layout.my_custom_dialog_two_btn, null);
			// The divider is hidden together with the negative button, so a lone positive button
			// has no separator beside it.
			divider = layout.findViewById(R.id.view);

			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			
			//hide or show close button
			RelativeLayout closeDialogBtn = (RelativeLayout) layout.findViewById(R.id.navBtnRight);
			if (showCloseButton) {
				closeDialogBtn.setVisibility(View.VISIBLE);
			} else {
				closeDialogBtn.setVisibility(View.GONE);
			}
			// The close button always gets a dismiss handler, even while hidden.
			closeDialogBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			
			((TextView) layout.findViewById(R.id.title)).setText(title);
			// set the confirm button
			if (positiveText != null) {
				((Button) layout.findViewById(R.id.positiveButton))
						.setText(positiveText);
				// Text with no listener shows the button but attaches no handler, so tapping it
				// neither acts nor dismisses.
				if (positiveListener != null) {
					final DialogInterface.OnClickListener positiveClick = positiveListener;
					((Button) layout.findViewById(R.id.positiveButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// The dialog is not dismissed here. Closing it after the tap
									// is up to the listener.
									positiveClick.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeText != null) {
				((Button) layout.findViewById(R.id.negativeButton))
						.setText(negativeText);
				if (negativeListener != null) {
					final DialogInterface.OnClickListener negativeClick = negativeListener;
					((Button) layout.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeClick.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				// if no cancel button hide it and the divider
				divider.setVisibility(View.GONE);
				layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
			}
			// set the content message
			if (message != null) {
				((TextView) layout.findViewById(R.id.message)).setText(message);
			} else if (customView != null) {
				// if no message set
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(R.id.layForMessage)).removeAllViews();
				((LinearLayout) layout.findViewById(R.id.layForMessage)).addView(customView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			dialog.setContentView(layout);
			// With false, the back key no longer cancels the dialog, but the close button still
			// dismisses it directly.
			dialog.setCancelable(this.cancelable);
			if (canceledOnTouchOutside != null) {
				dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			}
			return dialog;
		}
	}
}
