/*
 * Tests the gesture lock under Robolectric: turning it on and off from the profile screen,
 * changing it, refusing a mismatched confirmation, unlocking after a long stay in the background,
 * and forgetting it to sign in again. draw sends synthetic touch events across the Lock9View's 3
 * by 3 grid, and tap sends a down and up pair to the slide switch. gesture reads the saved pattern
 * from default shared preferences under msd_gesturelock: a set pattern is stored as its dot
 * numbers written as digits, and no lock reads as null.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.takwolf.android.lock9.Lock9View;
import com.talreto.msd.AppHost;
import com.talreto.msd.R;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gesture lock: set it, change it, unlock with it, forget it. */
@RunWith(RobolectricTestRunner.class)
public class GestureJobTest {

	/** Draws a pattern through the numbered dots (1-9, row by row) with one finger. */
	static void draw(Activity a, int... dots) {
		Lock9View v = (Lock9View) a.findViewById(R.id.lock_9_view);
		// The grid is taken as a square of three cells on the view's shorter side, centred in the
		// view; ox and oy are the margins left on each axis.
		float cell = Math.min(v.getWidth(), v.getHeight()) / 3f;
		float ox = (v.getWidth() - cell * 3) / 2, oy = (v.getHeight() - cell * 3) / 2;
		long t = SystemClock.uptimeMillis();
		// The loop runs once more than there are dots: step 0 goes down on the first dot, middle
		// steps move to the later dots, and the last step lifts on the final dot again, each step
		// 50 later; an empty dots array would throw.
		for (int i = 0; i <= dots.length; i++) {
			int d = dots[Math.min(i, dots.length - 1)] - 1;
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// The 0-based dot d sits at column d % 3 and row d / 3: dot 6 gives d = 5, so x = ox +
			// 2.5 cells and y = oy + 1.5 cells.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, ox + cell * (d % 3 + 0.5f), oy + cell * (d / 3 + 0.5f), 0));
		}
	}

	/**
	 * Sends a real down and up pair instead of performClick, so code that handles touch events
	 * sees the tap.
	 */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	static String gesture(AppHost host) {
		return PreferenceManager.getDefaultSharedPreferences(host.app).getString("msd_gesturelock", null);
	}

	/** Drawer, profile header: the profile and settings screen. */
	static Activity openProfile(AppHost host) {
		// The left nav button opens the drawer, and layUser is its profile header.
		host.top().findViewById(R.id.navBtnLeft).performClick();
		host.run(500);
		host.top().findViewById(R.id.layUser).performClick();
		host.run(1500);
		return host.top();
	}

	/** Turns the gesture lock on in the profile and draws the pattern twice. */
	static Activity setGesture(AppHost host, int... dots) {
		Activity profile = openProfile(host);
		// Tapping the switch on opens the pattern screen, where the pattern is drawn once and then
		// again to confirm it.
		tap(profile.findViewById(R.id.mSlideSwitch));
		host.run(1000);
		draw(host.top(), dots);
		draw(host.top(), dots);
		host.run(1000);
		return profile;
	}

