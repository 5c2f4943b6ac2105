/*
 * Exercises the profile screen reached from the main screen's drawer, checking both the views and
 * the user record in AppHost.server()'s state after each change. started() runs the launcher first
 * so that server settings such as page URLs are loaded; most tests use a bare AppHost and login
 * instead. Helpers open the profile, drive the nickname screen and click option-sheet entries by
 * their text. The avatar tests answer the gallery, camera and crop intents by hand with JPEG files
 * written by writeJpeg. Each test logs in with a different mobile number.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The profile screen from the drawer's user header, and what it changes. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

	/**
	 * Scans the server's users array for the record whose loginid equals the mobile number. It
	 * returns null when none matches, so a caller's getString then throws a NullPointerException.
	 */
	static JSONObject user(String mobile) throws Exception {
		JSONArray us = AppHost.server().state().getJSONArray("users");
		for (int i = 0; i < us.length(); i++)
			if (us.getJSONObject(i).getString("loginid").equals(mobile))
				return us.getJSONObject(i);
		return null;
	}

	/**
	 * The app started from its launcher, which fetches the server's settings (the pages' URLs, the
	 * service number) with its token; AppHost.login alone opens the login screen without it.
	 */
	static AppHost started() {
		// Grants permissions and sets a location fix before starting the launcher, then runs the
		// host for 3000 ms so the settings fetch can finish.
		AppHost host = new AppHost().grantPermissions().locate(30.2751, 120.1601);
		host.start(StartActivity.class);
		host.run(3000);
		return host;
	}

	/** Logs in and opens the profile as a user does: drawer button, then the user header. */
	static NewUserInfoActivity openProfile(AppHost host, String mobile) {
		host.login(mobile);
		// The screen on top after login is the main screen, whose drawer holds the user header.
		Activity main = host.top();
		main.findViewById(R.id.navBtnLeft).performClick();
		host.run(300);
		main.findViewById(R.id.layUser).performClick();
		// The long run lets the profile activity start and load its user data before it is taken
		// from the top.
		host.run(1500);
		return (NewUserInfoActivity) host.top();
	}

	/** Clicks the text view showing this text (an option of an option sheet). */
	static boolean clickText(View v, String text) {
		// Searches the tree depth first and clicks the first TextView whose text matches exactly,
		// returning performClick's result. A group returns true as soon as one child matches, and
		// false when nothing in the tree matches.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v.performClick();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (clickText(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	static Activity changeNickname(AppHost host, Activity profile, String name) {
		// Opens the change screen from the nickname row, types the name into its clearable field
		// and saves with the right navigation button. It returns the change screen so callers can
		// check whether it finished.
		profile.findViewById(R.id.layUserName).performClick();
		host.run(800);
		Activity c = host.top();
		((TextView) c.findViewById(R.id.mClearEditText)).setText(name);
		c.findViewById(R.id.navBtnRight).performClick();
		host.run(1500);
		return c;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void profileShowsNicknameSexAndLevelAndItsLevelNote() {
		AppHost host = started();
		NewUserInfoActivity p = openProfile(host, "13923000001");
		// A new user with no nickname and no sex shows the placeholder texts.
		assertEquals("未设置昵称", text(p, R.id.tvUserName));
		assertEquals("未设置", text(p, R.id.tvUserSex));
		assertEquals("100", text(p, R.id.tv_next_lv)); // level 1 ends at 100 points, a new user has 0

		// The level note opens MyWebView on the server prefix plus page/ulevelnote. That URL comes
		// from the settings the launcher fetches, which is why this test uses started().
		p.findViewById(R.id.tv_lv_descirt).performClick();
		host.run(800);
		assertTrue(String.valueOf(host.top()), host.top() instanceof MyWebView);
		assertEquals(AppHost.server().getPrefix() + "page/ulevelnote",
				shadowOf((android.webkit.WebView) host.top().findViewById(R.id.myWebView)).getLastLoadedUrl());
	}

	@Test
	public void nicknameIsChangedOnItsScreenAndShownOnTheProfile() throws Exception {
		AppHost host = new AppHost();
		NewUserInfoActivity p = openProfile(host, "13923000002");
		// The change screen finishes once the save succeeds. The profile then shows the new name,
		// and the server record holds it.
		Activity c = changeNickname(host, p, "小杭");
		assertTrue(String.valueOf(c), c instanceof ChangeUserInfoActivity);
		assertTrue(c.isFinishing());
		assertEquals("小杭", text(p, R.id.tvUserName));
		assertEquals("小杭", user("13923000002").getString("nickname"));
	}

	@Test
	public void anEmptyNicknameIsRefusedAndNothingIsSent() throws Exception {
		AppHost host = new AppHost();
		NewUserInfoActivity p = openProfile(host, "13923000003");
		// An empty name produces a toast and keeps the change screen open. The stored nickname
		// stays the empty string it started as.
		Activity c = changeNickname(host, p, "");
		assertEquals("请输入新昵称", ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());
		assertEquals("", user("13923000003").getString("nickname"));
	}

	@Test
	public void sexIsSetFromTheOptionSheet() throws Exception {
		AppHost host = new AppHost();
		NewUserInfoActivity p = openProfile(host, "13923000004");
		// The sex row opens an option sheet inside the profile's own layout rather than a new
		// screen, so clickText searches that view.
		p.findViewById(R.id.layUserSex).performClick();
		View sheet = p.findViewById(R.id.mySelectOptionView);
		assertEquals(View.VISIBLE, sheet.getVisibility());
		assertTrue(clickText(sheet, "女"));
		host.run(1500);
		assertEquals(View.GONE, sheet.getVisibility());
		assertEquals("女", text(p, R.id.tvUserSex));
		// Choosing that option stores sex as 2.
		assertEquals(2, user("13923000004").getInt("sex"));

		// the nickname screen sends no sex: it stays
		changeNickname(host, p, "阿香");
		assertEquals("阿香", text(p, R.id.tvUserName));
		assertEquals("女", text(p, R.id.tvUserSex));
		assertEquals(2, user("13923000004").getInt("sex"));
	}

	@Test
	public void anAvatarFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
		AppHost host = new AppHost();
		NewUserInfoActivity p = openProfile(host, "13923000005");
		p.findViewById(R.id.layUserPhoto).performClick();
		host.run(800);
		Activity c = host.top();
		assertTrue(String.valueOf(c), c instanceof ChangeUserInfoActivity);

		// the gallery hands back a picture
		File picked = new File(host.app.getExternalFilesDir(null), "picked.jpg");
		// A 400-pixel blue square is written before the album button is clicked, so the returned
		// Uri points at a real file.
		writeJpeg(picked, 400, Color.BLUE);
		c.findViewById(R.id.layMyRectGreenBtnAlbum).performClick();
		// Each getNextStartedActivityForResult call pops one request so it can be answered with
		// receiveResult. The next pop then yields the crop request that the pick result triggered.
		ShadowActivity.IntentForResult pick = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(c).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		// the crop screen is asked for a square of it, written where the app says
		ShadowActivity.IntentForResult crop = shadowOf(c).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(picked), crop.intent.getData());
		// The crop output is a file Uri chosen by the app. A 200-pixel red square is written there
		// and an empty intent is returned, so the app must read the file rather than the intent's
		// data.
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeJpeg(new File(out.getPath()), 200, Color.RED);
		shadowOf(c).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

		// Saving uploads the cropped file. The stored userphoto then lies under the server's file/
		// path, and the profile's image view holds a drawable.
		c.findViewById(R.id.navBtnRight).performClick();
		host.run(2000);
		assertTrue(c.isFinishing());
		JSONObject u = user("13923000005");
		String photo = u.getString("userphoto");
		assertTrue(photo, photo.startsWith(AppHost.server().getPrefix() + "file/"));
		assertNotNull(((android.widget.ImageView) p.findViewById(R.id.imgUserPhoto)).getDrawable());
	}

	@Test
	public void anAvatarFromTheCameraKeepsTheNickname() throws Exception {
		AppHost host = new AppHost();
		NewUserInfoActivity p = openProfile(host, "13923000007");
		// The nickname is set first so the test can show that the avatar upload does not reset it.
		changeNickname(host, p, "老王");
		p.findViewById(R.id.layUserPhoto).performClick();
		host.run(800);
		Activity c = host.top();

		// as on a phone, the pictures folder lies in external storage (Robolectric keeps them apart)
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment
				.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).getParentFile().toPath());
		// the camera writes its shot where the app's file provider points it
		c.findViewById(R.id.layMyRectGreenBtnCamera).performClick();
		// The capture request carries a content Uri from the app's file provider, not a file Uri.
		ShadowActivity.IntentForResult shot = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri shotUri = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", shotUri.getScheme());
		// (the file behind the provider's "external" root: Robolectric can't open its descriptors on JDK 17)
		writeJpeg(new File(android.os.Environment.getExternalStorageDirectory(), shotUri.getPath().substring("/external/".length())),
				300, Color.BLACK);
		// The camera answers with no data intent, so the app has to take the shot from the Uri it
		// handed out.
		shadowOf(c).receiveResult(shot.intent, Activity.RESULT_OK, null);

		ShadowActivity.IntentForResult crop = shadowOf(c).getNextStartedActivityForResult();
		// The crop is asked for the shot's own content Uri, then answered with a 150-pixel grey
		// square written at its output path.
		assertEquals(shotUri, crop.intent.getData());
		writeJpeg(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 150, Color.GRAY);
		shadowOf(c).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		c.findViewById(R.id.navBtnRight).performClick();
		host.run(2000);

		JSONObject u = user("13923000007");
		assertTrue(u.getString("userphoto").startsWith(AppHost.server().getPrefix() + "file/"));
		assertEquals("老王", u.getString("nickname"));
		assertEquals("老王", text(p, R.id.tvUserName));
	}

	@Test
	public void clearingTheCacheEmptiesTheAppsCacheFolder() throws Exception {
		AppHost host = new AppHost();
		NewUserInfoActivity p = openProfile(host, "13923000006");
		String[] before = host.app.getCacheDir().list(); // images and command replies cached since the start
		assertTrue(before != null && before.length > 0);
		// The clear row opens a second sheet, and its clear-cache option empties the cache folder.
		// Afterwards list() may return either null or an empty array.
		p.findViewById(R.id.layClear).performClick();
		View sheet = p.findViewById(R.id.mySelectClearView);
		assertEquals(View.VISIBLE, sheet.getVisibility());
		assertTrue(clickText(sheet, "清除缓存"));
		host.run(300);
		assertEquals(View.GONE, sheet.getVisibility());
		String[] left = host.app.getCacheDir().list();
		assertTrue(left == null || left.length == 0);
	}

	/**
	 * Writes a square of the given side in one colour as a JPEG at quality 90, creating the parent
	 * folders first.
	 */
	static void writeJpeg(File f, int side, int color) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream o = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, o);
		o.close();
	}
}
