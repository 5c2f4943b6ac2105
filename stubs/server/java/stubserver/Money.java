/*
 * Part of the backend stand-in (see StubServer): wallet balance and bills, payments (balance and
 * gift balance move for real after the pay password check; WeChat/Alipay get payment parameters
 * and stay unpaid, as their stand-ins never pay), recharge offers, vouchers, invoices, contract
 * packages and their bills, withdrawals, pay settings and referral rewards.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Ctx;
import stubserver.StubServer.Err;
import stubserver.StubServer.User;

class Money {
	/** bill types as the wallet screens read them */
	static final int RECHARGE = 1, ORDER = 2, WITHDRAW = 3, COD = 4, REWARD = 5, REFUND = 6;

	/**
	 * The owning server, which supplies new ids, seed data, users, the order records and the
	 * helpers for lookup and paging.
	 */
	final StubServer s;
	/**
	 * Every record names its owner by user id: vouchers under "userid", the other lists under
	 * "_userid". Entries are only appended, never removed. Within this class, nothing takes an
	 * entry out of pending or settles it.
	 */
	final List<JSONObject> bills = new ArrayList<>(), vouchers = new ArrayList<>(), czorders = new ArrayList<>(),
			getmoneys = new ArrayList<>(), invoices = new ArrayList<>(), contracts = new ArrayList<>(),
			contractbills = new ArrayList<>(), rewards = new ArrayList<>(), pending = new ArrayList<>();

	Money(StubServer s) { this.s = s; }

	/**
	 * Returns true when the command was handled here. Handlers throw Err before changing state
	 * where they can, so a refusal leaves balances untouched.
	 */
	boolean run(Ctx c) throws JSONException {
		JSONObject o = c.out;
		User u = c.u;
		switch (c.cmd) {
			case "user/getmoneyinfo": o.put("moneyinfo", moneyinfo(u)); break;
			case "user/getmoneybilllist": {
				// moneyflag 0 lists every bill, 1 only incoming ones (opflag 0) and 2 only
				// outgoing ones (opflag 1). Any other value gives an empty list.
				int f = c.i("moneyflag", 0);
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject b : bills(u)) if (f == 0 || (f == 1 && b.getInt("opflag") == 0) || (f == 2 && b.getInt("opflag") == 1)) l.add(b);
				StubServer.page(c, "moneybilllist", l);
				break;
			}
			case "user/getmoneybillinfo": {
				// The id is searched among all users' bills, and a hit owned by someone else is
				// reported as missing, the same as an unknown id.
				JSONObject b = StubServer.find(bills, "billid", c.l("billid"));
				if (b == null || b.getLong("_userid") != u.id()) throw new Err(4, "账单不存在");
				int t = b.getInt("type");
				o.put("type", t).put("billinfo", StubServer.pub(b));
				// The bill type decides the detail attached. A recharge gets its recharge order
				// and a withdrawal its withdrawal. Any other type tries _ref first as a request id
				// and then as an order id, and omits orderinfo when neither matches, as happens
				// for a reward, whose _ref is a user id.
				if (t == RECHARGE) o.put("czorderinfo", StubServer.pub(StubServer.find(czorders, "czorderid", b.getString("_ref"))));
				else if (t == WITHDRAW) o.put("getmoneyinfo", StubServer.pub(StubServer.find(getmoneys, "getmoneyid", b.getString("_ref"))));
				else {
					JSONObject sv = StubServer.find(s.orders.services, "myserviceid", b.getString("_ref")); // paid as a request: its order
					JSONObject x = s.orders.lookup(sv == null ? b.getString("_ref") : sv.getString("orderid"));
					if (x != null) o.put("orderinfo", s.orders.view(x, u));
				}
				break;
			}
			case "user/applygetmoney": case "user/getmoney": {
				// The pay password is checked before the amount rules, so a wrong password is
				// reported even for an amount that would also be refused.
				long req = c.l("reqmoney");
				checkPw(c, false);
				if (u.info.optInt("tx_type") == 0) throw new Err(4, "请先设置提现方式");
				if (req < 100) throw new Err(4, "提现金额至少1元");
				if (req > u.cash) throw new Err(18, "余额不足");
				// zzflag 2 (fast) costs 200 fen and any other value 100. For example, 1000
				// requested normally records 900 as received (getmoney, money5) and 100 as fee
				// (money6).
				long fee = c.i("zzflag", 1) == 2 ? 200 : 100;
				// The whole request moves from cash to frozen and stays there until advance
				// approves the withdrawal.
				u.cash -= req;
				u.frozen += req;
				JSONObject g = new JSONObject().put("getmoneyid", s.newId()).put("_userid", u.id()).put("getmoney", req - fee)
						.put("tx_type", u.info.getInt("tx_type")).put("tx_bankid", u.info.optLong("tx_bankid")).put("tx_bankname", u.info.optString("tx_bankname"))
						.put("tx_account", u.info.optString("tx_account")).put("tx_name", u.info.optString("tx_name")).put("money5", req - fee).put("money6", fee)
						.put("checkflag", 0).put("checktime", "").put("checknote", "").put("createtime", StubServer.now())
						.put("note", c.i("zzflag", 1) == 2 ? "快速提现" : "普通提现");
				getmoneys.add(g);
				// The bill is outgoing and for the full request, fee included.
				bill(u, WITHDRAW, 1, req, g.getString("note"), 0, g.getString("getmoneyid"), 0);
				break;
			}
			case "user/setmoneypasswd": case "user/settxpassword": {
				// The settxpassword form sends its new password under the key "newpassowrd", and
				// it is read under that exact key.
				String nw = c.need(c.cmd.endsWith("moneypasswd") ? "newpassword" : "newpassowrd");
				// With flag 1 the change is proven by SMS, and the code comes from smscode or,
				// when that is empty, from oldpassword. Otherwise the old pay password must match,
				// so with none set this path always fails.
				if (c.i("flag", 0) == 1) s.checkSms(u.phone(), c.s("smscode").isEmpty() ? c.s("oldpassword") : c.s("smscode"));
				else if (u.paypw.isEmpty() || !u.paypw.equals(c.s("oldpassword"))) throw new Err(17, "原支付密码错误");
				u.paypw = nw;
				break;
			}
			case "user/setusertxdata": {
				// tx_type 1 is a bank account, whose bank must be in the seed "banks" list and
				// whose name is copied from there. tx_type 2 is an account with no bank, stored
				// with bankid 0 and an empty bank name. Any other type is refused.
				int t = c.i("tx_type", 0);
				String acc = c.need("tx_account"), name = c.need("tx_name");
				String bank = "";
				if (t == 1) {
					JSONObject b = StubServer.find(s.seedList("banks"), "bankid", c.l("tx_bankid"));
					if (b == null) throw new Err(4, "请选择银行");
					bank = b.getString("bankname");
				} else if (t != 2) throw new Err(4, "提现方式错误");
				u.info.put("tx_type", t).put("tx_bankid", t == 1 ? c.l("tx_bankid") : 0).put("tx_bankname", bank).put("tx_account", acc)
						.put("tx_name", name).put("tx_cityid", c.s("tx_cityid"));
				break;
			}
			case "user/setuserpayauth": {
				// Switching password-free pay on or off always needs the pay password, because
				// checkPw is called with freeOk false.
				int f = c.i("payauthflag", 0);
				if (f != 0 && f != 1) throw new Err(4, "参数错误");
				checkPw(c, false);
				u.info.put("payauthflag", f);
				break;
			}
			case "user/getcurrcontract": {
				// contract(u) may return a contract that is only offered and not yet signed.
				JSONObject k = contract(u);
				if (k == null) throw new Err(21, "没有合同");
				// This writes num1 into the stored contract itself. For a paid contract with
				// totalnum 10 and _used 3 it gives 7; before payment it gives 0.
				k.put("num1", k.getInt("status") == 1 ? k.getInt("totalnum") - k.getInt("_used") : 0); // orders left
				o.put("contractinfo", StubServer.pub(k));
				break;
			}
			case "user/signcontract": {
				JSONObject k = StubServer.find(contracts, "contractid", c.need("contractid"));
				if (k == null || k.getLong("_userid") != u.id()) throw new Err(4, "合同不存在");
				if (k.getInt("signflag") == 1) throw new Err(18, "合同已签约");
				// The L makes the product a long: 30 days of milliseconds is 2,592,000,000, which
				// would overflow an int. _end is what contract() compares against the clock.
				long end = System.currentTimeMillis() + k.getInt("czvalidday") * 86400_000L;
				k.put("signflag", 1).put("signtime", StubServer.now()).put("endtime", StubServer.time(end)).put("validtime", StubServer.time(end)).put("_end", end);
				o.put("contractinfo", StubServer.pub(k));
				break;
			}
			case "user/getcontractbilllist": {
				String id = c.s("contractid");
				List<JSONObject> l = new ArrayList<>();
				// Inserting at index 0 turns the list newest first. An empty contractid lists the
				// bills of all the user's contracts.
				for (JSONObject b : contractbills) if (b.getLong("_userid") == u.id() && (id.isEmpty() || id.equals(b.getString("_contractid")))) l.add(0, b);
				StubServer.page(c, "contractbilllist", l);
				break;
			}
			case "user/getrefereerewardlist": {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject r : rewards) if (r.getLong("_userid") == u.id()) l.add(0, r);
				StubServer.page(c, "refereerewardlist", l);
				// Besides the page, the reply carries the wallet summary and echoes the paging
				// parameters, with defaults 1 and 20.
				o.put("moneyinfo", moneyinfo(u)).put("moneyflag", c.i("moneyflag", 0)).put("pageno", c.i("pageno", 1)).put("pagenum", c.i("pagenum", 20));
				break;
			}
			case "order/getinvoicelist": {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject v : invoices) if (v.getLong("_userid") == u.id()) l.add(0, v);
				StubServer.page(c, "invoicelist", l);
				break;
			}
			case "order/applyinvoice": invoice(c); break;
			// ---- pay
			case "pay/getczxjqtype": o.put("czxjqtypelist", s.seed.getJSONArray("czxjqtypes")); break;
			// A czxjqtypeid of 0 recharges a free amount. Any other id must name a seed offer
			// whose money equals the requested amount exactly.
			case "pay/setczpay": {
				long id = c.l("czxjqtypeid"), m = c.l("money");
				JSONObject t = id == 0 ? null : StubServer.find(s.seedList("czxjqtypes"), "czxjqtypeid", id);
				if (id != 0 && (t == null || t.getLong("money") != m)) throw new Err(4, "充值金额错误");
				if (m <= 0) throw new Err(4, "充值金额错误");
				int pt = c.i("paytype", 0);
				if (pt != 1 && pt != 2 && pt != 3) throw new Err(4, "充值只能使用支付宝、微信或余额");
				JSONObject cz = new JSONObject().put("czorderid", String.valueOf(s.newId())).put("_userid", u.id()).put("cztype", c.i("type", 0))
						.put("czxjqtypeid", id).put("czxjqzsmoney", t == null ? 0 : t.getLong("zsmoney")).put("ordermoney", m).put("paytype", pt)
						.put("paytime1", "").put("createtime", StubServer.now()).put("note", t == null ? "充值" : t.getString("name"));
				// WeChat or Alipay: the recharge order is stored with no paytime1 and the reply
				// only carries payment parameters. No balance changes.
				if (pt != 3) {
					czorders.add(cz);
					thirdParty(c, pt, m, "充值", cz.getString("czorderid"));
					break;
				}
				// the balance pays for an offer (the screens offer it for offers only): what it takes goes back in as the recharge, with the offer's gift
				checkPw(c, true);
				if (m > u.cash) throw new Err(18, "余额不足");
				czorders.add(cz.put("paytime1", StubServer.now()));
				u.recharged += m;
				u.gift += cz.getLong("czxjqzsmoney");
				u.giftTotal += cz.getLong("czxjqzsmoney");
				bill(u, RECHARGE, 1, m, "余额支付", 0, cz.getString("czorderid"), 3);
				bill(u, RECHARGE, 0, m, cz.getString("note"), 0, cz.getString("czorderid"), 3);
				c.out.put("paytype", 3);
				break;
			}
			case "pay/setorderpay": {
				// Orders that are already paid or cancelled (orderstatus 9) are refused before any
				// voucher or wallet check.
				JSONObject x = s.orders.order(c.need("orderid"), u, false);
				if (x.optBoolean("_paid")) throw new Err(18, "订单已支付");
				if (x.getInt("orderstatus") == 9) throw new Err(18, "订单已取消");
				pay(c, x);
				break;
			}
			case "pay/setmyservicepay": {
				JSONObject sv = s.orders.service(c);
				if (sv.optBoolean("_paid")) throw new Err(18, "订单已支付");
				if (s.orders.svstate(sv) == 2) throw new Err(18, "订单已取消");
				pay(c, sv);
				break;
			}
			case "pay/setorderdspay": codPay(c); break;
			case "pay/setcontractczpay": {
				// Only a signed, still unpaid contract can be paid. Its total price is charged as
				// an order-type bill.
				JSONObject k = StubServer.find(contracts, "contractid", c.need("contractid"));
				if (k == null || k.getLong("_userid") != u.id()) throw new Err(4, "合同不存在");
				if (k.getInt("signflag") != 1) throw new Err(18, "请先签约");
				if (k.getInt("status") == 1) throw new Err(18, "合同已付款");
				long m = k.getLong("totalprice");
				// Only a wallet payment marks the contract paid and records an incoming contract
				// bill for its totalnum orders; after a third-party request it stays unpaid.
				if (charge(c, m, "合同预存", 0, k.getString("contractid"), ORDER) != 0) {
					k.put("status", 1);
					contractbills.add(new JSONObject().put("billid", String.valueOf(s.newId())).put("_userid", u.id()).put("_contractid", k.getString("contractid"))
							.put("opflag", 0).put("type", 1).put("opnum", k.getInt("totalnum")).put("opmoney", m).put("createtime", StubServer.now()).put("note", "合同充值"));
				}
				break;
			}
			case "pay/setinvoiceyfpay": {
				// can_yfpay 1 means postage is owed. Paying it moves the invoice to status 0, the
				// state from which advance can mail it.
				JSONObject v = StubServer.find(invoices, "invoiceid", c.l("invoiceid"));
				if (v == null || v.getLong("_userid") != u.id()) throw new Err(4, "发票不存在");
				if (v.getInt("can_yfpay") != 1) throw new Err(18, "邮费已支付");
				if (charge(c, v.getLong("_postage"), "发票邮费", 0, v.getString("invoiceid"), ORDER) != 0)
					v.put("can_yfpay", 0).put("status", 0).put("statustime", StubServer.now()).put("paytime1", StubServer.now());
				break;
			}
			case "pay/getvoucherlist": {
				String oid = c.s("orderid");
				// An empty orderid or "0" means listing every voucher of the user. Otherwise the
				// id is tried as an order and then as a request, and when found, only vouchers
				// usable for it are listed.
				JSONObject x = oid.isEmpty() || oid.equals("0") ? null : s.orders.lookup(oid);
				if (x == null && !oid.isEmpty() && !oid.equals("0")) x = StubServer.find(s.orders.services, "myserviceid", oid);
				List<JSONObject> l = new ArrayList<>();
				// paying an order: the list starts with the "no voucher" row the pay screens skip (they preselect index 1)
				if (x != null) l.add(new JSONObject().put("voucherid", "0").put("name", "不使用红包").put("price", 0).put("limitprice", 0).put("useflag", 0).put("userid", u.id()));
				for (JSONObject v : vouchers) {
					if (v.getLong("userid") != u.id()) continue;
					// Listing has a side effect: an unused voucher past its _end is stored as
					// useflag 2 (expired) from then on.
					if (v.getInt("useflag") == 0 && System.currentTimeMillis() > v.getLong("_end")) v.put("useflag", 2);
					if (x == null || usable(v, x) == null) l.add(v);
				}
				StubServer.page(c, "voucherlist", l);
				break;
			}
			case "pay/bindvoucher": {
				// Codes are upper-cased before lookup, so matching ignores case. A code may be a
				// seed voucher code or a shared red packet in s.orders.redfx.
				String code = c.need("vcode").toUpperCase();
				JSONObject t = StubServer.find(s.seedList("vouchercodes"), "vcode", code);
				JSONObject r = s.orders.redfx.get(code);
				if (t == null && r == null) throw new Err(4, "兑换码无效");
				// Each user can redeem a given code once; a second try is refused even if the
				// voucher is used up or expired.
				for (JSONObject v : vouchers) if (v.getLong("userid") == u.id() && v.getString("_vcode").equals(code)) throw new Err(18, "已兑换过该红包");
				// A shared red packet spends one of its remaining claims and becomes a voucher
				// worth its price, with no minimum, valid for any service in any city for 7 days.
				if (r != null) {
					if (r.getInt("left") <= 0) throw new Err(18, "红包已领完");
					r.put("left", r.getInt("left") - 1);
					t = new JSONObject().put("name", "分享红包").put("price", r.getLong("price")).put("limitprice", 0).put("discount", 0).put("svtype", 0)
							.put("cityid", "0").put("days", 7);
				}
				JSONObject city = s.city(t.getString("cityid"), 0, 0);
				long end = System.currentTimeMillis() + t.getInt("days") * 86400_000L;
				vouchers.add(new JSONObject().put("voucherid", String.valueOf(s.newId())).put("_vcode", code).put("cityid", t.getString("cityid"))
						.put("cityname", t.getString("cityid").equals("0") ? "全国" : city.getString("cityname")).put("name", t.getString("name"))
						.put("endtime", StubServer.time(end)).put("_end", end).put("bindtime", StubServer.now()).put("usetime", "").put("orderid", "")
						.put("svtype", t.getInt("svtype")).put("userid", u.id()).put("price", t.getLong("price")).put("limitprice", t.getLong("limitprice"))
						.put("discount", t.getLong("discount")).put("limitnum", 1).put("useflag", 0));
				break;
			}
			default: return false;
		}
		return true;
	}

	// ------------------------------------------------------------------ paying
	/** Pays an order or request (voucher allowed); marks it and everything of the same request paid. */
	void pay(Ctx c, JSONObject x) throws JSONException {
		// An order holds its amount in ordermoney and a request in _ordermoney.
		long amount = x.has("ordermoney") ? x.getLong("ordermoney") : x.getLong("_ordermoney");
		String vid = c.s("voucherid");
		JSONObject v = null;
		// An empty voucherid or "0" means no voucher. Otherwise the voucher must exist, belong to
		// the payer and pass usable, whose reason becomes the error message.
		if (!vid.isEmpty() && !vid.equals("0")) {
			v = StubServer.find(vouchers, "voucherid", vid);
			if (v == null || v.getLong("userid") != c.u.id() || usable(v, x) != null) throw new Err(4, v == null ? "代金券不存在" : usable(v, x));
		}
		// The discount is capped at the amount. A 500 voucher on a 300 order gives disc 300 and
		// due 0, and charge then passes without password, balance or bill.
		long disc = v == null ? 0 : Math.min(v.getLong("price"), amount);
		// The order id is preferred as the reference, and the request id is used when the order id
		// is absent or empty.
		String ref = x.has("orderid") && !x.getString("orderid").isEmpty() ? x.getString("orderid") : x.getString("myserviceid");
		int pt = charge(c, amount - disc, "订单支付", x.getInt("serviceflag"), ref, ORDER);
		// A third-party request leaves the voucher unused and nothing marked paid.
		if (pt == 0) return;
		if (v != null) v.put("useflag", 1).put("usetime", StubServer.now()).put("orderid", ref);
		paid(x, pt, amount - disc, disc, vid);
	}

	/**
	 * Marks paid every record that s.orders.related finds for the request's myserviceid. The
	 * record itself is marked separately when it is not among them, without voucherid or
	 * redfxflag.
	 */
	void paid(JSONObject x, int pt, long due, long disc, String vid) throws JSONException {
		for (JSONObject y : s.orders.related(x.optString("myserviceid")))
			y.put("_paid", true).put("paytype", pt).put("paymoney", due).put("voucherprice", disc).put("voucherid", vid == null ? "" : vid)
					.put("paytime1", StubServer.now()).put("redfxflag", Math.max(1, y.optInt("redfxflag"))); // a paid order has a red packet to share
		if (!s.orders.related(x.optString("myserviceid")).contains(x))
			x.put("_paid", true).put("paytype", pt).put("paymoney", due).put("voucherprice", disc).put("paytime1", StubServer.now());
	}

	/**
	 * Takes due from the wallet (paytype 3 balance, 4 gift balance) after the pay password check and
	 * returns the paytype used; for 1 (Alipay) and 2 (WeChat) puts payment parameters in the reply,
	 * leaves it unpaid and returns 0.
	 */
	int charge(Ctx c, long due, String note, int sf, String ref, int type) throws JSONException {
		// The order of checks matters. A positive amount with paytype 1 or 2 goes to thirdParty.
		// With due 0, no paytype check, password check, deduction or bill happens, and the payment
		// counts as balance (3) unless paytype is 4.
		User u = c.u;
		int pt = c.i("paytype", 0);
		if (due > 0 && (pt == 1 || pt == 2)) { thirdParty(c, pt, due, note, ref); return 0; }
		if (pt != 3 && pt != 4 && due > 0) throw new Err(4, "支付方式错误");
		if (due > 0) checkPw(c, true);
		// paytype 4 draws only on the gift balance and everything else on cash. A shortfall is
		// refused with code 18 and no change.
		if (pt == 4 ? due > u.gift : due > u.cash) throw new Err(18, pt == 4 ? "礼券余额不足" : "余额不足");
		if (pt == 4) u.gift -= due; else u.cash -= due;
		u.spent += due;
		if (due > 0) bill(u, type, 1, due, note, sf, ref, pt);
		c.out.put("paytype", pt == 4 ? 4 : 3);
		return pt == 4 ? 4 : 3;
	}

	/** Payment parameters for the WeChat/Alipay SDKs; the order stays unpaid. */
	void thirdParty(Ctx c, int pt, long due, String note, String ref) throws JSONException {
		// Each request is kept in pending with its own trade number and the reference it would
		// pay.
		String no = s.hex(12);
		pending.add(new JSONObject().put("tradeno", no).put("userid", c.u.id()).put("ref", ref).put("paytype", pt).put("money", due).put("note", note)
				.put("createtime", StubServer.now()));
		c.out.put("paytype", pt);
		// total_amount is in yuan with two decimals: due 12345 gives "123.45" and due 5 gives
		// "0.05". Both signatures are StubServer.md5 of the trade number followed by the amount,
		// upper-cased for WeChat.
		if (pt == 1) c.out.put("zfb_payparam", "app_id=msdstub&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + no
				+ "&total_amount=" + String.format("%d.%02d", due / 100, due % 100) + "&subject=" + note + "&sign_type=RSA2&sign=" + StubServer.md5(no + due));
		else c.out.put("wx_payparam", new JSONObject().put("appid", "wxmsdstub").put("partnerid", "1900000109").put("prepayid", "wx" + no)
				.put("noncestr", s.hex(8)).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("package", "Sign=WXPay")
				.put("sign", StubServer.md5(no + due).toUpperCase()));
	}

	/** The pay password, unless password-free pay is on (and allowed) and none was given. */
	void checkPw(Ctx c, boolean freeOk) {
		String pw = c.s("moneypasswd");
		// Skipping the password needs all three conditions: the caller allows it, no password was
		// sent, and the user has payauthflag 1. Sending a wrong password still fails.
		if (freeOk && pw.isEmpty() && c.u.info.optInt("payauthflag") == 1) return;
		// With no pay password set, every check fails with code 17, whatever was sent.
		if (c.u.paypw.isEmpty()) throw new Err(17, "请先设置支付密码");
		if (!c.u.paypw.equals(pw)) throw new Err(17, "支付密码错误");
	}

	/** Right after a request is placed: a contract pays it, or with password-free pay the balance does. */
	String autoPay(User u, JSONObject sv) throws JSONException {
		long m = sv.getLong("_ordermoney");
		JSONObject k = contract(u);
		// A contract pays only when it is signed, paid, and for the same serviceflag as the
		// request.
		if (k != null && k.getInt("signflag") == 1 && k.getInt("status") == 1 && k.getInt("serviceflag") == sv.getInt("serviceflag")) {
			// Once a contract applies, running out of orders or exceeding its distance throws, so
			// placing the request fails instead of falling back to the balance.
			if (k.getInt("_used") >= k.getInt("totalnum")) throw new Err(18, "合同剩余单数不足");
			// limitks is multiplied by 1000 before comparing with navdistance: limitks 5 allows a
			// navdistance up to 5000. A limitks of 0 means no limit.
			if (k.getLong("limitks") > 0 && sv.getLong("navdistance") > k.getLong("limitks") * 1000) throw new Err(18, "超出合同配送距离");
			k.put("_used", k.getInt("_used") + 1);
			sv.put("_contract", k.getString("contractid"));
			contractbills.add(new JSONObject().put("billid", String.valueOf(s.newId())).put("_userid", u.id()).put("_contractid", k.getString("contractid"))
					.put("opflag", 1).put("type", 2).put("opnum", 1).put("opmoney", m).put("createtime", StubServer.now()).put("note", "订单" + sv.getString("myserviceid")));
			// Contract payments are marked with paytype 5 and a paid amount of 0. refund
			// recognises them by that paytype.
			paid(sv, 5, 0, 0, "");
			return "contract";
		}
		// The balance pays automatically only with password-free pay on, enough cash and a
		// positive amount. It takes no password, since the request has just been placed.
		if (u.info.optInt("payauthflag") == 1 && u.cash >= m && m > 0) {
			u.cash -= m;
			u.spent += m;
			bill(u, ORDER, 1, m, "订单支付（免密）", sv.getInt("serviceflag"), sv.getString("myserviceid"), 3);
			paid(sv, 3, m, 0, "");
			return "balance";
		}
		// null means the request stays unpaid and must go through pay/setmyservicepay.
		return null;
	}

	/** Cash on delivery paid by the receiver; the sender's balance gets it. */
	void codPay(Ctx c) throws JSONException {
		JSONObject x = s.orders.order(c.need("orderid"), c.u, true);
		long nodeid = c.l("nodeid");
		JSONObject target = x;
		// A positive nodeid pays a sub-order from _nodes, whose fields carry the prefix "node".
		// For example, nodedaishoumoney is the amount and nodeds_paytime1 marks it paid.
		if (nodeid > 0) {
			JSONArray n = x.getJSONArray("_nodes");
			target = null;
			for (int i = 0; i < n.length(); i++) if (n.getJSONObject(i).getLong("nodeid") == nodeid) target = n.getJSONObject(i);
			if (target == null) throw new Err(4, "子单不存在");
		}
		String pre = nodeid > 0 ? "node" : "";
		long m = target.optLong(pre + "daishoumoney");
		if (m <= 0) throw new Err(18, "没有代收货款");
		if (!target.optString(pre + "ds_paytime1").isEmpty()) throw new Err(18, "代收货款已支付");
		if (x.getInt("orderstatus") == 9) throw new Err(18, "订单已取消");
		// The receiver pays through charge, so a third-party request (0) leaves the goods money
		// unpaid and the sender uncredited.
		int pt = charge(c, m, "代收货款支付", x.getInt("serviceflag"), x.getString("orderid"), ORDER);
		if (pt == 0) return;
		target.put(pre + "ds_paytype", pt).put(pre + "ds_paytime1", StubServer.now()).put(pre + "ds_userid", c.u.phone());
		User sender = s.users.get(x.getLong("_userid"));
		// The money lands in the sender's cash at once, with an incoming COD bill of the same
		// amount.
		sender.cash += m;
		bill(sender, COD, 0, m, "代收货款", x.getInt("serviceflag"), x.getString("orderid"), pt);
	}

	/** Money back on a cancelled request or order (less any fine); the voucher becomes usable again. */
	void refund(User u, JSONObject x, long fine, String note) throws JSONException {
		// Unpaid records are left alone, so calling this twice refunds only once.
		if (!x.optBoolean("_paid")) return;
		// The fine is kept: paid 2000 with a fine of 500 returns 1500. When the fine is as large
		// as the payment, no money or bill moves.
		long back = x.getLong("paymoney") - fine;
		int pt = x.getInt("paytype");
		// A contract payment gives its order back to the contract instead of money.
		if (pt == 5) {
			JSONObject k = StubServer.find(contracts, "contractid", x.optString("_contract"));
			if (k != null) k.put("_used", k.getInt("_used") - 1);
		} else if (back > 0) {
			// The refund returns to the pot it came from: gift for paytype 4, cash otherwise.
			// spent is reduced by the same amount.
			if (pt == 4) u.gift += back; else u.cash += back;
			u.spent -= back;
			bill(u, REFUND, 0, back, note, x.getInt("serviceflag"), x.optString("orderid").isEmpty() ? x.getString("myserviceid") : x.getString("orderid"), pt);
		}
		JSONObject v = StubServer.find(vouchers, "voucherid", x.optString("voucherid"));
		if (v != null) v.put("useflag", 0).put("usetime", "").put("orderid", "");
		// Every record of the request is marked unpaid and remembers in _refunded what came back.
		for (JSONObject y : s.orders.related(x.optString("myserviceid"))) y.put("_paid", false).put("_refunded", back);
		x.put("_paid", false);
	}

	/** null if the voucher can pay for x, else why not. */
	String usable(JSONObject v, JSONObject x) throws JSONException {
		// The checks run in order and the first failing one gives the reason. A svtype of 0 fits
		// any service and a cityid of "0" any city.
		long m = x.has("ordermoney") ? x.getLong("ordermoney") : x.getLong("_ordermoney");
		if (v.getInt("useflag") != 0) return "代金券已使用或已过期";
		if (System.currentTimeMillis() > v.getLong("_end")) return "代金券已过期";
		// The minimum is shown in whole yuan by integer division: limitprice 1999 reads as 19元.
		if (m < v.getLong("limitprice")) return "订单金额未满" + v.getLong("limitprice") / 100 + "元";
		if (v.getInt("svtype") > 0 && v.getInt("svtype") != x.getInt("serviceflag")) return "代金券不适用于该服务";
		if (!v.getString("cityid").equals("0") && !v.getString("cityid").equals(x.getString("cityid"))) return "代金券不适用于该城市";
		return null;
	}

	// ------------------------------------------------------------------ invoices
	void invoice(Ctx c) throws JSONException {
		User u = c.u;
		long sum = 0;
		List<JSONObject> l = new ArrayList<>();
		// orderlist is comma-separated and blank entries are skipped. Every order is checked
		// before anything is stored, so one bad order refuses the whole invoice.
		for (String id : c.s("orderlist").split(",")) {
			if (id.trim().isEmpty()) continue;
			JSONObject x = s.orders.order(id.trim(), u, false);
			if (x.getInt("orderstatus") != 4 && x.getInt("orderstatus") != 5) throw new Err(4, "订单" + id + "未完成");
			// Contract-paid orders (paytype 5) and orders already on an invoice cannot be
			// invoiced. The total is what the user actually paid.
			if (!x.optBoolean("_paid") || x.getInt("paytype") == 5 || x.optBoolean("_invoiced")) throw new Err(4, "订单" + id + "不能开票");
			sum += x.getLong("paymoney");
			l.add(x);
		}
		if (l.isEmpty()) throw new Err(4, "请选择开票订单");
		String company = c.need("company");
		c.need("recvname"); c.need("recvmobile"); c.need("recvaddress");
		JSONObject cfg = s.seed.getJSONObject("cfginfo");
		// as the app reads them: invoicemoney1 the postage, invoicemoney2 the free-postage total (fen)
		long postage = sum < Long.parseLong(cfg.getString("invoicemoney2")) ? Long.parseLong(cfg.getString("invoicemoney1")) : 0;
		JSONObject v = new JSONObject().put("invoiceid", s.newId()).put("_userid", u.id()).put("company", company)
				.put("content", s.seed.getJSONObject("invoicecontents").optString(c.s("content"))) // the name the app's picker shows
				.put("recvname", c.s("recvname")).put("recvmobile", c.s("recvmobile")).put("recvaddress", c.s("recvaddress")).put("kdtype", "")
				.put("kdcomp", "").put("kdnum", "").put("statustime", StubServer.now()).put("statuscause", "").put("createtime", StubServer.now())
				.put("regnumber", c.s("regnumber")).put("regaddr", c.s("regaddr")).put("regphone", c.s("regphone")).put("bankname", c.s("bankname"))
				.put("bankaccount", c.s("bankaccount")).put("paytime1", "").put("money1", c.l("money1")).put("money2", c.l("money2")).put("money3", c.l("money3"))
				.put("money4", c.l("money4")).put("money5", c.l("money5")).put("status", postage > 0 ? 3 : 0).put("type", c.i("type", 0))
				.put("can_cancel", 0).put("can_yfpay", postage > 0 ? 1 : 0).put("can_check", 0).put("_postage", postage)
				.put("_orders", c.s("orderlist"));
		invoices.add(v);
		// Marking the orders keeps them off any later invoice.
		for (JSONObject x : l) x.put("_invoiced", true);
		// paymoney tells the app how much postage is owed, 0 when none.
		c.out.put("invoiceid", v.getLong("invoiceid")).put("paymoney", postage);
	}

	// ------------------------------------------------------------------ contracts, rewards, operator
	/** The user's newest contract that has not ended (offered or signed). */
	JSONObject contract(User u) {
		// The last match in list order wins, and contracts are only appended, so this is the
		// newest. An _end of 0 (not yet signed) never expires.
		JSONObject r = null;
		for (JSONObject k : contracts)
			if (k.optLong("_userid") == u.id() && (k.optLong("_end") == 0 || k.optLong("_end") > System.currentTimeMillis())) r = k;
		return r;
	}

	/** An agent offers the user a contract package from the seed (operator command). */
	String offerContract(User u, String template) throws JSONException {
		JSONObject t = StubServer.find(s.seedList("contracts"), "contractid", template);
		if (t == null) throw new Err(4, "no contract package " + template);
		String id = template + "-" + s.newId();
		// The seed template is copied through its JSON text, so changes to the contract never
		// reach the seed.
		JSONObject k = new JSONObject(t.toString()).put("contractid", id).put("userid", String.valueOf(u.id())).put("username", u.phone())
				.put("signflag", 0).put("signtime", "").put("endtime", "").put("validtime", "").put("status", 0).put("createtime", StubServer.now())
				.put("contracturl", "{base}page/servicerule").put("_userid", u.id()).put("_used", 0).put("_end", 0);
		contracts.add(k);
		return "contract " + id + " offered to " + u.phone();
	}

	/**
	 * No referrer means no reward. Otherwise the seed's refereeReward goes straight into cash, the
	 * referred phone is stored masked, and the bill refers to the new user's id.
	 */
	void reward(User referrer, User u) throws JSONException {
		if (referrer == null) return;
		long m = s.seed.getLong("refereeReward");
		referrer.cash += m;
		referrer.rewardTotal += m;
		rewards.add(new JSONObject().put("_userid", referrer.id()).put("czmobile", StubServer.mask(u.phone())).put("cztime", StubServer.now()).put("rewardmoney", m));
		bill(referrer, REWARD, 0, m, "推荐奖励", 0, String.valueOf(u.id()), 0);
	}

	/** Operator credit: a recharge done at the counter, paid. */
	String credit(User u, long fen) throws JSONException {
		// A counter recharge is paid at once with paytype 0 and counts toward recharged. It
		// returns a line for the operator with the new cash balance.
		if (fen <= 0) throw new Err(4, "amount must be > 0");
		JSONObject cz = new JSONObject().put("czorderid", String.valueOf(s.newId())).put("_userid", u.id()).put("cztype", 1).put("czxjqtypeid", 0)
				.put("czxjqzsmoney", 0).put("ordermoney", fen).put("paytype", 0).put("paytime1", StubServer.now()).put("createtime", StubServer.now())
				.put("note", "柜台充值");
		czorders.add(cz);
		u.cash += fen;
		u.recharged += fen;
		bill(u, RECHARGE, 0, fen, "充值", 0, cz.getString("czorderid"), 0);
		return u.phone() + " balance " + u.cash;
	}

	/** Staff side of withdrawals and invoices: approve / mail. */
	String advance(String id) throws JSONException {
		// The id is tried first as a withdrawal waiting for its check and then as an invoice in
		// status 0. Anything else, including an invoice still owing postage, is refused.
		JSONObject g = StubServer.find(getmoneys, "getmoneyid", id);
		if (g != null && g.getLong("checkflag") == 0) {
			User u = s.users.get(g.getLong("_userid"));
			// Received amount plus fee gives back the full request: 900 + 100 = 1000 leaves frozen
			// and is counted as withdrawn.
			long req = g.getLong("money5") + g.getLong("money6"); // received + fee
			u.frozen -= req;
			u.withdrawn += req;
			g.put("checkflag", 1).put("checktime", StubServer.now()).put("checknote", "已打款");
			return "withdrawal " + id + " paid";
		}
		JSONObject v = StubServer.find(invoices, "invoiceid", id);
		if (v != null && v.getInt("status") == 0) { // statuses as the app reads them: 3 postage due, 0 in hand, 1 mailed
			v.put("status", 1).put("statustime", StubServer.now()).put("kdtype", "1").put("kdcomp", "顺丰速运").put("kdnum", "SF" + s.newId());
			return "invoice " + id + " mailed";
		}
		throw new Err(4, "nothing to advance: " + id);
	}

	JSONObject moneyinfo(User u) throws JSONException {
		// money1 is the whole wallet: cash plus gift plus frozen. For example, 5000 cash, 2000
		// gift and 1000 frozen give 8000.
		JSONObject m = new JSONObject().put("userid", u.id()).put("passwdflag", u.paypw.isEmpty() ? 0 : 1).put("czmoneytotal", u.recharged)
				.put("czxjqmoneytotal", u.giftTotal).put("money1", u.cash + u.gift + u.frozen).put("money2", u.cash).put("money3", 0)
				.put("money4", u.frozen).put("money5", u.withdrawn).put("money6", u.spent)
				// as the rewards page reads them: jl1moneycurr 累计奖励, jl1moneylast 待发奖励 (none: a reward is paid at once), jl1moneytotal 已提现 (none: it goes to the balance)
				.put("jl1moneytotal", 0).put("jl1moneycurr", u.rewardTotal).put("jl1moneylast", 0);
		// xjqmoney1 is all gift ever received and xjqmoney2 the gift still available; the other
		// gift slots are always 0.
		m.put("xjqmoney1", u.giftTotal).put("xjqmoney2", u.gift);
		for (int i = 3; i <= 6; i++) m.put("xjqmoney" + i, 0);
		return m;
	}

	/**
	 * opflag 0 records money coming in and 1 money going out, as the filter in
	 * user/getmoneybilllist reads them.
	 */
	void bill(User u, int type, int opflag, long m, String note, int sf, String ref, int pt) throws JSONException {
		bills.add(new JSONObject().put("billid", s.newId()).put("_userid", u.id()).put("_ref", ref).put("type", type).put("subtype", 0).put("paytype", pt)
				.put("opflag", opflag).put("opmoney", m).put("createtime", StubServer.now()).put("note", note).put("serviceflag", sf));
	}

	/** The user's bills, newest first. */
	List<JSONObject> bills(User u) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject b : bills) if (b.optLong("_userid") == u.id()) l.add(0, b);
		return l;
	}

	/**
	 * Each list is copied through its JSON text, so the snapshot does not change with later
	 * payments. Pending third-party requests appear under "thirdpartypays".
	 */
	void state(JSONObject o) throws JSONException {
		o.put("bills", new JSONArray(bills.toString())).put("vouchers", new JSONArray(vouchers.toString())).put("czorders", new JSONArray(czorders.toString()))
				.put("withdrawals", new JSONArray(getmoneys.toString())).put("invoices", new JSONArray(invoices.toString()))
				.put("contracts", new JSONArray(contracts.toString())).put("contractbills", new JSONArray(contractbills.toString()))
				.put("rewards", new JSONArray(rewards.toString())).put("thirdpartypays", new JSONArray(pending.toString()));
	}
}
