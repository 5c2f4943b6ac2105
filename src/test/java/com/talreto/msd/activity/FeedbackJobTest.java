/*
 * Exercises feedback from the main screen's drawer, covering several cases. Feedback can be added
 * with an optional gallery photo, and empty content or an unreadable picture is refused. A staff
 * reply posted through the server's admin command shows as 未读 in the list until its detail is
 * opened. openFeedback logs in and opens the add screen, send fills the content and submits,
 * feedback finds the stored record in the server state by content, and refresh pulls the list down
 * to reload it. After a successful send the add screen finishes and the feedback list is on top,
 * which the reply tests rely on.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the drawer, with photos, and the replies to it. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

	/** Logs in and clicks the drawer's feedback row; with no feedback yet the add screen opens. */
	static Activity openFeedback(AppHost host, String mobile) {
		host.login(mobile);
		Activity main = host.top();
		// The drawer must be opened first so that its feedback row can be clicked.
		main.findViewById(R.id.navBtnLeft).performClick();
		host.run(300);
		main.findViewById(R.id.rl_feedback).performClick();
		host.run(1500);
		return host.top();
	}

	/**
	 * Content is passed as given, so an empty string reaches the screen's own check for empty
	 * content.
	 */
	static void send(AppHost host, Activity add, String content) {
		((TextView) add.findViewById(R.id.etFeedBackContent)).setText(content);
		add.findViewById(R.id.tvBtn).performClick();
		host.run(1500);
	}

	/**
	 * A linear search of the server's feedbacks by exact content; the first match wins, and null
	 * means none.
	 */
	static JSONObject feedback(String content) throws Exception {
		JSONArray fs = AppHost.server().state().getJSONArray("feedbacks");
		for (int i = 0; i < fs.length(); i++)
			if (fs.getJSONObject(i).getString("content").equals(content))
				return fs.getJSONObject(i);
		return null;
	}

	@Test
	public void feedbackWithAPhotoFromTheGalleryIsSentAndListed() throws Exception {
		AppHost host = new AppHost();
		Activity add = openFeedback(host, "13923000011");
		assertTrue(String.valueOf(add), add instanceof AddFeedBackActivity);
		((TextView) add.findViewById(R.id.etContactName)).setText("王先生");
		((TextView) add.findViewById(R.id.etContactPhone)).setText("13923000011");

		// rl_img1 opens the option view; clickText picks the gallery entry, and the assertion
		// requires that it was found.
		add.findViewById(R.id.rl_img1).performClick();
		assertTrue(ProfileJobTest.clickText(add.findViewById(R.id.mySelectOptionView), "从相册中选取"));
		// A real JPEG is written under the app's external files directory before the gallery
		// result points at it.
		File picked = new File(host.app.getExternalFilesDir(null), "feedback.jpg");
		ProfileJobTest.writeJpeg(picked, 300, Color.YELLOW);
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The gallery request is taken from what the activity started and answered with RESULT_OK
		// and the file's Uri, as a picker app would answer.
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		host.run(1000);
		assertTrue(((android.widget.ImageView) add.findViewById(R.id.imgOne)).getDrawable() != null);
		// Once the first slot shows the picture, the second slot must become visible for another
		// photo.
		assertEquals(View.VISIBLE, add.findViewById(R.id.rl_img2).getVisibility());

		send(host, add, "配送员态度很好");
		assertTrue(add.isFinishing());
		JSONObject f = feedback("配送员态度很好");
		assertEquals("王先生", f.getString("name"));
		// The uploaded photo is stored as a URL under the server's file/ path, and the unused
		// second slot is stored as an empty string.
		assertTrue(f.getString("fkimg1"), f.getString("fkimg1").startsWith(AppHost.server().getPrefix() + "file/"));
		assertEquals("", f.getString("fkimg2"));
		// back on the list, which reloads with it
		assertTrue(host.top() instanceof FeedBackListActivity);
		assertTrue(AppHost.texts(host.top().getWindow().getDecorView()).contains("配送员态度很好"));
	}

	/** A picked file that is not a picture is refused, as a phone's decoder cannot read it. */
	@Test
	public void aGalleryFileThatIsNoPictureIsRefused() throws Exception {
		// Robolectric otherwise turns any bytes into a bitmap; turning that off lets the text file
		// fail to decode as it would on a phone.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		AppHost host = new AppHost();
		Activity add = openFeedback(host, "13923000015");
		add.findViewById(R.id.rl_img1).performClick();
		assertTrue(ProfileJobTest.clickText(add.findViewById(R.id.mySelectOptionView), "从相册中选取"));
		File picked = new File(host.app.getExternalFilesDir(null), "notes.jpg");
		picked.getParentFile().mkdirs();
		java.nio.file.Files.write(picked.toPath(), "不是图片".getBytes("UTF-8"));
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		host.run(1000);
		assertEquals("图片压缩失败", ShadowToast.getTextOfLatestToast());
		assertTrue(((android.widget.ImageView) add.findViewById(R.id.imgOne)).getDrawable() == null);
		// On failure the first slot stays empty and the second slot stays invisible.
		assertEquals(View.INVISIBLE, add.findViewById(R.id.rl_img2).getVisibility());
	}

	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		AppHost host = new AppHost();
		Activity add = openFeedback(host, "13923000012");
		send(host, add, "");
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// No stored feedback may contain this user's mobile.
		assertTrue(AppHost.server().state().getJSONArray("feedbacks").toString().indexOf("13923000012") < 0);
	}

	@Test
	public void aReplyIsShownUnreadInTheListAndReadOnceOpened() throws Exception {
		AppHost host = new AppHost();
		Activity add = openFeedback(host, "13923000013");
		send(host, add, "希望增加夜间配送");
		FeedBackListActivity list = (FeedBackListActivity) host.top();
		// The reply is posted with the admin command, keyed on the feedback's dataid, while the
		// list is still on screen.
		AppHost.server().admin("reply " + feedback("希望增加夜间配送").getLong("dataid") + " 已安排夜间配送员");

		ListView lv = (ListView) list.findViewById(R.id.mZListView);
		refresh(host, list);
		assertTrue(AppHost.texts(list.getWindow().getDecorView()).contains("未读"));
		lv.performItemClick(null, 1, 0); // the list's header is row 0
		host.run(1500);
		Activity detail = host.top();
		assertTrue(String.valueOf(detail), detail instanceof FeedBackDetailActivity);
		assertEquals("希望增加夜间配送", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("已安排夜间配送员", ((TextView) detail.findViewById(R.id.tv_kf_content)).getText().toString());
		// Opening the detail marks the feedback read on the server, so readflag becomes 1.
		assertEquals(1, feedback("希望增加夜间配送").getInt("readflag"));

		detail.findViewById(R.id.navBtnLeft).performClick();
		host.run(300);
		// After going back, a refresh is needed before the list shows 已读.
		refresh(host, list);
		List<String> texts = AppHost.texts(list.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("已读"));
	}

	@Test
	public void openingAFeedbackWithoutAReplyLeavesTheLaterReplyUnread() throws Exception {
		AppHost host = new AppHost();
		Activity add = openFeedback(host, "13923000014");
		send(host, add, "找不到发票入口");
		FeedBackListActivity list = (FeedBackListActivity) host.top();
		// A new feedback without a reply shows 反馈成功 in the list.
		assertTrue(AppHost.texts(list.getWindow().getDecorView()).contains("反馈成功"));
		((ListView) list.findViewById(R.id.mZListView)).performItemClick(null, 1, 0);
		host.run(1500);
		// The reply field is empty while there is no reply.
		assertEquals("", ((TextView) host.top().findViewById(R.id.tv_kf_content)).getText().toString());
		host.top().findViewById(R.id.navBtnLeft).performClick();
		host.run(300);

		AppHost.server().admin("reply " + feedback("找不到发票入口").getLong("dataid") + " 在钱包页");
		refresh(host, list);
		assertTrue(AppHost.texts(list.getWindow().getDecorView()).contains("未读"));
		// Opening the feedback before it had a reply did not count as reading the later reply, so
		// readflag stays 0.
		assertEquals(0, feedback("找不到发票入口").getInt("readflag"));
	}

	/** Pulls the list down and lets go, as a user refreshes it. */
	static void refresh(AppHost host, FeedBackListActivity list) {
		// One finger goes down at y 10, drags to 200 and 600 and lifts at 600, each event 50 after
		// the last with x fixed at 100; the tests rely on this pull to make the list reload.
		View lv = list.findViewById(R.id.mZListView);
		long t = android.os.SystemClock.uptimeMillis();
		int[] ys = { 10, 200, 600, 600 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
		// The run lets the reloaded list come back before the caller reads it.
		host.run(1500);
	}
}
