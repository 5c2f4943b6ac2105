/*
 * Groups four WidgetUnderLineButton tabs and tracks the chosen one in currentIndex, from 0 to 3,
 * so that after refreshButtons one tab shows the selected look. Each child's OnToggleListener
 * calls selectIndex with its position. selectIndex then updates currentIndex, restyles all four
 * through refreshButtons, and reports the change to the registered OnIndexSelectedListener.
 * setCurrentIndex changes the selection without notifying anyone.
 */
package com.talreto.msd.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.talreto.msd.R;

public class WidgetUnderLineFourSelect extends LinearLayout {
	private Context context;
	private int currentIndex = 0;
	private int pendingIndex = -1;
	private OnIndexSelectedListener listener;
	
	public WidgetUnderLineButton allButton;
	public WidgetUnderLineButton waitPickButton;
	public WidgetUnderLineButton onTheWayButton;
	public WidgetUnderLineButton evaluateButton;

	public WidgetUnderLineFourSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Labels are set from string resources here and can be replaced later through setItemText.
		inflater.inflate(R.layout.widget_under_line_four_select, this);
		allButton = (WidgetUnderLineButton) findViewById(R.id.widgetUnderLineButton0);
		waitPickButton = (WidgetUnderLineButton) findViewById(R.id.widgetUnderLineButton1);
		onTheWayButton = (WidgetUnderLineButton) findViewById(R.id.widgetUnderLineButton2);
		evaluateButton = (WidgetUnderLineButton) findViewById(R.id.widgetUnderLineButton3);
		allButton.setBtnText(this.context.getResources().getString(R.string.all_order));
		waitPickButton.setBtnText(this.context.getResources().getString(R.string.status_wait_pick));
		onTheWayButton.setBtnText(this.context.getResources().getString(R.string.on_the_way));
		evaluateButton.setBtnText(this.context.getResources().getString(R.string.wait_for_evaluate));
		
		allButton.setOnWidgetUnderLineButtonListener(new WidgetUnderLineButton.OnToggleListener() {
			@Override
			public void onToggle() {
				selectIndex(0);
			}
		});
		
		waitPickButton.setOnWidgetUnderLineButtonListener(new WidgetUnderLineButton.OnToggleListener() {
			@Override
			public void onToggle() {
				selectIndex(1);
			}
		});
		
		onTheWayButton.setOnWidgetUnderLineButtonListener(new WidgetUnderLineButton.OnToggleListener() {
			@Override
			public void onToggle() {
				selectIndex(2);
			}
		});
		
		evaluateButton.setOnWidgetUnderLineButtonListener(new WidgetUnderLineButton.OnToggleListener() {
			@Override
			public void onToggle() {
				selectIndex(3);
			}
		});
	}
	
	public int getCurrentIndex() {
		return currentIndex;
	}
	
	/**
	 * currentIndex starts at 0, but the constructor never calls refreshButtons, so the tabs keep
	 * their inflated look until this method or a tap redraws them. No listener is notified here.
	 */
	public void setCurrentIndex(int index){
		currentIndex = index;
		refreshButtons();
	}
	
	public void setOnWidgetUnderLineFourSelectListener(OnIndexSelectedListener listener) {
		this.listener = listener;
	}
	
	public void setItemText(String allOrder,String statusWaitPick,String onTheWay,String statusWaitEvaluate) {
		allButton.setBtnText(allOrder);
		waitPickButton.setBtnText(statusWaitPick);
		onTheWayButton.setBtnText(onTheWay);
		evaluateButton.setBtnText(statusWaitEvaluate);
	}
	
	/**
	 * A tap on the tab that is already current does nothing here, so the listener only hears real
	 * changes. The tapped child has already restyled itself by the time this runs.
	 */
	private void selectIndex(int index) {
		if (index != currentIndex) {
			currentIndex = index;
			refreshButtons();
			listener.onIndexSelected(index);
		}
	}
	
	/**
	 * Resetting all four before selecting one undoes whatever look a child gave itself in its own
	 * toggle. Any index other than 1, 2 or 3, including negatives, selects the first tab.
	 */
	public void refreshButtons() {
		//reset all buttons to normal state first
		allButton.setBtnNormal();
		waitPickButton.setBtnNormal();
		onTheWayButton.setBtnNormal();
		evaluateButton.setBtnNormal();
		
		//and then select button of current Index
		switch (currentIndex) {
		case 1:
			waitPickButton.setBtnSelected();
			break;
		case 2:
			onTheWayButton.setBtnSelected();
			break;
		case 3:
			evaluateButton.setBtnSelected();
			break;
		default:
			allButton.setBtnSelected();
			break;
		}
	}
	
	public interface OnIndexSelectedListener {
		public void onIndexSelected(int index);
	}
}
