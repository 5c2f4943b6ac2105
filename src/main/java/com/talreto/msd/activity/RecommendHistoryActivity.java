/*
 * Record screen with two tabs, each backed by a fragment in the rl_fragment container. onCreate
 * builds the top bar and tab buttons and gets both fragments, reusing any the FragmentManager
 * already holds under their tags. It also works out how far the tab indicator slides. switchTab is
 * called with 0 from onLoginReady and from the tab clicks. It adds any fragment not yet added,
 * checks the right radio button, shows the chosen fragment, hides the other and animates the
 * indicator from the old tab's position to the new one.
 */
package com.talreto.msd.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.fragment.Jl_Recommend_Fragment;
import com.talreto.msd.fragment.RecommendFragMent;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 推荐记录界面
 */
public class RecommendHistoryActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/** 标题 */
	private TextView titleView;
	/** 左导航栏 */
	private RelativeLayout leftNavButton;
	/** 右导航栏 */
	private RelativeLayout rightNavButton;
	/** 左侧文字 */
	private TextView leftText;
	/** 右侧文字 */
	private TextView rightText;
	/** 左侧图标 */
	private ImageView leftIcon;
	/** 右侧图标 */
	private ImageView rightIcon;
	private RadioButton jlRadioButton;
	private RadioButton recommendRadioButton;
	private View slideIndicator;
	/**
	 * Pixel distance the indicator moves between tab 0 and tab 1.
	 */
	private int slideOffset;
	private Jl_Recommend_Fragment jlFragment;
	private RecommendFragMent recommendFragment;
	/**
	 * Index of the shown tab, matching positions in fragments; switchTab reads it as the
	 * animation's starting point before updating it.
	 */
	private int currentTab = 0;

	private String jlFragmentTag = "Jl_Recommend_Fragment";
	private String recommendFragmentTag = "Recommend_Fragment";
	/**
	 * Order matters: index 0 is jlFragment and index 1 is recommendFragment, matching currentTab
	 * in the hide loop of switchTab.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public boolean onCmdResult(NetRequest req, CmdRespEmpty rsp, JSONObject pkgerror,
			boolean isInterception) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError obj, boolean isInterception) {
		return false;
	}

	@Override
	public boolean onImageResult(CmdCallback req, boolean isInterception) {
		return false;
	}

	@Override
	public void onAuthResult(int tab_index, int tag, String params, boolean flag, int ret,
			String msg) {

	}

	@Override
	public void onUserDataLoaded() {

	}

	// 初始化相关数据
	@Override
	public void onInitialized() {

	}

	// 初始化相关View
	@Override
	public void onLoginReady() {
		switchTab(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		this.initTopBar();
		this.initTabs();
		initFragments();
		// Each dimension is truncated to int before the sum; e.g. 300.6 px and 57.4 px give 300 +
		// 57 = 357.
		slideOffset = (int) this.getResources().getDimension(
				R.dimen.my_margin_300)
				+ (int) this.getResources().getDimension(
						R.dimen.my_margin_57);
	}

	private void initTabs() {
		jlRadioButton = (RadioButton) findViewById(R.id.rb_jl);
		recommendRadioButton = (RadioButton) findViewById(R.id.rb_recommend);
		jlRadioButton.setOnClickListener(this);
		recommendRadioButton.setOnClickListener(this);
		slideIndicator = findViewById(R.id.view_slid);
	}

	private void initTopBar() {
		titleView = (TextView) this.findViewById(R.id.navTitle);
		titleView.setText(this.getString(R.string.recommend_history));
		leftNavButton = (RelativeLayout) this.findViewById(R.id.navBtnLeft);
		leftNavButton.setOnClickListener(this);
		leftIcon = (ImageView) this.findViewById(R.id.imgBtnLeft);
		leftText = (TextView) this.findViewById(R.id.txtBtnLeft);
		leftText.setVisibility(View.GONE);
		rightNavButton = (RelativeLayout) this.findViewById(R.id.navBtnRight);
		rightNavButton.setVisibility(View.GONE);
		rightIcon = (ImageView) this.findViewById(R.id.imgBtnRight);
		rightText = (TextView) this.findViewById(R.id.txtBtnRight);
	}

	/**
	 * 初始化fragment
	 */
	private void initFragments() {
		// One empty Bundle is passed to both new instances.
		Bundle bundle = new Bundle();
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Looking up by tag reuses a fragment the FragmentManager already holds, such as after the
		// activity is recreated, so it is not created and added twice.
		jlFragment = (Jl_Recommend_Fragment) fragmentManager.findFragmentByTag(jlFragmentTag);
		if (jlFragment == null) {
			jlFragment = Jl_Recommend_Fragment.newInstance(bundle);
		}
		recommendFragment = (RecommendFragMent) fragmentManager.findFragmentByTag(recommendFragmentTag);
		if (recommendFragment == null) {
			recommendFragment = RecommendFragMent.newInstance(bundle);
		}
		fragments.add(jlFragment);
		fragments.add(recommendFragment);
	}

	@Override
	public void onClick(View v) {
		if (v == leftNavButton) {
			finish();
		} else if (v == jlRadioButton) {
			switchTab(0);
		} else if (v == recommendRadioButton) {
			switchTab(1);
		}
	}

	private void switchTab(int position) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();

		// The isAdded guards keep repeated switches from adding a fragment a second time; the tags
		// match the lookups in initFragments.
		if (!jlFragment.isAdded()) {
			transaction.add(R.id.rl_fragment, jlFragment, jlFragmentTag);
		}
		if (!recommendFragment.isAdded()) {
			transaction.add(R.id.rl_fragment, recommendFragment, recommendFragmentTag);
		}
		// From tab 1 to 0 the indicator runs slideOffset to 0, and from 0 to 1 it runs 0 to
		// slideOffset. Reselecting the current tab gives from equal to to, so it stays put. Any
		// position other than 0 or 1 leaves both at 0 and changes no selection.
		int from = 0, to = 0;
		if (position == 0) {
			jlRadioButton.setChecked(true);
			recommendRadioButton.setChecked(false);
			if (currentTab == 0) {
				from = 0;
			} else if (currentTab == 1) {
				from = slideOffset;
			}
			to = 0;
			transaction.show(jlFragment);
			currentTab = 0;
		} else if (position == 1) {
			jlRadioButton.setChecked(false);
			recommendRadioButton.setChecked(true);
			if (currentTab == 0) {
				from = 0;
				to = slideOffset;
			} else if (currentTab == 1) {
				from = slideOffset;
				to = slideOffset;
			}
			currentTab = 1;
			transaction.show(recommendFragment);
		}
		TranslateAnimation localTranslateAnimation = new TranslateAnimation(
				from, to, 0, 0);
		localTranslateAnimation.setDuration(200);
		// setFillAfter keeps the indicator at its end position, since the animation does not move
		// the view's layout.
		localTranslateAnimation.setFillAfter(true);
		slideIndicator.startAnimation(localTranslateAnimation);
		// Hides every fragment whose index is not currentTab, so only the selected one stays
		// visible.
		for (int i = 0; i < fragments.size(); i++) {
			if (currentTab != i) {
				transaction.hide(fragments.get(i));
			}
		}
		transaction.commit();
	}

}
