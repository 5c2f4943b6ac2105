package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Inviting friends by the referral link, and who came and what it earned. */
@RunWith(RobolectricTestRunner.class)
public class RecommendJobTest {

	static Activity openRecommend(AppHost host, String mobile) {
		host.login(mobile);
		Activity main = host.top();
		main.findViewById(R.id.navBtnLeft).performClick();
		host.run(300);
		main.findViewById(R.id.rl_recommend).performClick();
		host.run(1500);
		return host.top();
	}

	/** What a browser shows for this page of the stand-in. */
	static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	static String referralUrl(String mobile) throws Exception {
		return ProfileJobTest.user(mobile).getString("refereeuserurl");
	}

	@Test
	public void theReferralLinkIsSharedToWechatAndTheInviteRulesOpen() throws Exception {
		AppHost host = ProfileJobTest.started();
		Activity r = openRecommend(host, "13923000021");
		assertTrue(String.valueOf(r), r instanceof RecommendActivity);

		r.findViewById(R.id.tv_mstj).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.findViewById(R.id.tvWechatFriend).performClick();
		host.run(300);
		assertTrue(!share.isShowing());
		// the share stand-in has no WeChat app to hand the link to
		assertEquals("分享失败，未安装微信客户端", ShadowToast.getTextOfLatestToast());
		assertTrue(fetch(referralUrl("13923000021")).contains("邀请您注册"));

		r.findViewById(R.id.tv_invite_content).performClick();
		host.run(800);
		assertTrue(host.top() instanceof MyWebView);
		assertEquals(AppHost.server().getPrefix() + "page/refereepact",
				shadowOf((android.webkit.WebView) host.top().findViewById(R.id.myWebView)).getLastLoadedUrl());
	}

	@Test
	public void aFriendWhoSignsUpByTheLinkIsListedWithTheRewardSummary() throws Exception {
		AppHost host = new AppHost();
		host.login("13923000023");
		// the friend opens the shared link, leaves a phone number, then signs up with it
		assertTrue(fetch(referralUrl("13923000023") + "?mobile=13923000024").contains("已接受推荐"));
		host.login("13923000024");
		String first = new HomeSteps.Client(host).placeRequest("李四");
		for (int i = 0; i < 3; i++)
			AppHost.server().advance(first); // the friend's first order: taken, picked up, delivered

		Activity r = openRecommend(host, "13923000023");
		r.findViewById(R.id.navBtnRight).performClick();
		host.run(1500);
		FragmentActivity h = (FragmentActivity) host.top();
		assertTrue(String.valueOf(h), h instanceof RecommendHistoryActivity);
		// the rewards page comes first: the reward for the friend's first order, paid to the balance at once
		View rewards = h.getSupportFragmentManager().findFragmentByTag("Jl_Recommend_Fragment").getView();
		assertEquals(View.VISIBLE, rewards.getVisibility());
		assertEquals("5.00", ((android.widget.TextView) rewards.findViewById(R.id.tv_jl)).getText().toString()); // 累计奖励
		assertEquals("0.00", ((android.widget.TextView) rewards.findViewById(R.id.tv_jl_pre)).getText().toString()); // 待发奖励
		assertEquals("0.00", ((android.widget.TextView) rewards.findViewById(R.id.tvBankCash)).getText().toString()); // 已提现

		h.findViewById(R.id.rb_recommend).performClick();
		host.run(1500);
		View users = h.getSupportFragmentManager().findFragmentByTag("Recommend_Fragment").getView();
		assertEquals(View.VISIBLE, users.getVisibility());
		List<String> texts = AppHost.texts(users);
		assertTrue(texts.toString(), texts.contains("139****0024"));
	}
}
