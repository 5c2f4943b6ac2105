/*
 * Page indicator that inflates a dots container and highlights one dot per call to setMyDotsShow.
 */
package com.talreto.msd.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talreto.msd.R;

import java.util.List;

public class WidgetPageDots extends LinearLayout {
	private Context context;
	private ViewGroup dotsLayout;
	private List<ImageView> dots;

	public WidgetPageDots(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.widget_page_dots, this);
		dotsLayout = (ViewGroup) layout.findViewById(R.id.layForDots);
	}
	
	/**
	 * Gives the dot at index the icon_ym_jd drawable and every other dot icon_ym. An index outside
	 * the list highlights none, and a null or empty list makes the call a no-op.
	 */
	public void setMyDotsShow(int index){
		if (dots == null || dots.size() == 0) return;
		
		for (int i=0;i<dots.size();i++) {
			if (i == index) {
				dots.get(i).setImageResource(R.drawable.icon_ym_jd);
			} else {
				dots.get(i).setImageResource(R.drawable.icon_ym);
			}
		}
	}
	
}
