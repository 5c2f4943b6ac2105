/*
 * Pages a list of shop info records as person cards. Each card shows an avatar, a name, a
 * distance, order counts, a level image chosen from comment_stars, and two buttons whose text and
 * styling depend on mode. setMode stores the mode and calls notifyDataSetChanged. Because
 * getItemPosition answers POSITION_NONE, every page is then rebuilt with the new button style.
 * Each page is inflated fresh, and the view fields point at the views of the most recently built
 * page. Button clicks carry the page position to the listener set through setListener.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_shopinfo;
import com.talreto.msd.ui.CircleImageView;
import com.rennenex.sdk.util.CommonUtils;

import java.util.List;

public class MainActivity_ViewPager_Adapter extends PagerAdapter {
	   Context context;	
	   List<CmdRespMetadata_shopinfo> shops;
	   com.talreto.msd.service.CmdServiceClient imageLoader;
	   private int mode;
	   /** 内容布局 */
	   private LinearLayout contentLayout;
	   /** 等级图片 */
	   private ImageView levelImage;
	  /** 头像 */
	   private CircleImageView avatarImage;
	  /** 人员内容布局 */
	  private LinearLayout personContentLayout;
	  /** 立即下单 */
	   private Button orderButton;
      /** 查看详情 */
	   private Button detailButton;
       /** 文本图片 */
	   private ImageView textImage;
	  
	   public MainActivity_ViewPager_Adapter(Context context,List<CmdRespMetadata_shopinfo> shops,com.talreto.msd.service.CmdServiceClient imageLoader)
	   {
		   this.context=context;
		   this.shops=shops;
		   this.imageLoader=imageLoader;
	   }
	   OnPersonCardClickListener listener;
	   public void setListener(OnPersonCardClickListener listener) {

			this.listener = listener;
		}
		
	   @Override
	   public int getCount()
	   {
		   return  shops.size();
	   }
	   
	   @Override
       public boolean isViewFromObject(View arg0, Object arg1) {
       return arg0 == arg1;
       }
	   
       @Override
       public void destroyItem(View container, int position, Object object) 
       {
           ((ViewGroup)container).removeView((View)object); 
       }
       
       /**
        * Changing the mode only takes effect through the rebuild that notifyDataSetChanged
        * triggers.
        */
       public void setMode(int mode){
       	this.mode=mode;
   		this.notifyDataSetChanged();
       }
       
       @Override
   	   public Object instantiateItem(ViewGroup container, final int position) {
   		// Inflating with a null root ignores the layout's root parameters, and addView later gives
   		// the view default ones.
   		View view = LayoutInflater.from(context).inflate(
   				R.layout.fragment_persondetail2, null);
   		final CmdRespMetadata_shopinfo shp2=shops.get(position);
   		contentLayout = (LinearLayout) view.findViewById(R.id.layContent);
   		levelImage = (ImageView) view.findViewById(R.id.imgLevel);
   		avatarImage = (CircleImageView) view.findViewById(R.id.mCustomImageView);
   		personContentLayout = (LinearLayout) view.findViewById(R.id.layPesonContent);
   		orderButton = (Button) view.findViewById(R.id.btnInputRightNow);
   		detailButton = (Button) view.findViewById(R.id.btnPersonDetail);
   		textImage=(ImageView) view.findViewById(R.id.textImg);
   		// setLevelImage writes to the levelImage field, so it must run after that field is
   		// assigned a few lines above.
   		setLevelImage(shp2.comment_stars);
   		  
   		// A null or empty photo path falls back to the bundled default avatar.
   		if (!TextUtils.isEmpty(shp2.rz_photo)) {
   			avatarImage.loadImage(imageLoader,shp2.rz_photo, position);
   		} else {
   			avatarImage.setImageResource(R.drawable.pic_mrtx);
   		}
   		((TextView) view.findViewById(R.id.tvPersonName))
   				.setText(shp2.rz_name);
   		((TextView) view.findViewById(R.id.tvWhere))
   				.setText(CommonUtils.formatKm(Float
   						.valueOf(shp2.juli), 0, 1, false)+ "千米");
   		((TextView) view.findViewById(R.id.tvOrderCount))
   				.setText(shp2.orderpay_num+"单");
   		((TextView) view.findViewById(R.id.tvLostOrderCount))
   				.setText(shp2.orderlost_num+"单");
    
   		// Mode 0 gives the order and detail labels, with a gray outlined detail button. Any other
   		// mode value switches both labels and gives the detail button white text. For example,
   		// setMode(1) shows the second pair of labels on every page.
   		if(mode==0)
   		{
   			orderButton.setText("立刻下单");
			detailButton.setText("配送员详情");
    		
			detailButton.setTextColor(view.getResources()
					.getColor(R.color.gray_aa));
			detailButton.setBackgroundResource(R.drawable.bg_my_btn_gray_aa_stroke_5dip);

			orderButton.setBackgroundResource(R.drawable.bg_my_btn_orange_b49);
   		}
   		else
   		{
   			detailButton.setText("我要代购");
   			orderButton.setText("他人代购");
    		
            detailButton.setTextColor(view.getResources().getColor(R.color.white));
            detailButton.setBackgroundResource(R.drawable.mian_bottom_hotboom_btn1);
            
            orderButton.setBackgroundResource(R.drawable.mian_bottom_hotboom_btn2);
   		}
   		// Each listener object keeps its own copy of the position, so a click reports the page it
   		// was built for.
   		orderButton.setOnClickListener(new OrderClickListener(position));
   		detailButton.setOnClickListener(new PersonDetailClickListener(position));
   		
   		container.addView(view);
   		
   		return view;
  }

  
	@Override
	public int getItemPosition(Object object) {
		// Makes setMode's notifyDataSetChanged rebuild every page.
		return POSITION_NONE;
	}

  
	/**
	 * Maps the star count to a level drawable: 0 gives psry_zt5, 1 to 4 give psry_zt1 to psry_zt4,
	 * and any other value gives psry_zt6. For example, 7 or -1 both show psry_zt6.
	 */
	private void setLevelImage(int levelCode) {
		switch (levelCode) {
		case 0:
			levelImage.setImageResource(R.drawable.psry_zt5);
			break;
		case 1:
			levelImage.setImageResource(R.drawable.psry_zt1);
			break;
		case 2:
			levelImage.setImageResource(R.drawable.psry_zt2);
			break;
		case 3:
			levelImage.setImageResource(R.drawable.psry_zt3);
			break;
		case 4:
			levelImage.setImageResource(R.drawable.psry_zt4);
			break;
		default:
			levelImage.setImageResource(R.drawable.psry_zt6);
			break;
		}
	}
	
	
   public interface OnPersonCardClickListener {
		void onOrderClick(int position);

		void onDetailClick(int position);
	}
	
   /**
    * Forwards a click on the order button, with the position captured at bind time, to
    * onOrderClick.
    */
   class OrderClickListener implements View.OnClickListener
	{
		public int position;
		
		public OrderClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			listener.onOrderClick(position);
		}
	}

	/**
	 * Forwards a click on the detail button, with the position captured at bind time, to
	 * onDetailClick.
	 */
	class PersonDetailClickListener implements View.OnClickListener {
		public int position;

		public PersonDetailClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			listener.onDetailClick(position);
		}
	}
	
}
