package com.talreto.msd.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;
import com.talreto.msd.cmd.ApplyMyServiceWithNodesCmd;
import com.talreto.msd.cmd.CmdRequest;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.ServiceOrderResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_cityinfo;
import com.talreto.msd.cmd.model.Model_nodel;
import com.talreto.msd.service.CmdServiceClient;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** Steps the home-screen job tests share: time for the screens' polls, rows, dialogs. */
final class HomeSteps {
	private HomeSteps() {
	}

	/** The screens' poll timers run on this clock; ticks come only when a test moves it on. */
	static TestScheduler pollClock() {
		final TestScheduler clock = new TestScheduler();
		RxJavaPlugins.setComputationSchedulerHandler(new io.reactivex.functions.Function<io.reactivex.Scheduler, io.reactivex.Scheduler>() {
			@Override
			public io.reactivex.Scheduler apply(io.reactivex.Scheduler s) {
				return clock;
			}
		});
		return clock;
	}

	static void tick(AppHost host, TestScheduler clock, long seconds) {
		clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
		host.run(800);
	}

	/** The row at this adapter position (header rows count), bound as the list shows it. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Rows of data in a list, without its header and footer rows. */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Runs the app until it asks for another screen: that screen's intent (the screen is not started). */
	static Intent nextStart(AppHost host, long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent next = shadowOf(host.app).getNextStartedActivity();
			if (next != null)
				return next;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return null;
			}
		} while (System.currentTimeMillis() < end);
		return null;
	}

	static MainActivity home(AppHost host, String mobile) {
		host.login(mobile);
		host.run(1500);
		assertTrue(String.valueOf(host.top()), host.top() instanceof MainActivity);
		return (MainActivity) host.top();
	}

	/** The view of one of the main screen's tab fragments, by the tag MainActivity adds it under. */
	static View tab(MainActivity main, String tag) {
		return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** Taps the city label on the home tab and picks this city from the list. */
	static void pickCity(AppHost host, MainActivity main, String city) {
		if (dialog() == null) {
			main.findViewById(R.id.rl_select_city).performClick();
			host.run(300);
		}
		Dialog picker = dialog();
		ListView cities = (ListView) picker.findViewById(R.id.lv_city);
		for (int i = 0; i < cities.getAdapter().getCount(); i++)
			if (((CmdRespMetadata_cityinfo) cities.getAdapter().getItem(i)).cityname.equals(city)) {
				cities.performItemClick(row(cities, i), i, i);
				host.run(1500);
				return;
			}
		throw new AssertionError(city + " is not in the city list");
	}

	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/**
	 * A second client of the app's command service, as another screen holds one, for what the user
	 * did on screens outside these jobs (placing and paying orders).
	 */
	static class Client implements CmdServiceClient.ClientCallback {
		private final AppHost host;
		private CmdServiceClient client;
		private CmdRequest<?> waiting;
		private boolean done;

		Client(AppHost host) {
			this.host = host;
			Handler h = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					client.handleMessage(msg);
				}
			};
			client = new CmdServiceClient(host.app, h, this);
			host.run(200);
		}

		long userId() {
			return client.getUserInfo().userId;
		}

		<T extends CmdRequest<?>> T send(T cmd) {
			cmd.setIndexRange(65537, 131071);
			waiting = cmd;
			done = false;
			client.sendCmd(cmd, false, -1, -1, false, false);
			for (int i = 0; i < 60 && !done; i++)
				host.run(50);
			assertTrue("no reply to " + cmd.getCmdName(), done);
			return cmd;
		}

		/** An express request from 文三路 to 解放路 in Hangzhou, as the order screen places it; its id. */
		String placeRequest(String recvName) {
			ApplyMyServiceWithNodesCmd cmd = new ApplyMyServiceWithNodesCmd();
			cmd.setResponse(new ServiceOrderResp());
			cmd.setOrderParams(userId(), "", "330100", 0, 0, 0, "张三", "13917000900", "西湖区文三路", 30.2751, 120.1601,
					recvName, "13917000901", "上城区解放路", 30.2602, 120.1702, "", 0f, "1", "0", "", "", 0f, 0, 0,
					new ArrayList<Model_nodel>(), "1号楼", "2单元", "", "", 0, 0, "", 0);
			send(cmd);
			assertTrue(cmd.getResponse().errorCause, cmd.getResponse().respCode == 0);
			return "" + cmd.getResponse().myServiceId;
		}

		@Override
		public boolean onCmdResult(NetRequest req, CmdRespEmpty resp, JSONObject json, boolean handled) {
			if (waiting != null && waiting.matchesResult(req)) {
				client.handleCmdResponse(waiting, resp, json);
				done = true;
				return true;
			}
			return false;
		}

		@Override
		public void onUserDataLoaded() {
		}

		@Override
		public void onInitialized() {
		}

		@Override
		public void onLoginReady() {
		}

		@Override
		public void onLoginRequired() {
		}

		@Override
		public boolean onImageResult(CmdCallback cb, boolean handled) {
			return false;
		}

		@Override
		public boolean onFileResult(RequestError err, boolean handled) {
			return false;
		}

		@Override
		public void onAuthResult(int authId, int errCode, String errMsg, boolean autoLogin, int loginCode, String loginMsg) {
		}
	}
}
