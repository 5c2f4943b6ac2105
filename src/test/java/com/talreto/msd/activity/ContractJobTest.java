/*
 * Drives a contract package from offer to purchase. Admin commands on the server give the user
 * wallet money and a contract. The user opens it from home, tries to sign before the reading time
 * is up, waits, ticks the box and signs. The package is then bought from the wallet with the pay
 * password. The contract and balance helpers read the results from the server's JSON state,
 * matching the user by login id.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** A contract package offered by an agent, read and signed, paid from the wallet; its bills. */
@RunWith(RobolectricTestRunner.class)
public class ContractJobTest {

	/**
	 * First looks up the userid whose loginid equals the mobile, then returns the first contract
	 * whose _userid matches. Returns null if none matches. If no user matches, userid stays 0, and
	 * only a contract with _userid 0 could be returned.
	 */
	private static JSONObject contract(String mobile) throws Exception {
		JSONObject state = AppHost.server().state();
		JSONArray users = state.getJSONArray("users");
		long userid = 0;
		for (int i = 0; i < users.length(); i++)
			if (users.getJSONObject(i).getString("loginid").equals(mobile))
				userid = users.getJSONObject(i).getLong("userid");
		JSONArray contracts = state.getJSONArray("contracts");
		for (int i = 0; i < contracts.length(); i++)
			if (contracts.getJSONObject(i).getLong("_userid") == userid)
				return contracts.getJSONObject(i);
		return null;
	}

	/**
	 * Reads moneyinfo.money2 for the first user with this login id, or -1 when there is none.
	 */
	private static long balance(String mobile) throws Exception {
		JSONArray users = AppHost.server().state().getJSONArray("users");
		for (int i = 0; i < users.length(); i++)
			if (users.getJSONObject(i).getString("loginid").equals(mobile))
				return users.getJSONObject(i).getJSONObject("moneyinfo").getLong("money2");
		return -1;
	}

	@Test
	public void anOfferedContractIsReadSignedThenBoughtFromTheWalletAndItsBillShown() throws Exception {
		String mobile = "13918000006";
		AppHost host = new AppHost().login(mobile);
		// the pay password, as the pay dialog's link sets it
		ExpressOrderJobTest.setPayPassword(host, mobile);
		// The credit of 60000 is the starting balance that the price check below subtracts from.
		AppHost.server().admin("credit " + mobile + " 60000");
		AppHost.server().admin("contract " + mobile + " HT1001");
		host.login(mobile); // the user info now has the pay password and the contract
		host.run(1000);

		Activity main = host.top();
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_hyfw).getVisibility());
		main.findViewById(R.id.rl_hyfw).performClick();
		host.run(1500);
		Activity read = host.top();
		assertTrue(String.valueOf(read), read instanceof Read_contract_Activity);
		read.findViewById(R.id.tv_qs).performClick(); // before the reading time is up
		host.run(300);
		assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(read.getString(R.string.please_wait)));
		ShadowDialog.getLatestDialog().dismiss();
		// Moves the main looper's clock 61 seconds on, past the reading time, without waiting in
		// real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		((CheckBox) read.findViewById(R.id.ck_box)).setChecked(true);
		read.findViewById(R.id.tv_qs).performClick();
		host.run(2000);
		// The server records the signature as signflag 1 on the contract.
		assertEquals(1, contract(mobile).getInt("signflag"));

		Activity hyfw = host.top();
		assertTrue(String.valueOf(hyfw), hyfw instanceof HyFwActivity);
		hyfw.findViewById(R.id.tv_buy).performClick();
		host.run(300);
		// The pay, pay-way and password dialogs are read from HyFwActivity's fields by name, so
		// renaming those fields breaks this test.
		View payDialog = (View) ReflectionHelpers.getField(hyfw, "payDialogView");
		payDialog.findViewById(R.id.layPayWay).performClick();
		host.run(300);
		((View) ReflectionHelpers.getField(hyfw, "payWayDialogView")).findViewById(R.id.layPayYE).performClick();
		payDialog.findViewById(R.id.tvBtnPayAndPay).performClick();
		host.run(300);
		View pwd = (View) ReflectionHelpers.getField(hyfw, "passwordDialogView");
		((TextView) pwd.findViewById(R.id.et_money)).setText("135790");
		pwd.findViewById(R.id.btn_right).performClick();
		host.run(2000);
		assertEquals(1, contract(mobile).getInt("status"));
		// Worked check: starting from 60000, a balance of 10000 after buying gives 60000 - 10000 =
		// 50000.
		assertEquals(50000, 60000 - balance(mobile)); // the package's price
		assertEquals("100", ((TextView) hyfw.findViewById(R.id.tvCount)).getText().toString()); // orders left
		assertTrue(AppHost.texts(hyfw.getWindow().getDecorView()).contains("合同充值"));
	}
}