	@Test
	public void turnTheGestureLockOnAndOff() {
		AppHost host = new AppHost().login("13916000010");
		Activity profile = setGesture(host, 1, 2, 3, 6);
		// After confirming, the pattern screen is gone and the profile is on top again; dots 1, 2,
		// 3 and 6 are stored as 1236.
		assertTrue(String.valueOf(host.top()), host.top() == profile);
		assertEquals("1236", gesture(host));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.layResetLockPwd).getVisibility());

		// Tapping the switch off removes the stored pattern and hides the reset row.
		tap(profile.findViewById(R.id.mSlideSwitch));
		host.run(500);
		assertNull(gesture(host));
		assertEquals(View.GONE, profile.findViewById(R.id.layResetLockPwd).getVisibility());
	}

	@Test
	public void changeTheGesture() {
		AppHost host = new AppHost().login("13916000011");
		Activity profile = setGesture(host, 1, 2, 3, 6);
		profile.findViewById(R.id.layResetLockPwd).performClick();
		host.run(1000);
		draw(host.top(), 1, 2, 3, 6); // the old one
		// The new pattern, followed by its confirmation.
		draw(host.top(), 7, 5, 3);
		draw(host.top(), 7, 5, 3);
		host.run(1000);
		assertTrue(String.valueOf(host.top()), host.top() == profile);
		assertEquals("753", gesture(host));
	}

	@Test
	public void aMismatchedGestureConfirmationIsNotSaved() {
		AppHost host = new AppHost().login("13916000012");
		Activity profile = setGesture(host, 1, 2, 3, 6);
		profile.findViewById(R.id.layResetLockPwd).performClick();
		host.run(1000);
		Activity set = host.top();
		draw(set, 1, 2, 3, 6);
		draw(set, 7, 5, 3);
		// A confirmation that differs from the new pattern keeps the set screen open with an error
		// and leaves the old 1236 saved.
		draw(set, 7, 5, 3, 6);
		host.run(500);
		assertTrue(host.top() == set);
		assertEquals("确认手势锁错误,请重试!", AppHost.texts(set.findViewById(R.id.tvDesc)).get(0));
		assertEquals("1236", gesture(host));
	}

	@Test
	public void afterLongInTheBackgroundTheGestureUnlocks() {
		AppHost host = new AppHost().login("13916000013");
		setGesture(host, 1, 5, 9);
		host.top().findViewById(R.id.navBtnLeft).performClick();
		host.run(500);
		Activity main = host.top();
		assertTrue(String.valueOf(main), main instanceof MainActivity);

		// the user goes to the home screen for ten minutes
		ActivityManager am = (ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
		home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Home");
		// The running tasks are faked so that a launcher activity is on top while main is paused
		// and stopped.
		shadowOf(am).setTasks(Collections.singletonList(home));
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
		// The main looper is advanced 600 seconds while the app is stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));

		ActivityManager.RunningTaskInfo app = new ActivityManager.RunningTaskInfo();
		app.topActivity = new ComponentName(host.app, MainActivity.class);
		// The app's own activity becomes the top task again, and main goes through restart, start
		// and resume, after which the lock screen must be on top.
		shadowOf(am).setTasks(Collections.singletonList(app));
		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		host.run(1000);
		Activity lock = host.top();
		assertTrue(String.valueOf(lock), lock instanceof GestureLockActivity);

		draw(lock, 1, 2, 3);
		// A wrong pattern shows tvError and keeps the lock; the right pattern then returns to
		// main.
		assertEquals(View.VISIBLE, lock.findViewById(R.id.tvError).getVisibility());
		draw(lock, 1, 5, 9);
		host.run(500);
		assertTrue(String.valueOf(host.top()), host.top() == main);
	}

	@Test
	public void forgotTheGestureSignInAgain() {
		AppHost host = new AppHost().login("13916000014");
		setGesture(host, 1, 5, 9);

		AppHost again = new AppHost(); // the app started again
		again.start(StartActivity.class);
		again.run(3000);
		Activity lock = again.top();
		assertTrue(String.valueOf(lock), lock instanceof GestureLockActivity);
		assertTrue(LoginJobTest.loggedIn(lock)); // the session came back with the start
		// The password-login link clears the saved gesture and opens the login screen.
		lock.findViewById(R.id.tvPwdLogin).performClick();
		again.run(1500);
		Activity login = again.top();
		assertTrue(String.valueOf(login), login instanceof LoginActivity);
		assertNull(gesture(again));

		// Switches the login to an SMS code, requests one, and types the code the server recorded.
		login.findViewById(R.id.tv_toCode).performClick();
		LoginJobTest.type(login, R.id.etUserName, "13916000014");
		login.findViewById(R.id.layGetMsg).performClick();
		again.run(1000);
		LoginJobTest.type(login, R.id.etMsgNum, AppHost.server().lastSmsCode("13916000014"));
		login.findViewById(R.id.btnLogin).performClick();
		again.run(2000);
		assertTrue(String.valueOf(again.top()), again.top() instanceof MainActivity);
		assertTrue(LoginJobTest.loggedIn(again.top()));
		// After signing in again no gesture lock comes up, since the pattern was cleared.
		assertFalse(again.top() instanceof GestureLockActivity);
	}
}
