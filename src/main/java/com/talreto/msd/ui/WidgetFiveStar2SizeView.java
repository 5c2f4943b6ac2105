/*
 * Shows five star images and, once setStarOnclick(true) is called, lets the user pick a rating by
 * tapping the star containers. setMyRateStars draws the stars and stores the rating that
 * getStartCount returns. onClick drives it using five per-star flags that decide whether a tap
 * raises the rating to that star or drops it to one below. Only onClick updates the flags, so a
 * rating set directly through setMyRateStars leaves them unchanged.
 */
package com.talreto.msd.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talreto.msd.R;

public class WidgetFiveStar2SizeView extends LinearLayout implements
		View.OnClickListener {
	private RelativeLayout starLayout1, starLayout2, starLayout3, starLayout4,
			starLayout5;
	private ImageView star1, star2, star3, star4, star5;
	/**
	 * For stars two to five, a true flag makes the next tap on that star lower the rating by one
	 * instead of raising it to that star.
	 */
	private boolean firstSet = false, secondSet = false, thirdSet = false,
			fourthSet = false, fifthSet = false;
	private int rating = 0;

	public WidgetFiveStar2SizeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.my_five_star_view2, this);

		star1 = (ImageView) findViewById(R.id.imgMeiliShopInfoStar1);
		star2 = (ImageView) findViewById(R.id.imgMeiliShopInfoStar2);
		star3 = (ImageView) findViewById(R.id.imgMeiliShopInfoStar3);
		star4 = (ImageView) findViewById(R.id.imgMeiliShopInfoStar4);
		star5 = (ImageView) findViewById(R.id.imgMeiliShopInfoStar5);
		
		starLayout1 = (RelativeLayout) findViewById(R.id.layMeiliShopInfoStar1);
		starLayout2 = (RelativeLayout) findViewById(R.id.layMeiliShopInfoStar2);
		starLayout3 = (RelativeLayout) findViewById(R.id.layMeiliShopInfoStar3);
		starLayout4 = (RelativeLayout) findViewById(R.id.layMeiliShopInfoStar4);
		starLayout5 = (RelativeLayout) findViewById(R.id.layMeiliShopInfoStar5);
	}
	
	public int getStartCount(){
		return rating;
	}

	/**
	 * Only true registers the listeners; false leaves any existing listeners in place.
	 */
	public void setStarOnclick(boolean xzed){
		if(xzed){
			starLayout1.setOnClickListener(this);
			starLayout2.setOnClickListener(this);
			starLayout3.setOnClickListener(this);
			starLayout4.setOnClickListener(this);
			starLayout5.setOnClickListener(this);
		}
	}

	/**
	 * A rating n from 1 to 4 shows the first n stars with the _1 drawable and the rest with _2.
	 * Below 1 shows all _2, and 5 or above shows all _1. The raw value is stored, so 7 draws five
	 * stars and getStartCount returns 7.
	 */
	public void setMyRateStars(int rating) {
		if (rating < 1) {
			star1.setImageResource(R.drawable.icon_sjpf_xj_2);
			star2.setImageResource(R.drawable.icon_sjpf_xj_2);
			star3.setImageResource(R.drawable.icon_sjpf_xj_2);
			star4.setImageResource(R.drawable.icon_sjpf_xj_2);
			star5.setImageResource(R.drawable.icon_sjpf_xj_2);
		} else if (rating >= 1 && rating < 2) {
			star1.setImageResource(R.drawable.icon_sjpf_xj_1);
			star2.setImageResource(R.drawable.icon_sjpf_xj_2);
			star3.setImageResource(R.drawable.icon_sjpf_xj_2);
			star4.setImageResource(R.drawable.icon_sjpf_xj_2);
			star5.setImageResource(R.drawable.icon_sjpf_xj_2);
		} else if (rating >= 2 && rating < 3) {
			star1.setImageResource(R.drawable.icon_sjpf_xj_1);
			star2.setImageResource(R.drawable.icon_sjpf_xj_1);
			star3.setImageResource(R.drawable.icon_sjpf_xj_2);
			star4.setImageResource(R.drawable.icon_sjpf_xj_2);
			star5.setImageResource(R.drawable.icon_sjpf_xj_2);
		} else if (rating >= 3 && rating < 4) {
			star1.setImageResource(R.drawable.icon_sjpf_xj_1);
			star2.setImageResource(R.drawable.icon_sjpf_xj_1);
			star3.setImageResource(R.drawable.icon_sjpf_xj_1);
			star4.setImageResource(R.drawable.icon_sjpf_xj_2);
			star5.setImageResource(R.drawable.icon_sjpf_xj_2);
		} else if (rating >= 4 && rating < 5) {
			star1.setImageResource(R.drawable.icon_sjpf_xj_1);
			star2.setImageResource(R.drawable.icon_sjpf_xj_1);
			star3.setImageResource(R.drawable.icon_sjpf_xj_1);
			star4.setImageResource(R.drawable.icon_sjpf_xj_1);
			star5.setImageResource(R.drawable.icon_sjpf_xj_2);
		} else {
			star1.setImageResource(R.drawable.icon_sjpf_xj_1);
			star2.setImageResource(R.drawable.icon_sjpf_xj_1);
			star3.setImageResource(R.drawable.icon_sjpf_xj_1);
			star4.setImageResource(R.drawable.icon_sjpf_xj_1);
			star5.setImageResource(R.drawable.icon_sjpf_xj_1);
		}
		this.rating = rating;
	}

	@Override
	public void onClick(View v) {
		// Example: from rating 0, tapping star 3 sets rating 3 and sets the flags for stars one to
		// three. Tapping star 3 again drops the rating to 2 and clears the flags for stars four
		// and five. Star one checks the rating instead of its flag, so any rating of 1 or more
		// falls to 0.
		if(v == starLayout1){
			if(rating >= 1){
				setMyRateStars(0);
				secondSet=thirdSet=fourthSet=fifthSet=false;
			}else{
				setMyRateStars(1);
			}
			firstSet = !firstSet;
		}else if(v == starLayout2){
			if(secondSet){
				setMyRateStars(1);
				thirdSet=fourthSet=fifthSet=false;
			}else{
				setMyRateStars(2);
			}
			firstSet = true;
			secondSet = !secondSet;
		}else if(v == starLayout3){
			if(thirdSet){
				setMyRateStars(2);
				fourthSet=fifthSet=false;
			}else{
				setMyRateStars(3);
			}
			firstSet = secondSet = true;
			thirdSet = !thirdSet;
		}else if(v == starLayout4){
			if(fourthSet){
				setMyRateStars(3);
				fifthSet=false;
			}else{
				setMyRateStars(4);
			}
			firstSet = secondSet = thirdSet = true;
			fourthSet = !fourthSet;
		}else if(v == starLayout5){
			// Star five has no higher flags to clear, so repeated taps just move the rating
			// between 5 and 4.
			if(fifthSet){
				setMyRateStars(4);
			}else{
				setMyRateStars(5);
			}
			firstSet = secondSet = thirdSet = fourthSet = true;
			fifthSet = !fifthSet;
		}
		
	}

}
