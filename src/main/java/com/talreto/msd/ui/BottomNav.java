package com.talreto.msd.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreto.msd.R;

/**
 * Bottom tab bar with up to four tabs. A tap marks its tab and calls the listener's slot for it;
 * setCurrentPage only marks a tab. The fourth tab is hidden in widget_bottom_nav, since the
 * wallet has three pages.
 */
public class BottomNav extends LinearLayout {

	public interface OnSelectPageListener {
		void onFirstPage();

		void onSecondPage();

		void onThirdPage();

		void onFourthPage();
	}

	private final TextView[] tabs = new TextView[4];
	private OnSelectPageListener listener;

	public BottomNav(Context context) {
		this(context, null);
	}

	public BottomNav(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.widget_bottom_nav, this);
		tabs[0] = (TextView) findViewById(R.id.bottomNavTab0);
		tabs[1] = (TextView) findViewById(R.id.bottomNavTab1);
		tabs[2] = (TextView) findViewById(R.id.bottomNavTab2);
		tabs[3] = (TextView) findViewById(R.id.bottomNavTab3);
		for (int i = 0; i < tabs.length; i++) {
			final int page = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectPage(page);
				}
			});
		}
		setCurrentPage(0);
	}

	public void setOnSelectPage(OnSelectPageListener listener) {
		this.listener = listener;
	}

	/**
	 * Marks the tab without calling the listener; other values mark none.
	 */
	public void setCurrentPage(int page) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == page);
			tabs[i].setTextColor(getResources().getColor(
					i == page ? R.color.blue_detail : R.color.gray_88));
		}
	}

	private void selectPage(int page) {
		setCurrentPage(page);
		if (listener == null) {
			return;
		}
		switch (page) {
		case 0:
			listener.onFirstPage();
			break;
		case 1:
			listener.onSecondPage();
			break;
		case 2:
			listener.onThirdPage();
			break;
		default:
			listener.onFourthPage();
			break;
		}
	}
}
