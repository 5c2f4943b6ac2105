/*
 * Pages a list of Model_MainCard items. Each page shows a rounded-corner bitmap read from the
 * cache directory and a row of up to five indicator images marking which card is current. Detached
 * page views wait in recycledViews and are rebound before new ones are inflated. The holder stored
 * as the view tag keeps the image views. A tap on the card image passes the page position to the
 * listener set through setListener. getItemPosition answers POSITION_NONE, so a data change
 * rebuilds every page.
 */
package com.talreto.msd.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.model.Model_MainCard;
import com.rennenex.sdk.cache.CacheManager;
import com.rennenex.sdk.util.ImageUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class Adapter_ImgCard extends PagerAdapter{
   /**
    * Views removed in destroyItem, reused from the front of the list by instantiateItem.
    */
   private LinkedList<View> recycledViews = null;
   private Context context;
   private LayoutInflater inflater;
   private com.talreto.msd.service.CmdServiceClient imageLoader;
   private List<Model_MainCard> cards;
   private View currentView;
   private OnImageClickListener listener;
	
	
	public Adapter_ImgCard(Activity activity, List<Model_MainCard> cards,com.talreto.msd.service.CmdServiceClient imageLoader) {
		this.context = activity;
		this.cards = cards;
		this.imageLoader = imageLoader;
		recycledViews= new LinkedList<View>();
		this.inflater=LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return cards.size();
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == (View)arg1;
	}
	
	@Override
	 public Object instantiateItem(ViewGroup container, final int position) {
		
		     View view = null;
			 CardViewHolder holder=null;	
			 // Inflates only when nothing is waiting to be reused. Otherwise the first detached
			 // view and its CardViewHolder tag are bound again.
			 if (recycledViews.size() == 0) {
				    view = inflater.inflate(R.layout.adapter_card, container, false);
			 		holder = new CardViewHolder();
					holder.cardImage = (ImageView) view.findViewById(R.id.iv_card);
					holder.pic1 = (ImageView) view.findViewById(R.id.view_pic1);
					holder.pic2 = (ImageView) view.findViewById(R.id.view_pic2);
					holder.pic3 = (ImageView) view.findViewById(R.id.view_pic3);
					holder.pic4 = (ImageView) view.findViewById(R.id.view_pic4);
					holder.pic5 = (ImageView) view.findViewById(R.id.view_pic5);
					view.setTag(holder);	
			   } else {
				    view = recycledViews.removeFirst();
					holder = (CardViewHolder) view.getTag();
			   }
			 
			 	// The indicator row follows the card count: for a count of N from 2 to 5, pic2 up
			 	// to picN are made visible. The indicator at the current position gets pic_ym_1
			 	// and the rest get pic_ym_2. For example, with 3 cards at position 1, pic2 gets
			 	// pic_ym_1 and pic1 and pic3 get pic_ym_2. With one card, pic1 is only made
			 	// visible and gets no image here. With more than five cards, no branch matches and
			 	// the row keeps whatever state the view already had.
			 	if(cards.size()==1)
			 	{
			 		holder.pic1.setVisibility(View.VISIBLE);
			 	}
			 	else if(cards.size()==2)
			 	{ 
			 		holder.pic2.setVisibility(View.VISIBLE);
			 		if(position==0)
			 		{
			 			holder.pic1.setImageResource(R.drawable.pic_ym_1);
			 			holder.pic2.setImageResource(R.drawable.pic_ym_2);
			 		}
			 		else
			 		{
			 			holder.pic2.setImageResource(R.drawable.pic_ym_1);
			 			holder.pic1.setImageResource(R.drawable.pic_ym_2);
			 		}
			 	}
			 	else if(cards.size()==3)
			 	{
			 		// With three cards, the final else covers position 2, the last page.
			 		holder.pic2.setVisibility(View.VISIBLE);
			 		holder.pic3.setVisibility(View.VISIBLE);
			        if(position==0)
			 		{
			 			holder.pic1.setImageResource(R.drawable.pic_ym_1);
			 			holder.pic2.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic3.setImageResource(R.drawable.pic_ym_2);
			 		}
			 		else if(position==1)
			 		{
			 			holder.pic2.setImageResource(R.drawable.pic_ym_1);
			 			holder.pic1.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic3.setImageResource(R.drawable.pic_ym_2);
			 		}
			 		else
			 		{
			 			holder.pic2.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic1.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic3.setImageResource(R.drawable.pic_ym_1);
			 		}
			 	}
			 	else if(cards.size()==4)
			 	{
			 		// Same pattern for four cards, with the final else covering position 3.
			 		holder.pic2.setVisibility(View.VISIBLE);
			 		holder.pic3.setVisibility(View.VISIBLE);
			 		holder.pic4.setVisibility(View.VISIBLE);
			        if(position==0)
			 		{
			 			holder.pic1.setImageResource(R.drawable.pic_ym_1);
			 			holder.pic2.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic3.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic4.setImageResource(R.drawable.pic_ym_2);
			 		}
			 		else if(position==1)
			 		{
			 			holder.pic2.setImageResource(R.drawable.pic_ym_1);
			 			holder.pic1.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic3.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic4.setImageResource(R.drawable.pic_ym_2);
			 		}
			 		else if(position==2)
			 		{
			 			holder.pic2.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic1.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic3.setImageResource(R.drawable.pic_ym_1);
			 			holder.pic4.setImageResource(R.drawable.pic_ym_2);
			 		}
			 		else
			 		{
			 			holder.pic2.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic1.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic3.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic4.setImageResource(R.drawable.pic_ym_1);
			 		}
			 	}
			 	else if(cards.size()==5)
			 	{
			 		// Same pattern for five cards, with the final else covering position 4.
			 		holder.pic2.setVisibility(View.VISIBLE);
			 		holder.pic3.setVisibility(View.VISIBLE);
			 		holder.pic4.setVisibility(View.VISIBLE);
			 		holder.pic5.setVisibility(View.VISIBLE);
			        if(position==0)
			 		{
			 			holder.pic1.setImageResource(R.drawable.pic_ym_1);
			 			holder.pic2.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic3.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic4.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic5.setImageResource(R.drawable.pic_ym_2);
			 		}
			 		else if(position==1)
			 		{
			 			holder.pic2.setImageResource(R.drawable.pic_ym_1);
			 			holder.pic1.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic3.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic4.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic5.setImageResource(R.drawable.pic_ym_2);
			 		}
			 		else if(position==2)
			 		{
			 			holder.pic2.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic1.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic3.setImageResource(R.drawable.pic_ym_1);
			 			holder.pic4.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic5.setImageResource(R.drawable.pic_ym_2);
			 		}
			 		else if(position==3)
			 		{
			 			holder.pic2.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic1.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic3.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic4.setImageResource(R.drawable.pic_ym_1);
			 			holder.pic5.setImageResource(R.drawable.pic_ym_2);
			 		}
			 		else
			 		{
			 			holder.pic2.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic1.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic3.setImageResource(R.drawable.pic_ym_2);
			 			holder.pic4.setImageResource(R.drawable.pic_ym_2);
			 	    	holder.pic5.setImageResource(R.drawable.pic_ym_1);
			 		}
			 	}
			 	
		   
		    // The cache directory string and the file name are joined with no separator added, so
		    // one of them must supply the path separator.
		    final Model_MainCard card=cards.get(position);
			// The image path is the app file directory joined to the card's file name. If that
			// file does not exist, cardImage is cleared, so a reused view does not show its
			// earlier bitmap.
			File fs=new File(CacheManager.getInstance().getCacheDir() + card.getFileImg());
			if(fs.exists())
			{
			// The bitmap is decoded from the same joined path that was checked, then replaced by
			// the copy returned from toRoundedCorners before it is shown.
			Bitmap bm =ImageUtils.decodeSampledBitmap(CacheManager.getInstance().getCacheDir() + card.getFileImg(),1);
			bm =ImageUtils.toRoundedCorners(bm,20);//图形圆角化
			holder.cardImage.setImageBitmap(bm);
			}
			else
			{
			holder.cardImage.setImageDrawable(null);
			}
			
			// A new listener is set on each bind, so a reused view reports its current position.
			holder.cardImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onImageClick(position);
				}
			});

			// Width and height of -1 (MATCH_PARENT) make the page fill the pager.
			container.addView(view, -1, -1);

			return view;
	 }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		// The removed view is queued for instantiateItem instead of being dropped.
		recycledViews.add(view);
	}

	@Override
	public int getItemPosition(Object object) {
	    // Always reporting POSITION_NONE makes notifyDataSetChanged rebuild every page, which also
	    // redraws the indicator row for a changed card count.
	    return POSITION_NONE;
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		currentView = (View) object;
		super.setPrimaryItem(container, position, object);
	}


	public void setListener(OnImageClickListener listener) {
		this.listener = listener;
	}

	public interface OnImageClickListener {
		void onImageClick(int position);
	}
	
	/**
	 * Child views looked up once at inflation and carried on the page view as its tag.
	 */
	public final class CardViewHolder {
		public ImageView cardImage;
		public ImageView pic1;
		public ImageView pic2;
		public ImageView pic3;
		public ImageView pic4;
		public ImageView pic5;
	}
	
	
}
