/*
 * Shows a wallet screen as three fragment pages in a swipeable pager, with a bottom navigation bar
 * kept in step with it. After login, initPages builds the fragments and adapter and links the two
 * views both ways: a bottom-nav choice moves the pager, and a page change updates the bottom nav.
 * The third page is then shown first. No network results are handled here.
 */
package com.talreto.msd.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talreto.msd.R;
import com.talreto.msd.adapter.BaseFragmentAdapter;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.fragment.DebitnoteFragment;
import com.talreto.msd.fragment.MyWalletFragment;
import com.talreto.msd.fragment.RedpacketFragment;
import com.talreto.msd.ui.AutoViewPager.AutoScrollViewPager;
import com.talreto.msd.ui.BottomNav;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyWalletActivity extends BaseFragmentActivity implements View.OnClickListener{

	private AutoScrollViewPager viewPager;
	private BottomNav bottomNav;
	private MyWalletFragment walletFragment;
	private RedpacketFragment redpacketFragment;
	private DebitnoteFragment debitnoteFragment;
	private BaseFragmentAdapter pagerAdapter;
	private ArrayList<BaseFragment> fragments;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onInitialized() {
	}

	@Override
	public void onLoginReady() {
		// initPages must come first, because setCurrentItem needs the pager and its adapter to be
		// set up.
		initPages();
		//默认显示第三页
		viewPager.setCurrentItem(2);
		viewPager.setSlideBorderMode(0);
	}
	
	//初始化页面、底部导航和各个分页
	private void initPages(){
		fragments = new ArrayList<BaseFragment>();
		viewPager = (AutoScrollViewPager) findViewById(R.id.mAutoScrollViewPager);
		bottomNav = (BottomNav) findViewById(R.id.mBottomNav);
		
		bottomNav.setOnSelectPage(new BottomNav.OnSelectPageListener() {
			
			@Override
			public void onThirdPage() {
				viewPager.setCurrentItem(2);
			}
			
			@Override
			public void onSecondPage() {
				viewPager.setCurrentItem(1);
			}
			
			@Override
			public void onFourthPage() {
			}
			
			@Override
			public void onFirstPage() {
				viewPager.setCurrentItem(0);
			}
		});
		// The one Bundle instance is given to all three newInstance calls.
		Bundle bundle = new Bundle();
		walletFragment = MyWalletFragment.newInstance(bundle);
		// The order of these adds fixes the page indexes used above: 0 is wallet, 1 is red packet,
		// 2 is debit note.
		fragments.add(walletFragment);
		redpacketFragment = RedpacketFragment.newInstance(bundle);
		fragments.add(redpacketFragment);
		debitnoteFragment = DebitnoteFragment.newInstance(bundle);
		fragments.add(debitnoteFragment);
		// A limit of 3 with three pages keeps every fragment alive while switching pages.
		viewPager.setOffscreenPageLimit(3);
		
		pagerAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Updates the bottom nav after swipes too, not only after taps on it.
				bottomNav.setCurrentPage(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	/**
	 * The wallet activity claims no command, image or file results and ignores auth results; the
	 * fragments own any requests.
	 */
	@Override
	public boolean onCmdResult(NetRequest req, CmdRespEmpty resp,
			JSONObject jsonResp, boolean checkSession) {
		return false;
	}

	@Override
	public boolean onImageResult(CmdCallback item, boolean checkSession) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError error, boolean checkSession) {
		return false;
	}

	@Override
	public void onAuthResult(int result, int errorCode, String desc,
			boolean checkSession, int cookieUpdate, String info) {

	}

	@Override
	public void onUserDataLoaded() {
	}


}
