/*
 * Logs users in and out through LoginActivity the way a user does, starting from the app's start
 * screen, and checks each outcome on screen (top activity, toast, dialog) and in the test server's
 * user records. openLogin reaches the login screen, register fills the register tab with the SMS
 * code the server last issued, and logout walks the drawer to the profile's log-out row. Each test
 * uses a new AppHost and its own mobile number. Refusals are checked as well: a wrong code, a
 * wrong password, and passwords shorter than six characters.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;
import com.talreto.msd.global.MSDApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in by password or by code, register, log out; and their rules. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	/** Starts the app as a user does and taps the drawer button, which asks for a login. */
	static LoginActivity openLogin(AppHost host) {
		// Permissions and a Hangzhou fix are set on the host before StartActivity starts, so the
		// start screen finds them on its first run; the 3000 ms lets it finish before the next
		// screen is checked.
		host.grantPermissions().locate(30.2751, 120.1601).start(StartActivity.class);
		host.run(3000);
		// A first run may show the guide screen; tvTG leaves it, and the step is skipped when the
		// guide does not appear.
		if (host.top() instanceof GuideActivity) {
			host.top().findViewById(R.id.tvTG).performClick();
			host.run(1500);
		}
		host.top().findViewById(R.id.navBtnLeft).performClick();
		host.run(1000);
		// The cast throws ClassCastException, failing the test, if the drawer button did not lead
		// to the login screen.
		return (LoginActivity) host.top();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Registers on the login screen's register tab: phone, SMS code, password. */
	static void register(AppHost host, LoginActivity a, String mobile, String password) {
		a.findViewById(R.id.tv_toRegister).performClick();
		type(a, R.id.etUserName, mobile);
		// layGetMsg makes the server issue a code for this mobile; only after host.run does
		// lastSmsCode return it, so the order of these lines matters.
		a.findViewById(R.id.layGetMsg).performClick();
		host.run(1000);
		type(a, R.id.etMsgNum, AppHost.server().lastSmsCode(mobile));
		type(a, R.id.etPassword, password);
		// The same btnLogin button submits whichever tab is active, here the register tab.
		a.findViewById(R.id.btnLogin).performClick();
		host.run(2000);
	}

	/** Logs out as a user does: drawer, the profile header, the log-out row. */
	static void logout(AppHost host) {
		host.top().findViewById(R.id.navBtnLeft).performClick();
		host.run(500);
		host.top().findViewById(R.id.layUser).performClick();
		host.run(1500);
		host.top().findViewById(R.id.layOut).performClick();
		host.run(2000);
	}

	/**
	 * Linear scan of the server's "users" for a matching loginid; null when none, which the
	 * short-password test uses to show no account was created.
	 */
	static JSONObject account(String mobile) throws Exception {
		JSONArray users = AppHost.server().state().getJSONArray("users");
		for (int i = 0; i < users.length(); i++)
			if (users.getJSONObject(i).getString("loginid").equals(mobile))
				return users.getJSONObject(i);
		return null;
	}

	static boolean loggedIn(Activity a) {
		// The login state is asked of the screen's command service; the two base activity classes
		// each expose ensureCmdService, so the cast follows the type, and any other activity type
		// throws ClassCastException.
		return a instanceof BaseActivity ? ((BaseActivity) a).ensureCmdService().isLogin()
				: ((BaseFragmentActivity) a).ensureCmdService().isLogin();
	}

	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Gives "" when there is no dialog or the latest one is dismissed, so assertEquals("",
		// dialogText()) means no dialog is showing.
		return d == null || !d.isShowing() ? "" : AppHost.texts(d.getWindow().getDecorView()).toString();
	}

	@Test
	public void registerWithSmsCodeAndPassword() throws Exception {
		AppHost host = new AppHost();
		register(host, openLogin(host), "13916000001", "abc123");
		assertTrue(String.valueOf(host.top()), host.top() instanceof MainActivity);
		JSONObject u = account("13916000001");
		assertEquals("330100", u.getString("cityid"));
		// Registering set a password, and the server record shows it with loginpasswdflag 1.
		assertEquals(1, u.getInt("loginpasswdflag"));
		assertEquals("13916000001", MSDApplication.getInstance().getUserInfo().loginid);
	}

	@Test
	public void logOutThenLogInWithPhoneAndPassword() throws Exception {
		AppHost host = new AppHost();
		register(host, openLogin(host), "13916000002", "abc123");
		logout(host);
		assertTrue(String.valueOf(host.top()), host.top() instanceof LoginActivity);
		assertNull(MSDApplication.getInstance().getUserInfo());
		assertEquals("", dialogText()); // the profile asks for no user info once logged out
		// After logging out, the login screen keeps the last mobile filled in.
		assertEquals("13916000002", ((TextView) host.top().findViewById(R.id.etUserName)).getText().toString());

		Activity a = host.top();
		type(a, R.id.etUserName, "13916000002");
		type(a, R.id.etPassword, "abc123");
		a.findViewById(R.id.btnLogin).performClick();
		host.run(2000);
		assertTrue(String.valueOf(host.top()), host.top() instanceof MainActivity);
		assertTrue(loggedIn(host.top()));
	}

	@Test
	public void logInWithTheVoiceCode() {
		AppHost host = new AppHost();
		LoginActivity a = openLogin(host);
		a.findViewById(R.id.tv_toCode).performClick();
		type(a, R.id.etUserName, "13916000003");
		a.findViewById(R.id.layGetMsg).performClick();
		host.run(1000);
		String sms = AppHost.server().lastSmsCode("13916000003");
		// no SMS came: ask for the code by phone call
		a.findViewById(R.id.tvGetsmscodecall).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvKnow).performClick();
		host.run(1000);
		String voice = AppHost.server().lastSmsCode("13916000003");
		// The phone-call code replaces the SMS one on the server; the two must differ, so the
		// login below shows the newer code is the one accepted.
		assertFalse(voice.equals(sms));
		type(a, R.id.etMsgNum, voice);
		a.findViewById(R.id.btnLogin).performClick();
		host.run(2000);
		assertTrue(String.valueOf(host.top()), host.top() instanceof MainActivity);
		assertTrue(loggedIn(host.top()));
	}

	@Test
	public void askingForTheVoiceCodeTwiceShowsNoErrorDialog() {
		AppHost host = new AppHost();
		LoginActivity a = openLogin(host);
		a.findViewById(R.id.tv_toCode).performClick();
		type(a, R.id.etUserName, "13916000007");
		a.findViewById(R.id.layGetMsg).performClick();
		host.run(1000);
		// two taps on the phone-call code before the first reply arrives
		for (int i = 0; i < 2; i++) {
			a.findViewById(R.id.tvGetsmscodecall).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.tvKnow).performClick();
		}
		// Only one run follows both taps, so the two call-code requests are sent before either
		// reply is handled.
		host.run(1000);
		// the first reply is not taken for a register reply: no timeout toast, no error dialog
		assertEquals(a.getString(R.string.login_getsmscodesuccess), ShadowToast.getTextOfLatestToast());
		assertEquals("", dialogText());
		assertTrue(host.top() == a);
	}

	@Test
	public void aWrongSmsCodeDoesNotLogIn() {
		AppHost host = new AppHost();
		LoginActivity a = openLogin(host);
		a.findViewById(R.id.tv_toCode).performClick();
		type(a, R.id.etUserName, "13916000004");
		a.findViewById(R.id.layGetMsg).performClick();
		host.run(1000);
		String code = AppHost.server().lastSmsCode("13916000004");
		// Always types a wrong code: "000000", or "111111" when "000000" happens to be the real
		// one.
		type(a, R.id.etMsgNum, code.equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.btnLogin).performClick();
		host.run(1500);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() == a);
		assertFalse(loggedIn(a));
	}

	@Test
	public void aWrongPasswordDoesNotLogIn() throws Exception {
		AppHost host = new AppHost();
		register(host, openLogin(host), "13916000005", "abc123");
		logout(host);
		Activity a = host.top();
		type(a, R.id.etUserName, "13916000005");
		type(a, R.id.etPassword, "abc124");
		a.findViewById(R.id.btnLogin).performClick();
		host.run(1500);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() == a);
		assertFalse(loggedIn(a));
	}

	@Test
	public void aPasswordShorterThanSixIsRefused() throws Exception {
		AppHost host = new AppHost();
		LoginActivity a = openLogin(host);
		// A five-character password is refused on the screen itself: a toast, the same screen, and
		// no user record on the server.
		register(host, a, "13916000006", "abc12");
		assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() == a);
		assertNull(account("13916000006"));

		// The password tab with the same unregistered number and short password gets an error
		// dialog instead of a toast.
		a.findViewById(R.id.tv_toPasswords).performClick();
		type(a, R.id.etUserName, "13916000006");
		type(a, R.id.etPassword, "abc12");
		a.findViewById(R.id.btnLogin).performClick();
		host.run(1000);
		assertTrue(dialogText(), dialogText().contains("密码错误，请重新输入"));
		assertTrue(host.top() == a);
	}
}
