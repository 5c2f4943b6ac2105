/*
 * Inflates a clickable row with an icon and a label, lets callers restyle it through applyStyle,
 * and forwards each tap on the inner layout to one registered OnBottomBtnClickListener. The click
 * handler set in the constructor calls notifyClick, which calls the listener without a null check,
 * so the listener should be registered before the first tap.
 */
package com.talreto.msd.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreto.msd.R;

public class WidgetBottomBtnView extends LinearLayout {
	private Context context;
	private LinearLayout layout;
	private ImageView icon;
	private TextView label;
	private OnBottomBtnClickListener listener;
	
	public void setOnWidgetBottomBtnViewListener(OnBottomBtnClickListener listener) {
		this.listener = listener;
	}
	
	public WidgetBottomBtnView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.widget_bottom_btn_view, this);
		
		layout = (LinearLayout) findViewById(R.id.layWidgetBottomBtn);
		icon = (ImageView) findViewById(R.id.imgWidgetBottomBtn);
		label = (TextView) findViewById(R.id.txtWidgetBottomBtn);
		
		layout.setOnClickListener(new BottomBtnClickHandler());
	}
	
	/**
	 * setBackground needs API level 16. Type 1 picks the orange background drawable and any other
	 * type the blue one. An iconId of 0 hides the icon, and null or empty text leaves the current
	 * label as it is.
	 */
	@TargetApi(16)
	public void applyStyle(int type, int iconId, String text) {
		switch (type) {
		case 1:
			layout.setBackground(context.getResources().getDrawable(R.drawable.bg_my_btn_orange_dark));
			break;
		
		default:
			layout.setBackground(context.getResources().getDrawable(R.drawable.bg_my_btn_blue_dark_10dip));
			break;
		}
		
		if (iconId == 0) {
			icon.setVisibility(View.GONE);
		} else {
			icon.setImageResource(iconId);
			icon.setVisibility(View.VISIBLE);
		}
		
		if (!TextUtils.isEmpty(text)) {
			label.setText(text);
		}
	}
	
	private void notifyClick() {
		listener.onBottomBtnClick();
	}
	
	class BottomBtnClickHandler implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			notifyClick();
		}
	}
	
	public interface OnBottomBtnClickListener {
		public void onBottomBtnClick();
	}
}
