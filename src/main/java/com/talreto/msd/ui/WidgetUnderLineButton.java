/*
 * Inflates a text label with an underline that switches between two looks: the
 * tvBtnUnderLineOrange style with the underline visible, or the tvBtnUnderLineGray style with it
 * invisible. A tap runs toggle, which updates the look and then tells the registered
 * OnToggleListener.
 */
package com.talreto.msd.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreto.msd.R;

public class WidgetUnderLineButton extends LinearLayout {
	private Context context;
	private TextView label;
	private View underLine;
	private LinearLayout layout;
	
	private boolean selected;
	private OnToggleListener listener;
	
	public WidgetUnderLineButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.widget_under_line_button, this);
		label = (TextView) findViewById(R.id.txtForButton);
		underLine = findViewById(R.id.viewUnderLine);
		layout = (LinearLayout) findViewById(R.id.layForButton);
		
		layout.setOnClickListener(new UnderLineClickHandler());
	}
	
	public void setBtnText(String text) {
		label.setText(text);
	}
	
	public void setBtnSelected() {
		label.setTextAppearance(context, R.style.tvBtnUnderLineOrange);
		underLine.setVisibility(View.VISIBLE);
	}
	
	public void setBtnNormal() {
		label.setTextAppearance(context, R.style.tvBtnUnderLineGray);
		// INVISIBLE rather than GONE keeps the underline's space, so the button's height does not
		// change between states.
		underLine.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The look changes before onToggle runs, so a listener such as a parent group can restyle the
	 * button afterwards. The listener is called without a null check.
	 */
	private void toggle() {
		if (selected) {
			setBtnNormal();
			selected = !selected;
		} else {
			setBtnSelected();
		}
		listener.onToggle();
	}
	
	class UnderLineClickHandler implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			toggle();
		}
	}
	
	public void setOnWidgetUnderLineButtonListener(OnToggleListener listener) {
		this.listener = listener;
	}
	
	public interface OnToggleListener {
		public void onToggle();
	}
}
