/*
 * Pages a list of image file paths. Each page inflates a fresh layout whose MyImageView loads its
 * path through the command service of the hosting activity, so the context must be a BaseActivity.
 * Detached views are removed and never reused. A tap on the image calls onPhotoClick with no
 * position.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talreto.msd.R;
import com.talreto.msd.activity.BaseActivity;
import com.talreto.msd.ui.MyImageView;
import com.rennenex.sdk.util.Logger;

import java.util.ArrayList;

public class Adapter_checkphoto extends PagerAdapter {
	private ArrayList<String> paths;
	private Context context;
	public Adapter_checkphoto(Context context,ArrayList<String> paths){
		this.context=context;
		this.paths=paths;
				
	}
	  OnPhotoClickListener listener;
	public void setListener(OnPhotoClickListener listener) {
		this.listener = listener;
	}
	@Override
	public int getCount() {
		// A null or empty path list gives zero pages instead of failing on paths.size().
		if(paths==null||paths.size()<=0)return 0;
		return paths.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup)container).removeView((View)object); 
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_checkphoto, null);
		MyImageView imgShow=(MyImageView) view.findViewById(R.id.imgShow);
		Logger.logError("arrLocalImgFilePath.size", "" + paths.get(position));
		// A null path leaves the page blank and without a click listener.
		if (paths.get(position) != null) {
			Logger.logError("图片路径:", paths.get(position));
			// The cast fails for any context that is not a BaseActivity.
			imgShow.loadImage(((BaseActivity) context).ensureCmdService(),
					paths.get(position), 0, 0.0, 0);
			imgShow.setOnClickListener(new PhotoClickListener());
		}
		container.addView(view);
		return view;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes every page rebuild after notifyDataSetChanged.
		return POSITION_NONE;
	}
	class PhotoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			listener.onPhotoClick();
		}
	}

	public interface OnPhotoClickListener{
		public void onPhotoClick();
	}
}
