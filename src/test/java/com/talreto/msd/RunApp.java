package com.talreto.msd;

import android.app.Activity;

import com.talreto.msd.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: runs the app from its launcher as a phone would (permissions granted, a
 * location fix, the server setting at the backend stand-in or at -Dserver_url_prefix), then prints
 * which activity is on top and the texts on its screen. Not one of the tests (the name keeps it out
 * of Surefire's default run); `mvn -q test -Dtest=RunApp -Drun.seconds=8` starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	@Test
	public void start() {
		AppHost host = new AppHost().grantPermissions().locate(30.2751, 120.1601);
		host.start(StartActivity.class);
		host.run(Long.getLong("run.seconds", 8L) * 1000L);
		Activity top = host.top();
		System.out.println("top activity: " + (top == null ? "none" : top.getClass().getName()));
		if (top != null)
			for (String t : AppHost.texts(top.getWindow().getDecorView()))
				System.out.println("  " + t);
	}
}
