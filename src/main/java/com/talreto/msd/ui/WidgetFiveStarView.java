/*
 * Display-only five star view: it inflates five star images and redraws them from an integer
 * rating, with no click handling and no stored rating.
 */
package com.talreto.msd.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talreto.msd.R;

public class WidgetFiveStarView extends LinearLayout {
	private ImageView star1, star2, star3, star4, star5;

	/**
	 * The five ImageView ids must exist in my_five_star_view, because setMyRateStars uses each one
	 * without a null check.
	 */
	public WidgetFiveStarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.my_five_star_view, this);

		star1 = (ImageView) findViewById(R.id.imgMeiliShopInfoStar1);
		star2 = (ImageView) findViewById(R.id.imgMeiliShopInfoStar2);
		star3 = (ImageView) findViewById(R.id.imgMeiliShopInfoStar3);
		star4 = (ImageView) findViewById(R.id.imgMeiliShopInfoStar4);
		star5 = (ImageView) findViewById(R.id.imgMeiliShopInfoStar5);
	}

	/**
	 * The integer is bucketed by whole stars. A rating n from 1 to 4 gives the first n stars the
	 * icon_sjlb_xj_1 drawable and the others icon_sjlb_xj_2. Anything below 1 gives all five the
	 * _2 drawable, and 5 or more gives all five the _1 drawable. For example, 3 draws three _1
	 * stars followed by two _2 stars, and both 0 and negative values draw none with _1. The value
	 * is not kept, so the view has no getter for it.
	 */
	public void setMyRateStars(int rating) {
		if (rating < 1) {
			star1.setImageResource(R.drawable.icon_sjlb_xj_2);
			star2.setImageResource(R.drawable.icon_sjlb_xj_2);
			star3.setImageResource(R.drawable.icon_sjlb_xj_2);
			star4.setImageResource(R.drawable.icon_sjlb_xj_2);
			star5.setImageResource(R.drawable.icon_sjlb_xj_2);
		} else if (rating >= 1 && rating < 2) {
			star1.setImageResource(R.drawable.icon_sjlb_xj_1);
			star2.setImageResource(R.drawable.icon_sjlb_xj_2);
			star3.setImageResource(R.drawable.icon_sjlb_xj_2);
			star4.setImageResource(R.drawable.icon_sjlb_xj_2);
			star5.setImageResource(R.drawable.icon_sjlb_xj_2);
		} else if (rating >= 2 && rating < 3) {
			star1.setImageResource(R.drawable.icon_sjlb_xj_1);
			star2.setImageResource(R.drawable.icon_sjlb_xj_1);
			star3.setImageResource(R.drawable.icon_sjlb_xj_2);
			star4.setImageResource(R.drawable.icon_sjlb_xj_2);
			star5.setImageResource(R.drawable.icon_sjlb_xj_2);
		} else if (rating >= 3 && rating < 4) {
			star1.setImageResource(R.drawable.icon_sjlb_xj_1);
			star2.setImageResource(R.drawable.icon_sjlb_xj_1);
			star3.setImageResource(R.drawable.icon_sjlb_xj_1);
			star4.setImageResource(R.drawable.icon_sjlb_xj_2);
			star5.setImageResource(R.drawable.icon_sjlb_xj_2);
		} else if (rating >= 4 && rating < 5) {
			star1.setImageResource(R.drawable.icon_sjlb_xj_1);
			star2.setImageResource(R.drawable.icon_sjlb_xj_1);
			star3.setImageResource(R.drawable.icon_sjlb_xj_1);
			star4.setImageResource(R.drawable.icon_sjlb_xj_1);
			star5.setImageResource(R.drawable.icon_sjlb_xj_2);
		} else {
			star1.setImageResource(R.drawable.icon_sjlb_xj_1);
			star2.setImageResource(R.drawable.icon_sjlb_xj_1);
			star3.setImageResource(R.drawable.icon_sjlb_xj_1);
			star4.setImageResource(R.drawable.icon_sjlb_xj_1);
			star5.setImageResource(R.drawable.icon_sjlb_xj_1);
		}
	}

}
