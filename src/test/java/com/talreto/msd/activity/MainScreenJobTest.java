package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;
import com.talreto.msd.service.CmdDataService;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.security.Permission;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen's home tab, city, banners, drawer, messages and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {

	@After
	public void resetPollClock() {
		RxJavaPlugins.reset();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The phone's position gives the city; the user switches to another open city. */
	@Test
	public void locatesHangzhouThenSwitchesToShanghaiFromTheCityList() {
		AppHost host = new AppHost();
		MainActivity main = HomeSteps.home(host, "13917000001");
		assertEquals("杭州", text(main, R.id.tv_select_city));

		main.findViewById(R.id.rl_select_city).performClick();
		host.run(300);
		Dialog picker = HomeSteps.dialog();
		assertNotNull(picker);
		assertEquals("杭州市", text(picker.getWindow().getDecorView(), R.id.tv_current_city));
		HomeSteps.pickCity(host, main, "上海市");

		assertFalse(picker.isShowing());
		assertEquals("上海", text(main, R.id.tv_select_city));
		assertEquals("上海市,310100",
				PreferenceManager.getDefaultSharedPreferences(main).getString("select_city_message", ""));
	}

	/** The open services with their start prices, the city's banners, and the weather note. */
	@Test
	public void homeListsServicesAndBannersAndShowsTheWeatherNoteWhereASurchargeApplies() {
		AppHost host = new AppHost();
		MainActivity main = HomeSteps.home(host, "13917000002");
		List<String> services = AppHost.texts(main.findViewById(R.id.lv_ps));
		assertTrue(services.toString(), services.contains("快送服务") && services.contains("货运服务")
				&& services.contains("代购服务") && services.contains("8.00"));
		BGABanner banner = (BGABanner) main.findViewById(R.id.banner_main_zoomFade);
		assertEquals(2, banner.getItemCount());
		assertEquals(View.GONE, main.findViewById(R.id.rl_weather).getVisibility());

		HomeSteps.pickCity(host, main, "上海市");
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_weather).getVisibility());
		assertEquals("雨天配送加价20%", text(main, R.id.tv_weather_note));
		assertEquals(1, banner.getItemCount());
	}

	/** A banner opens its page in the app's web view, and the page is shared. */
	@Test
	public void bannerOpensItsPageAndThePageIsShared() {
		HomeSteps.home(new AppHost(), "13917000003").finish(); // logged in, the user leaves the app
		AppHost host = new AppHost(); // and starts it again: the login is restored, the settings fetched
		host.start(StartActivity.class);
		host.run(4000);
		assertTrue(String.valueOf(host.top()), host.top() instanceof MainActivity);
		MainActivity main = (MainActivity) host.top();
		BGABanner banner = (BGABanner) main.findViewById(R.id.banner_main_zoomFade);
		banner.setCurrentItem(1); // the city's own banner (新人红包 is a campaign: its recharge page)
		banner.getItemView(1).performClick();
		host.run(1500);

		assertTrue(String.valueOf(host.top()), host.top() instanceof MyWebView);
		MyWebView page = (MyWebView) host.top();
		assertEquals("杭州同城急送", text(page, R.id.navTitle));
		String url = shadowOf((WebView) page.findViewById(R.id.myWebView)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/page/servicerule"));

		page.findViewById(R.id.navBtnRight).performClick();
		host.run(200);
		HomeSteps.dialog().findViewById(R.id.tvQQ).performClick();
		host.run(300);
		assertEquals("分享失败，未安装QQ客户端", ShadowToast.getTextOfLatestToast());
	}

	/** The drawer shows the user, the balance, the recharge offer and the order counters. */
	@Test
	public void drawerShowsTheUserBalanceOfferAndOrderCounters() {
		TestScheduler clock = HomeSteps.pollClock();
		AppHost host = new AppHost();
		MainActivity main = HomeSteps.home(host, "13917000004");
		String id = new HomeSteps.Client(host).placeRequest("李四");
		AppHost.server().advance(id); // a courier takes it
		AppHost.server().advance(id); // and picks it up
		AppHost.server().admin("credit 13917000004 1250");
		HomeSteps.tick(host, clock, 10); // the counters' poll

		main.findViewById(R.id.navBtnLeft).performClick();
		DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(R.id.activity_main_mDrawerlayout);
		for (int frame = 0; frame < 20; frame++) { // the screen's frames slide the drawer in
			host.run(50);
			drawerLayout.computeScroll();
		}
		host.run(1000);
		assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));
		View drawer = (View) main.findViewById(R.id.layUser).getParent();
		assertEquals("未设置昵称", text(drawer, R.id.tv_name));
		assertEquals("12.50", text(drawer, R.id.tv_money));
		assertEquals("充值有礼：充100送10", text(drawer, R.id.tv_cz_message));
		assertEquals(View.VISIBLE, drawer.findViewById(R.id.tv_ps_num).getVisibility());
		assertEquals("1", text(drawer, R.id.tv_ps_num));
		assertEquals("1", text(main, R.id.rb_servicing_num));
		assertEquals(View.GONE, main.findViewById(R.id.rb_qj_num).getVisibility());
	}

	/** An unread system message marks the message button until the user has read it. */
	@Test
	public void unreadMessageMarksTheButtonUntilItIsRead() {
		AppHost host = new AppHost();
		MainActivity main = HomeSteps.home(host, "13917000005");
		ImageView button = (ImageView) main.findViewById(R.id.imgBtnRight);
		assertEquals(R.drawable.button_title_xx_2, shadowOf(button.getDrawable()).getCreatedFromResId());

		main.findViewById(R.id.navBtnRight).performClick();
		host.run(1500);
		assertTrue(String.valueOf(host.top()), host.top() instanceof MessageCenter);
		MessageCenter center = (MessageCenter) host.top();
		ListView list = (ListView) center.findViewById(R.id.mZListView);
		assertEquals(2, HomeSteps.rows(list)); // the city's message, newest first, and the one for every city
		list.performItemClick(HomeSteps.row(list, 1), 1, 0);
		host.run(200);
		assertEquals("杭州新人福利", text(HomeSteps.dialog().getWindow().getDecorView(), R.id.tv_title));
		HomeSteps.dialog().findViewById(R.id.rl_close).performClick();
		list.performItemClick(HomeSteps.row(list, 2), 2, 0);
		host.run(200);
		View message = HomeSteps.dialog().getWindow().getDecorView();
		assertEquals("欢迎使用", text(message, R.id.tv_title));
		assertEquals("同城跑腿、代购、货运，一键下单。", text(message, R.id.tv_detail));
		message.findViewById(R.id.rl_close).performClick();

		center.findViewById(R.id.navBtnLeft).performClick();
		host.run(1500);
		assertEquals(R.drawable.button_title_xx_1, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	/** Back once warns, back again within five seconds closes every screen and the app. */
	@Test
	public void backTwiceExitsTheApp() {
		AppHost host = new AppHost();
		MainActivity main = HomeSteps.home(host, "13917000006");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出！", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		// The app ends its process with System.exit(0); the test's JVM lives on, so the exit is caught here.
		int[] status = { -1 };
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			main.dispatchKeyEvent(back);
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(before);
		}
		assertEquals(0, status[0]);
		assertTrue(main.isFinishing());
		Intent stopped = shadowOf(host.app).getNextStoppedService();
		assertEquals(CmdDataService.class.getName(), stopped.getComponent().getClassName());
	}
}
