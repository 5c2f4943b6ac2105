/*
 * Shows a list of images full-screen in a swipeable pager, starting at the page the intent names,
 * with a "current/total" counter. Each page is built on demand by PhotoPagerAdapter. It decodes
 * paths under external storage directly and loads anything else through the command service. The
 * type extra decides whether a delete button appears. Confirming a delete returns CODE_2042 with
 * the type and current page, and the caller removes the image.
 */
package com.talreto.msd.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.ui.HackyViewPager;
import com.talreto.msd.ui.MyPhotoView;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 查看头像大图
 */
public class CheckBigPicActivity extends BaseActivity implements OnPageChangeListener,
		OnClickListener{
	
	private ViewPager viewPager;
	private ArrayList<String> photoUrls;
	private TextView indexText;
	// 当前页
	private int position = 0;
	private RelativeLayout leftBtn;
	private RelativeLayout rightBtn;
	private RelativeLayout barLayout;
	private RelativeLayout checkLayout;
	/**
	 * Stays -1 until readIntentExtras runs; type 3 hides the delete button.
	 */
	private int type = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkbig);
		viewPager = (HackyViewPager) findViewById(R.id.view_pager);
		// Restores the pager's lock state when the activity is recreated with saved state.
		if(savedInstanceState!=null){
			boolean	isLocked = savedInstanceState.getBoolean("isLocked",false);
			((HackyViewPager)viewPager).setLocked(isLocked);
		}
	}
	@Override
	public void onUserDataLoaded() {

	}

	@Override
	public void onInitialized() {
		
	}

	@Override
	public void onLoginReady() {
		readIntentExtras();
		initViews();	
	}
	
	private void readIntentExtras(){
		Intent intent = getIntent();
		if(intent!=null){
			// urlList is required: initViews reads its size without a null check.
			photoUrls = intent.getStringArrayListExtra("urlList");
			position = intent.getIntExtra("cur_position", 0);
			// A missing type defaults to 3, which shows the images without a delete button.
			type = intent.getIntExtra("type", 3);
		}
	}
	private void initViews() {	
		leftBtn = (RelativeLayout)findViewById(R.id.navCheckBtnLeft);
		leftBtn.setOnClickListener(this);
		ImageView leftImageBtn = (ImageView) findViewById(R.id.imgBtnLeft);
		leftImageBtn.setImageResource(R.drawable.button_fh);
		
		barLayout = (RelativeLayout)findViewById(R.id.layBarContent);
		barLayout.setBackgroundColor(0xffffffff);
		indexText = (TextView)findViewById(R.id.tvIndex);
		
		checkLayout = (RelativeLayout)findViewById(R.id.layCheck);
		
		rightBtn = (RelativeLayout)findViewById(R.id.navCheckBtnRight);
		ImageView rightImageBtn = (ImageView) findViewById(R.id.imgBtnRight);
		rightImageBtn.setImageResource(R.drawable.button_title_sc_b);
		rightImageBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		if(type!=3){
			rightBtn.setVisibility(View.VISIBLE);
		}else {
			rightBtn.setVisibility(View.GONE);
		}
		TextView titleText =(TextView)findViewById(R.id.layNavCheck).findViewById(R.id.navTitle);
		titleText.setTextColor(getResources().getColor(R.color.c44));
		PhotoPagerAdapter adapter = new PhotoPagerAdapter(this,photoUrls, position);
		// The counter is 1-based; for example position 0 of five images shows "1/5".
		indexText.setText((position + 1) + "/" + photoUrls.size());
        
		viewPager.setAdapter(adapter);
		// Jumps to the requested start page after the adapter is attached.
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onAuthResult(int authType, int respCode, String respTxt,
			boolean withMsg, int count, String describe) {
		
	}

	@Override
	public boolean onCmdResult(NetRequest req, CmdRespEmpty resp,
			JSONObject respObj, boolean isSuccess) {
		return false;
	}

	@Override
	public boolean onImageResult(CmdCallback callback, boolean isSuccess) {
		return false;
	}
	@Override
	public boolean onFileResult(RequestError arg0, boolean arg1) {
		return false;
	}
	static class PhotoPagerAdapter extends PagerAdapter {
		private List<String> urls = new ArrayList<String>();		
		private int startPosition;
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPage(container, position);
		}
		public PhotoPagerAdapter(Context c,List<String> urs, int pos) {
			urls = urs;
			startPosition = pos;
		}	
		@Override
		public int getCount() {
			return urls.size();
		}
		
		public View createPage(ViewGroup container, int position) {
			MyPhotoView view = new MyPhotoView(container.getContext());
			// A null URL still yields an empty page, so page count and positions stay aligned with
			// the list.
			if (urls.get(position) != null) {
				// 本地图片直接解码，网络图片异步加载
				if (urls.get(position).contains(Environment
						.getExternalStorageDirectory().toString())) {

					// A URL containing the external storage path is treated as a local file and
					// decoded on the calling thread.
					view.setImageBitmap(ImageUtils.decodeSampledBitmap(urls.get(position), 0));
				} else {
					// Remote images are loaded through the host activity's command service, so the
					// pager's context must be a BaseActivity.
					view.loadImage(((BaseActivity)container.getContext()).ensureCmdService(), urls.get(position), 0, 0.0, 0);
				}

			}
			// The page view is both added to the container and returned as the page key, which
			// isViewFromObject matches by identity.
			container.addView(view, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	
	@Override
	public void onPageSelected(int arg0) {
		position = arg0;
		// Updates the 1-based counter, for example page index 2 of 4 shows "3/4".
		indexText.setText((arg0 + 1) + "/" + photoUrls.size());
	}
	@Override
	public void onClick(View v) {
		if(v==leftBtn){
			finish();
		}
		if(v==rightBtn){
			new AlertDialog.Builder(CheckBigPicActivity.this)
			.setTitle("提示")
			.setMessage("是否删除该图片")
			.setNegativeButton("确定",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.putExtra("type", type);
					// position is the page shown when the dialog was confirmed.
					intent.putExtra("cur_position", position);
					// Nothing is deleted here. The caller receives type and the current page
					// position with CODE_2042 and does the removal.
					CheckBigPicActivity.this.setResult(MsgCodes.CODE_2042,intent);
					CheckBigPicActivity.this.finish();
				}
			}).setPositiveButton("取消", null).show();
		}
		
	}
	
}
