/*
 * Exercises the password screens: reset of a forgotten login password, refusal of a mismatched
 * confirmation, setting, changing and resetting the pay password, setting then changing the login
 * password, and the SMS button's countdown. Each flow types into fields, reads the code the test
 * server sent with lastSmsCode, taps save, runs the looper, and then checks two things: which
 * activity is on top, and the stored account field against EncryptUtils.encrypt of the expected
 * plain text. An SMS code must be requested before lastSmsCode can return it. Each host.run lets
 * the request and the screen change finish before host.top() is read.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.rennenex.sdk.util.CaptchaCode;
import com.rennenex.sdk.util.EncryptUtils;
import com.talreto.msd.AppHost;
import com.talreto.msd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Forgotten login password, pay password, login password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobTest {

	/**
	 * Delegates to LoginJobTest.type, so these tests fill fields the same way the login tests do.
	 */
	static void type(Activity a, int id, String text) {
		LoginJobTest.type(a, id, text);
	}

	/** The forgotten-password screen up to the new password: phone, the captcha shown, the SMS. */
	static Activity checkPhone(AppHost host, Activity forget, String mobile) {
		type(forget, R.id.et_res_mobile, mobile);
		type(forget, R.id.et_check, CaptchaCode.getInstance().getCode()); // as read off the picture
		// Confirm sends the phone number and captcha, and the 1500 ms run lets the server issue
		// the SMS so lastSmsCode has a code for this mobile.
		forget.findViewById(R.id.tv_btn_confirm).performClick();
		host.run(1500);
		type(forget, R.id.et_yzm, AppHost.server().lastSmsCode(mobile));
		// The same activity is returned, left at the new-password step, and the caller types and
		// saves the new password.
		return forget;
	}

	@Test
	public void resetAForgottenLoginPasswordAndLogInWithIt() throws Exception {
		AppHost host = new AppHost();
		// Registering and then logging out gives an account with a login password and leaves the
		// login screen on top.
		LoginJobTest.register(host, LoginJobTest.openLogin(host), "13916000020", "abc123");
		LoginJobTest.logout(host);
		Activity login = host.top();
		login.findViewById(R.id.tv_forget_password).performClick();
		host.run(1000);
		Activity forget = checkPhone(host, host.top(), "13916000020");
		assertTrue(String.valueOf(forget), forget instanceof ForgetPassWordActivity);
		type(forget, R.id.et_new, "xyz789");
		type(forget, R.id.et_confirm, "xyz789");
		forget.findViewById(R.id.tv_btn_save).performClick();
		host.run(1500);
		// The forget screen must close back onto the very same login instance, so identity rather
		// than type is checked.
		assertTrue(String.valueOf(host.top()), host.top() == login);
		// The check holds only while encrypt returns the same text for the same input, because the
		// server stores the encrypted form.
		assertEquals(EncryptUtils.encrypt("xyz789"), LoginJobTest.account("13916000020").getString("loginpw"));

		type(login, R.id.etUserName, "13916000020");
		type(login, R.id.etPassword, "xyz789");
		login.findViewById(R.id.btnLogin).performClick();
		host.run(2000);
		assertTrue(String.valueOf(host.top()), host.top() instanceof MainActivity);
	}

	@Test
	public void aMismatchedConfirmationIsRefused() throws Exception {
		AppHost host = new AppHost().login("13916000021");
		host.start(ForgetPassWordActivity.class);
		Activity forget = checkPhone(host, host.top(), "13916000021");
		type(forget, R.id.et_new, "xyz789");
		type(forget, R.id.et_confirm, "xyz788");
		forget.findViewById(R.id.tv_btn_save).performClick();
		host.run(1000);
		// The refusal is only a toast: the forget screen stays on top and the stored login
		// password is still empty, as it was after login.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() == forget);
		assertEquals("", LoginJobTest.account("13916000021").getString("loginpw"));
	}

	@Test
	public void setThenChangeThenResetThePayPassword() throws Exception {
		AppHost host = new AppHost().login("13916000022");
		Activity profile = GestureJobTest.openProfile(host);
		// On first use the pay-password row opens SetmoneypwdActivity, the same class the
		// login-password row opens.
		profile.findViewById(R.id.layMoneypwd).performClick();
		host.run(1000);
		Activity set = host.top();
		assertTrue(String.valueOf(set), set instanceof SetmoneypwdActivity);
		set.findViewById(R.id.tvSendSmsCode).performClick();
		host.run(1000);
		// etRow2 takes the SMS code, etPassword takes abc123 and etRow3 takes the new pay password
		// that is checked as stored.
		type(set, R.id.etRow2, AppHost.server().lastSmsCode("13916000022"));
		type(set, R.id.etPassword, "abc123");
		type(set, R.id.etRow3, "123456");
		set.findViewById(R.id.tvBtnSave).performClick();
		host.run(1500);
		assertTrue(String.valueOf(host.top()), host.top() == profile);
		assertEquals(EncryptUtils.encrypt("123456"), LoginJobTest.account("13916000022").getString("moneypasswd"));

		profile.findViewById(R.id.layMoneypwd).performClick(); // now set: change it
		host.run(1000);
		Activity edit = host.top();
		// The change screen also needs a fresh SMS code, plus the old and new pay passwords in
		// their own fields.
		edit.findViewById(R.id.tvSendSmsCode).performClick();
		host.run(1000);
		type(edit, R.id.etRow2, AppHost.server().lastSmsCode("13916000022"));
		type(edit, R.id.et_oldPassword, "123456");
		type(edit, R.id.et_newPassword, "654321");
		edit.findViewById(R.id.tvBtnSave).performClick();
		host.run(1500);
		assertTrue(String.valueOf(host.top()), host.top() == profile);
		assertEquals(EncryptUtils.encrypt("654321"), LoginJobTest.account("13916000022").getString("moneypasswd"));

		profile.findViewById(R.id.layMoneypwd).performClick(); // forgotten: reset it by SMS
		host.run(1000);
		// rl_forget on the change screen leads to a reset screen that uses the same field ids as
		// the first-time set screen.
		host.top().findViewById(R.id.rl_forget).performClick();
		host.run(1000);
		Activity reset = host.top();
		reset.findViewById(R.id.tvSendSmsCode).performClick();
		host.run(1000);
		type(reset, R.id.etRow2, AppHost.server().lastSmsCode("13916000022"));
		type(reset, R.id.etPassword, "abc123");
		type(reset, R.id.etRow3, "112233");
		reset.findViewById(R.id.tvBtnSave).performClick();
		host.run(1500);
		assertTrue(String.valueOf(host.top()), host.top() == profile);
		assertEquals(EncryptUtils.encrypt("112233"), LoginJobTest.account("13916000022").getString("moneypasswd"));
	}

	@Test
	public void eachPayPasswordCodeRequestCountsDownOnce() throws Exception {
		AppHost host = new AppHost().login("13916000024");
		GestureJobTest.openProfile(host).findViewById(R.id.layMoneypwd).performClick();
		host.run(1000);
		final List<Runnable> countdowns = new ArrayList<Runnable>(); // held until the test lets the minute pass
		// Every AsyncTask is captured instead of run, so the countdown advances only when the test
		// pops a task; the executor is swapped before the first tap so that countdown is captured
		// too.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable r) {
				countdowns.add(r);
			}
		});
		TextView send = (TextView) host.top().findViewById(R.id.tvSendSmsCode);
		final List<String> shown = new ArrayList<String>();
		// Every label the button shows is recorded, so the countdown texts and the final reset
		// label can be counted.
		send.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		String code = null;
		// There are two rounds, and the second checks that a new code is issued and the countdown
		// starts over.
		for (int request = 1; request <= 2; request++) {
			shown.clear();
			send.performClick();
			host.run(1000);
			// In round one code is null, so any code passes, but lastSmsCode must not return null
			// here.
			assertTrue(!AppHost.server().lastSmsCode("13916000024").equals(code));
			code = AppHost.server().lastSmsCode("13916000024");
			// Running one captured task may queue the next, so the loop drains until nothing is
			// left, and each 500 ms run lets that task's UI posts land.
			while (!countdowns.isEmpty()) { // one after another, as AsyncTask runs them
				countdowns.remove(0).run();
				host.run(500);
			}
			// The first label must be a countdown, the button must end on its reset label, and
			// that reset label may appear exactly once per request.
			assertTrue(String.valueOf(shown), shown.get(0).startsWith("重新获取("));
			assertEquals("获取验证码", send.getText().toString());
			assertEquals(1, Collections.frequency(shown, "获取验证码"));
		}
	}

	@Test
	public void setThenChangeTheLoginPassword() throws Exception {
		AppHost host = new AppHost().login("13916000023"); // an SMS login has no password yet
		Activity profile = GestureJobTest.openProfile(host);
		profile.findViewById(R.id.layPassword).performClick();
		host.run(1000);
		Activity set = host.top();
		assertTrue(String.valueOf(set), set instanceof SetmoneypwdActivity);
		// The login-password flow needs the phone number in etRow1, which the pay-password flow
		// never typed.
		type(set, R.id.etRow1, "13916000023");
		set.findViewById(R.id.tvSendSmsCode).performClick();
		host.run(1000);
		type(set, R.id.etRow2, AppHost.server().lastSmsCode("13916000023"));
		type(set, R.id.etPassword, "abc123");
		set.findViewById(R.id.tvBtnSave).performClick();
		host.run(1500);
		assertTrue(String.valueOf(host.top()), host.top() == profile);
		assertEquals(EncryptUtils.encrypt("abc123"), LoginJobTest.account("13916000023").getString("loginpw"));

		profile.findViewById(R.id.layPassword).performClick();
		host.run(1000);
		Activity edit = host.top();
		// Changing the login password needs no SMS code, only the old and new passwords.
		type(edit, R.id.et_oldPassword, "abc123");
		type(edit, R.id.et_newPassword, "def456");
		edit.findViewById(R.id.tvBtnSave).performClick();
		host.run(1500);
		assertTrue(String.valueOf(host.top()), host.top() == profile);
		assertEquals(EncryptUtils.encrypt("def456"), LoginJobTest.account("13916000023").getString("loginpw"));
	}
}
