/*
 * Tests follow a server event from the push service to a notification and to the screens that a
 * tap on it opens. startedPushService finds the push service that login asked to start and creates
 * it through Robolectric. startAsked starts on the AppHost the activities the app requested. One
 * test runs the app, sends feedback, has the server reply and checks that the notification leads
 * to the message center above the main screen. The other starts the notification screen with no
 * app screen open and expects the start screen under the message center.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_pushmsginfo;
import com.talreto.msd.service.PushmsgService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A reply on the server reaches the phone as a notification that opens the app's messages. */
@RunWith(RobolectricTestRunner.class)
public class NotifyJobTest {

	/** The push service the app started at login, run as the system would. */
	static PushmsgService startedPushService(AppHost host) {
		// Each started-service intent taken from the queue is consumed, so intents ahead of the
		// push service are dropped. The match is built, created and given a start command (flags
		// 0, start id 1), and the live service is returned. The result is null when no such intent
		// was queued.
		for (Intent i = shadowOf(host.app).getNextStartedService(); i != null; i = shadowOf(host.app).getNextStartedService())
			if (i.getComponent().getClassName().equals(PushmsgService.class.getName()))
				return Robolectric.buildService(PushmsgService.class, i).create().startCommand(0, 1).get();
		return null;
	}

	/**
	 * Starts the activities the app asked for, in the order it asked (AppHost takes them from
	 * Robolectric newest first, so two asked for in one step would come up in reverse).
	 */
	static void startAsked(AppHost host) {
		// Inserting each intent at index 0 turns the newest-first queue into request order.
		List<Intent> asked = new ArrayList<Intent>();
		for (Intent i = shadowOf(host.app).getNextStartedActivity(); i != null; i = shadowOf(host.app).getNextStartedActivity())
			asked.add(0, i);
		for (Intent i : asked)
			try {
				// The class is looked up by name. A missing class fails the test through a
				// RuntimeException; a class that is not an Activity fails through asSubclass.
				host.start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
	}

	@Test
	public void aFeedbackReplyIsNotifiedAndTappingItOpensHomeAndTheMessageCenter() throws Exception {
		AppHost host = new AppHost();
		host.login("13925100061");
		host.start(StartActivity.class); // the app is running: launched from the home screen
		host.run(3000);
		Activity main = host.top();
		main.findViewById(R.id.navBtnLeft).performClick();
		host.run(300);
		main.findViewById(R.id.rl_feedback).performClick();
		host.run(1500);
		Activity add = host.top();
		FeedbackJobTest.send(host, add, "打印机连不上");
		// The reply is keyed by the dataid of the stored feedback, found by its text.
		AppHost.server().admin("reply " + FeedbackJobTest.feedback("打印机连不上").getLong("dataid") + " 已为您处理");

		PushmsgService service = startedPushService(host);
		assertNotNull(service);
		host.run(1500);
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// There is exactly one notification, and its text names the feedback reply.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("意见反馈有回复", shadowOf(n).getContentText().toString());

		// The intent saved in the notification's PendingIntent starts NotifyActivity as a tap
		// would.
		Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
		NotifyActivity notify = host.start(NotifyActivity.class, tapped);
		assertEquals("意见反馈有回复", ShadowToast.getTextOfLatestToast());
		startAsked(host);
		host.run(1500);
		assertTrue(notify.isFinishing());
		assertTrue(String.valueOf(host.stack), host.top() instanceof MessageCenter);
		assertTrue(host.stack.get(host.stack.size() - 2) instanceof MainActivity);
		assertTrue(AppHost.texts(host.top().getWindow().getDecorView()).toString(),
				AppHost.texts(host.top().getWindow().getDecorView()).contains("意见反馈有回复"));
		// The service was built outside the host, so the test ends it itself.
		service.onDestroy();
	}

	@Test
	public void withTheAppNotRunningTheNotificationStartsItFromTheStartScreen() {
		AppHost host = new AppHost();
		host.login("13925100062");
		// Only the title is set, and that alone is what the toast shows.
		CmdRespMetadata_pushmsginfo info = new CmdRespMetadata_pushmsginfo();
		info.msgtitle = "订单已送达";
		NotifyActivity notify = host.start(NotifyActivity.class,
				new Intent(host.app, NotifyActivity.class).putExtra("pushmsginfo", info));
		assertEquals("订单已送达", ShadowToast.getTextOfLatestToast());
		startAsked(host);
		assertTrue(notify.isFinishing());
		assertTrue(String.valueOf(host.stack), host.stack.get(host.stack.size() - 2) instanceof StartActivity);
		assertTrue(String.valueOf(host.top()), host.top() instanceof MessageCenter);
	}
}
