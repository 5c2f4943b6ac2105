package com.talreto.msd;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talreto.msd.service.CmdDataService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/**
 * The phone around the app under Robolectric: the backend stand-in the server setting points at,
 * the system's part (service binding, permissions, a location, starting the activities the app asks
 * for and handing results back), and reading what is on the screen.
 */
public class AppHost {
	public static final String[] PERMISSIONS = { Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS };

	private static StubServer server;

	/** The stand-in server for this JVM, started once; the app's server setting points at it. */
	public static synchronized StubServer server() {
		if (server == null) {
			try {
				server = StubServer.start(0);
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
			System.setProperty("server_url_prefix", server.getPrefix());
		}
		return server;
	}

	public final Application app = RuntimeEnvironment.getApplication();
	public final List<Activity> stack = new ArrayList<Activity>();
	/** Each activity's intent as it was started (an activity may change its own afterwards). */
	private final java.util.Map<Activity, Intent> launched = new java.util.IdentityHashMap<Activity, Intent>();
	/** How many times the app asked for permissions (answered by granting them). */
	public int permissionRequests;
	private final java.util.Set<Object> answered = java.util.Collections
			.newSetFromMap(new java.util.IdentityHashMap<Object, Boolean>());

	public AppHost() {
		if (System.getProperty("server_url_prefix") == null)
			server();
		// a phone on Wi-Fi
		android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED);
		org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CmdDataService.class),
				Robolectric.setupService(CmdDataService.class).onBind(null));
	}

	/** The permissions StartActivity asks for, as a user who allows them. */
	public AppHost grantPermissions() {
		shadowOf(app).grantPermissions(PERMISSIONS);
		return this;
	}

	/** A position the location providers report, as a phone that has a fix. */
	public AppHost locate(double lat, double lng) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location l = new Location(provider);
			l.setLatitude(lat);
			l.setLongitude(lng);
			l.setTime(System.currentTimeMillis());
			shadowOf(lm).setProviderEnabled(provider, true);
			shadowOf(lm).simulateLocation(l);
		}
		return this;
	}

	/**
	 * Logs in as a user does, by SMS code on the login screen (a new phone gets an account), and
	 * goes on past the first-run guide; the session stays for the rest of the test.
	 */
	public AppHost login(String mobile) {
		grantPermissions().locate(30.2751, 120.1601);
		Activity a = start(com.talreto.msd.activity.LoginActivity.class);
		a.findViewById(R.id.tv_toCode).performClick();
		((TextView) a.findViewById(R.id.etUserName)).setText(mobile);
		a.findViewById(R.id.layGetMsg).performClick();
		run(1500);
		((TextView) a.findViewById(R.id.etMsgNum)).setText(server().lastSmsCode(mobile));
		a.findViewById(R.id.btnLogin).performClick();
		run(2000);
		if (top() instanceof com.talreto.msd.activity.GuideActivity) { // first run after install
			top().findViewById(R.id.tvTG).performClick();
			run(1500);
		}
		return this;
	}

	public <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app, cls));
	}

	public <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		stack.add(c.get());
		launched.put(c.get(), new Intent(intent));
		return c.get();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/**
	 * Runs the app for about this long: the main looper and the worker threads go on, the activities
	 * it starts are created and shown, finished ones leave the stack with their result handed back,
	 * and a permission request is answered with the permissions granted.
	 */
	@SuppressWarnings("unchecked")
	public void run(long millis) {
		long end = SystemClock.uptimeMillis() + millis;
		long wallEnd = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
			Activity top = top();
			if (top != null) {
				ShadowActivity.PermissionsRequest req = shadowOf(top).getLastRequestedPermission();
				if (req != null && answered.add(req)) {
					permissionRequests++;
					shadowOf(app).grantPermissions(req.requestedPermissions);
					int[] granted = new int[req.requestedPermissions.length];
					java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
					top.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
				}
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			while (next != null) {
				ComponentName cn = next.getComponent();
				if (cn != null && cn.getPackageName().equals(app.getPackageName())) {
					try {
						start((Class<Activity>) Class.forName(cn.getClassName()), next);
					} catch (ClassNotFoundException e) {
						throw new RuntimeException(e);
					}
				}
				next = shadowOf(app).getNextStartedActivity();
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				Activity a = stack.get(i);
				if (a.isFinishing() || a.isDestroyed()) {
					stack.remove(i);
					if (i > 0 && i == stack.size()) {
						handBack(stack.get(i - 1), a);
					}
				}
			}
		} while (SystemClock.uptimeMillis() < end || System.currentTimeMillis() < wallEnd);
	}

	/**
	 * Hands a finished activity's result to the one below, matched against the intent it was started
	 * with (an activity may have changed its own since); nothing when it was not started for a result.
	 */
	private void handBack(Activity parent, Activity child) {
		ShadowActivity s = shadowOf(child);
		for (Intent i : new Intent[] { launched.get(child), child.getIntent() }) {
			try {
				shadowOf(parent).receiveResult(i, s.getResultCode(), s.getResultIntent());
				return;
			} catch (RuntimeException noMatch) {
				// not this one
			}
		}
	}

	/** The texts of the visible text views on the top screen. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
