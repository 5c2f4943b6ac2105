/*
 * Robolectric tests of the start-up advertisement screen. A PNG written into the CacheManager
 * cache directory is shown with a countdown from "05". A tap without a stored link is ignored.
 * Skip goes straight to MainActivity. A tap with a link stored in the default shared preferences
 * opens MainActivity carrying that link. loggedIn reroutes AsyncTask execution into the countdown
 * list, so a test runs the countdown task itself, on a thread it starts, and then lets the host's
 * main thread handle what the task posts.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;
import com.rennenex.sdk.cache.CacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The start-up advertisement, its countdown, skip and tap. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementJobTest {

	/** The countdown's background task, held back so the test decides when the seconds pass. */
	final List<Runnable> countdown = new ArrayList<Runnable>();

	/**
	 * Logs in, then installs the executor. Each test calls this before starting the activity, so
	 * the countdown task the activity queues lands in the list.
	 */
	AppHost loggedIn(String mobile) {
		AppHost host = new AppHost();
		host.login(mobile);
		// The executor only records each runnable. No AsyncTask started after this runs until a
		// test runs it by hand.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable r) {
				countdown.add(r);
			}
		});
		return host;
	}

	@Test
	public void theCachedAdShowsACountdownFromFiveThenTheHomeScreen() throws Exception {
		AppHost host = loggedIn("13925100051");
		// The ad is written before the activity starts, so the activity finds it when created. The
		// 90-pixel width checked below tells this image apart from any other.
		File ad = new File(CacheManager.getInstance().getCacheDir(), "startad.png");
		// The cache directory may not exist yet in a fresh test environment, and FileOutputStream
		// fails without it.
		ad.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(ad);
		Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		AdvertisementActivity a = host.start(AdvertisementActivity.class);
		assertEquals("05", ((TextView) a.findViewById(R.id.tvCountdown)).getText().toString());
		assertEquals(90, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.mMyImageView)).getDrawable()).getBitmap().getWidth());
		a.findViewById(R.id.mMyImageView).performClick(); // no ad link stored: the tap is ignored
		assertTrue(!a.isFinishing());
		final List<String> shown = new ArrayList<String>();
		((TextView) a.findViewById(R.id.tvCountdown)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		// Runs the first queued task on its own thread. Its waits then do not hold up the main
		// thread, which host.run(1000) advances to apply the posted text changes.
		new Thread(countdown.get(0)).start();
		host.run(1000);
		// The last value is "0", not "00": only the ticks before it are padded to two digits.
		assertEquals(Arrays.asList("04", "03", "02", "01", "0"), shown);
		assertTrue(a.isFinishing());
		assertTrue(String.valueOf(host.top()), host.top() instanceof MainActivity);
		// Removes the cached ad so that later tests start without it.
		ad.delete();
	}

	@Test
	public void skipGoesHomeAtOnceAndATapOnALinkedAdOpensTheLinkOnTheHomeScreen() {
		AppHost host = loggedIn("13925100052");
		AdvertisementActivity a = host.start(AdvertisementActivity.class);
		a.findViewById(R.id.layGotonext).performClick();
		host.run(300);
		assertTrue(a.isFinishing());
		assertTrue(String.valueOf(host.top()), host.top() instanceof MainActivity);
		host.run(3000); // the home screen first stores the server's start ad, which has no link

		// Written after home has stored the server's linkless ad, so this link is not overwritten
		// before the second ad screen reads it.
		PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("start_ad_url", "http://127.0.0.1/ad.html")
				.putString("start_ad_url_title", "新用户专享").commit();
		AdvertisementActivity b = host.start(AdvertisementActivity.class);
		b.findViewById(R.id.mMyImageView).performClick();
		host.run(300);
		assertTrue(b.isFinishing());
		assertTrue(String.valueOf(host.top()), host.top() instanceof MainActivity);
		// The link reaches the home screen as the "url" extra of its intent.
		assertEquals("http://127.0.0.1/ad.html", host.top().getIntent().getStringExtra("url"));
	}
}
