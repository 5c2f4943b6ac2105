/*
 * Stand-in for the courier app's backend server, which can't be had. Written from what the client
 * sends and reads (shared notes protocol.md and the app's cmd request/reply classes): POST
 * <prefix><cmd>?uid=&sid= with a raw <REQ>json</REQ> body, replies <TYPE>2</TYPE><DATA>base64 json</DATA>.
 * In-memory state, seed data (cities, goods types, rates, banners, offers...) from seed.json on the
 * class path. Listens on 127.0.0.1 only. This file: transport, sessions, accounts, common data,
 * addresses, feedback, messages, files and pages; Orders.java and Money.java hold the rest.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class StubServer {

	/** A failed command: its respcode and errorcause. */
	static class Err extends RuntimeException {
		final int code;
		Err(int code, String cause) { super(cause); this.code = code; }
	}

	static class Session {
		String uid, sid, secretkey; long createtime; User user;
	}

	static class User {
		JSONObject info = new JSONObject();
		String pw = "", paypw = "", logintoken = "";
		long cash, gift, frozen, withdrawn, spent, recharged, giftTotal, rewardTotal;
		long referrer;
		long id() { return info.optLong("userid"); }
		String phone() { return info.optString("loginid"); }
	}

	/** One command call: request, reply, session and the caller's user (may be null). */
	class Ctx {
		JSONObject q, out = new JSONObject();
		Session s; User u; boolean old; String cmd;
		User me() { if (u == null) throw new Err(9, "未登录"); return u; }
		String s(String k) { return q.isNull(k) ? "" : q.optString(k).trim(); }
		long l(String k) { return q.isNull(k) ? 0 : q.optLong(k); }
		int i(String k, int def) { return q.isNull(k) ? def : q.optInt(k, def); }
		double d(String k) { return q.isNull(k) ? 0 : q.optDouble(k, 0); }
		String need(String k) { String v = s(k); if (v.isEmpty()) throw new Err(4, "参数错误：" + k); return v; }
	}

	// ------------------------------------------------------------------ state
	final JSONObject seed;
	final SecureRandom rnd = new SecureRandom();
	long nextId = 1000;
	final Map<String, Session> sessions = new HashMap<>();
	final Map<Long, User> users = new LinkedHashMap<>();
	final Map<String, User> byPhone = new HashMap<>();
	/** mobile -> {code, expiry ms}; lastSms keeps every mobile's last code for tests. */
	final Map<String, Object[]> sms = new HashMap<>();
	final Map<String, String> lastSms = new HashMap<>();
	final Map<String, List<Long>> smsTimes = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final List<JSONObject> addrs = new ArrayList<>(), feedbacks = new ArrayList<>(), sysmsgs = new ArrayList<>(),
			pushmsgs = new ArrayList<>(), referrals = new ArrayList<>();
	final Orders orders;
	final Money money;

	private HttpServer http;
	private ExecutorService pool;

	public StubServer() {
		try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
			seed = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
			JSONArray m = seed.getJSONArray("sysmsgs");
			for (int i = 0; i < m.length(); i++) sysmsgs.add(m.getJSONObject(i));
		} catch (Exception e) {
			throw new IllegalStateException("seed.json: " + e, e);
		}
		orders = new Orders(this);
		money = new Money(this);
	}

	// ------------------------------------------------------------------ test-facing API
	/** Starts a server on 127.0.0.1:port (0 = a free port). */
	public static StubServer start(int port) throws java.io.IOException {
		StubServer s = new StubServer();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::handle);
		s.pool = Executors.newFixedThreadPool(6);
		s.http.setExecutor(s.pool);
		s.http.start();
		return s;
	}

	/** The URL prefix the app appends cs1/... to. */
	public String getPrefix() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/index.php/"; }

	public void stop() { http.stop(0); pool.shutdownNow(); }

	/** The last SMS/voice code issued for a phone, as printed on the console (null if none). */
	public synchronized String lastSmsCode(String mobile) { return lastSms.get(mobile); }

	/** Moves a request or order one state on, as a courier would (see Orders.advance). */
	public synchronized String advance(String id) { return orders.advance(id); }

	/** Runs one operator line: advance ID | credit MOBILE FEN | reply DATAID TEXT | contract MOBILE CONTRACTID | state. */
	public synchronized String admin(String line) {
		String[] a = line.trim().split("\\s+", 3);
		try {
			switch (a[0]) {
				case "advance": return orders.advance(a[1]);
				case "credit": return money.credit(user(a[1]), Long.parseLong(a[2]));
				case "reply": return replyFeedback(Long.parseLong(a[1]), a[2]);
				case "contract": return money.offerContract(user(a[1]), a[2]);
				case "state": return state().toString(1);
				default: return "commands: advance ID | credit MOBILE FEN | reply DATAID TEXT | contract MOBILE CONTRACTID | state";
			}
		} catch (Err e) {
			return "error " + e.code + ": " + e.getMessage();
		} catch (RuntimeException | JSONException e) {
			return "error: " + e;
		}
	}

	/** A copy of what the server stores, for tests to check. */
	public synchronized JSONObject state() {
		JSONObject o = new JSONObject();
		try {
			JSONArray us = new JSONArray();
			for (User u : users.values()) {
				JSONObject j = userinfo(u);
				j.put("moneyinfo", money.moneyinfo(u)).put("loginpw", u.pw).put("moneypasswd", u.paypw);
				us.put(j);
			}
			o.put("users", us).put("addresses", list(addrs)).put("feedbacks", list(feedbacks));
			orders.state(o);
			money.state(o);
			return new JSONObject(fill(o.toString(), getPrefix()));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.getPrefix());
		System.out.flush();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			if (!line.trim().isEmpty()) System.out.println(s.admin(line));
		}
		Thread.currentThread().join();
	}

	// ------------------------------------------------------------------ HTTP
	void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getRawPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host == null ? "127.0.0.1:" + http.getAddress().getPort() : host) + "/index.php/";
			int at = path.indexOf("/index.php/");
			String rest = at < 0 ? path.substring(1) : path.substring(at + 11);
			if ("POST".equals(ex.getRequestMethod()) && rest.startsWith("cs1")) {
				byte[] reply = command(rest, ex.getRequestURI().getRawQuery(), readAll(ex.getRequestBody()), base);
				send(ex, 200, "text/plain; charset=utf-8", reply);
			} else {
				Object[] r;
				synchronized (this) { r = get(URLDecoder.decode(rest, "UTF-8"), ex.getRequestURI().getRawQuery(), base); }
				if (r == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, (String) r[0], (byte[]) r[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try { send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream o = ex.getResponseBody()) { o.write(body); }
	}

	/** Runs one command and frames the reply as the client reads it. */
	byte[] command(String path, String query, byte[] body, String base) {
		Map<String, String> qp = query(query);
		String cmd = path.startsWith("cs1_") ? "cs1/" + path.substring(4) : path;
		JSONObject out;
		synchronized (this) {
			Ctx c = new Ctx();
			c.old = path.startsWith("cs1_");
			c.cmd = cmd.substring(4);
			c.s = sessions.get(qp.get("sid"));
			if (c.s != null && !c.s.uid.equals(qp.get("uid"))) c.s = null;
			c.u = c.s == null ? null : c.s.user;
			try {
				String text = new String(body, StandardCharsets.UTF_8);
				int a = text.lastIndexOf("<REQ>"), b = text.lastIndexOf("</REQ>");
				String payload = (a >= 0 && b > a ? text.substring(a + 5, b) : text).trim();
				if (!payload.startsWith("{")) {
					if (c.s == null) throw new Err(2, "加密错误");
					payload = decrypt(payload, c.s.secretkey);
				}
				c.q = new JSONObject(payload);
				run(c);
				out = c.out;
				out.put("respcode", 0).put("errorcause", "");
			} catch (Err e) {
				out = new JSONObject();
				put(out, "respcode", e.code);
				put(out, "errorcause", e.getMessage());
				if (e.code == 2) put(out, "tokeninfo", tokeninfo(newSession()));
			} catch (JSONException e) {
				out = new JSONObject();
				put(out, "respcode", 1);
				put(out, "errorcause", "数据格式错误");
			} catch (RuntimeException e) {
				e.printStackTrace();
				out = new JSONObject();
				put(out, "respcode", 99);
				put(out, "errorcause", "服务器内部错误");
			}
		}
		String json = fill(out.toString(), base);
		String data = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
		return ("<TYPE>2</TYPE><DATA>" + data + "</DATA>").getBytes(StandardCharsets.UTF_8);
	}

	/** Stored URLs carry "{base}" so they point back at whichever host the client used. */
	static String fill(String json, String base) { return json.replace("{base}", base.replace("/", "\\/")); }

	static final Set<String> OPEN = new HashSet<>(Arrays.asList("sso/gettoken", "sso/login", "sso/regiest",
			"sso/setpassword", "sso/logout", "sms/getsmscode", "sms/sendvoicecode", "sms/checksmscode", "common/getcity",
			"common/getbank", "common/getggdata", "common/getwptype", "common/getwptypepricerate",
			"common/getdgmarketdata", "common/getbxtype", "courier/getcourierlist", "courier/getcourierinfo",
			"order/getcommentlist", "user/getmainviewdata", "myservice/querysvprice", "test/gettestimg",
			"pay/getczxjqtype", "user/feedback"));

	void run(Ctx c) throws JSONException {
		if (!OPEN.contains(c.cmd)) c.me();
		JSONObject o = c.out, q = c.q;
		switch (c.cmd) {
			// ---- sso / sms
			case "sso/gettoken": gettoken(c); break;
			case "sso/login": {
				if (c.s == null) throw new Err(16, "登录令牌无效");
				User u = login(c.s, c.s("loginid"), c.s("loginpw"), c.i("logintype", 0), c.s("clienttoken"), c.s("cityid"));
				o.put("userinfo", userinfo(u)).put("logintoken", u.logintoken);
				break;
			}
			case "sso/logout":
				if (c.s == null || c.s.user == null) throw new Err(9, "未登录");
				c.s.user = null;
				break;
			case "sso/regiest": register(c); break;
			case "sso/setpassword": {
				User u = byPhone.get(c.need("loginid"));
				if (u == null) throw new Err(13, "用户不存在");
				String nw = c.need("newpassowrd");
				if (c.i("flag", 0) == 1) checkSms(u.phone(), c.s("oldpassword"));
				else if (!u.pw.equals(c.s("oldpassword")) || u.pw.isEmpty()) throw new Err(17, "原密码错误");
				u.pw = nw;
				u.info.put("loginpasswdflag", 1).put("updatetime", now());
				break;
			}
			case "sms/getsmscode": case "sms/sendvoicecode": {
				String m = c.need("mobile");
				if (!m.matches("1\\d{10}")) throw new Err(4, "手机号码格式错误");
				if (c.i("type", 0) == 1 && !byPhone.containsKey(m)) throw new Err(13, "该手机号未注册");
				issueSms(m, c.cmd.endsWith("voicecode") ? "voice" : "sms");
				break;
			}
			case "sms/checksmscode": {
				String m = c.need("mobile");
				Object[] e = sms.get(m);
				checkSms(m, c.s("smscode"));
				sms.put(m, e); // checked here, still good for the command that follows
				break;
			}
			// ---- common
			case "common/getcity": {
				List<JSONObject> l = new ArrayList<>();
				String pid = c.s("provinceid"), name = c.s("cityname").replace("市", "");
				for (JSONObject ci : seedList("cities")) {
					if (!pid.isEmpty() && !pid.equals("0") && !pid.equals(ci.getString("provinceid"))) continue;
					if (!name.isEmpty() && !ci.getString("cityname").contains(name)) continue;
					if (c.i("openflag", 0) == 1 && ci.getInt("opensvrflag") != 1) continue;
					l.add(ci);
				}
				page(c, "citylist", l);
				break;
			}
			case "common/getbank": o.put("banklist", seed.getJSONArray("banks")).put("total", seed.getJSONArray("banks").length()); break;
			case "common/getbxtype": o.put("bxtypelist", seed.getJSONArray("bxtypes")).put("total", seed.getJSONArray("bxtypes").length()); break;
			case "common/getggdata": {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject g : seedList("banners")) {
					String city = g.getString("cityid");
					if (c.i("channelid", 0) != 0 && g.getInt("channelid") != c.i("channelid", 0)) continue;
					if (!city.equals("0") && !city.equals(c.s("cityid"))) continue;
					l.add(new JSONObject(g.toString()).put("issuedtime", today() + " 00:00:00"));
				}
				o.put("total", l.size()).put("ggdatalist", list(l));
				break;
			}
			case "common/getwptype": {
				int sf = c.i("serviceflag", -1);
				List<JSONObject> l = new ArrayList<>(), ext = new ArrayList<>();
				for (JSONObject w : seedList("wptypes")) if (sf < 0 || w.getInt("serviceflag") == sf) l.add(w);
				for (JSONObject w : seedList("extsv")) if (sf < 0 || w.getInt("serviceflag") == sf) ext.add(w);
				JSONObject city = city(c.s("cityid"), c.d("mylat"), c.d("mylng"));
				JSONObject pr = priceRate(city);
				o.put("total", l.size()).put("level", pr.getInt("level")).put("wptypelist", list(l)).put("wptypeextsvlist", list(ext))
						.put("wptypepricerate", new JSONObject().put("type", pr.getInt("type")).put("note", pr.getString("note")));
				break;
			}
			case "common/getwptypepricerate": {
				JSONObject pr = priceRate(city("", c.d("lat"), c.d("lng")));
				o.put("wptypepricerate", new JSONObject().put("type", pr.getInt("type")).put("note", pr.getString("note")));
				break;
			}
			case "common/getdgmarketdata": page(c, "datalist", orders.market(c.s("cityid"))); break;
			case "common/uploadtempfile": {
				byte[] data = base64(c.need("file_data"));
				String ext = c.s("file_ext").replaceAll("[^A-Za-z0-9]", "");
				if (data.length == 0) throw new Err(4, "文件为空");
				String id = storeFile(data, ext.isEmpty() ? "jpg" : ext);
				o.put("tempfileid", id).put("fileurl", "{base}file/" + id);
				break;
			}
			case "test/gettestimg": {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject g : seedList("banners"))
					l.add(new JSONObject().put("id", g.getLong("ggid")).put("name", g.getString("title")).put("note", g.getString("url"))
							.put("imgurl", g.getString("imgurl")).put("updatetime", today() + " 00:00:00"));
				page(c, "imglist", l);
				break;
			}
			// ---- user
			case "user/getuserinfo": o.put("userinfo", userinfo(c.u)); break;
			case "user/setuserinfo": {
				User u = c.u;
				if (!c.s("nickname").isEmpty()) { // the avatar screen sends an empty nickname: unchanged
					String n = c.s("nickname");
					if (n.length() > 20) throw new Err(4, "昵称过长");
					u.info.put("nickname", n);
				}
				if (c.i("sex", 0) != 0) { // 1 男, 2 女; 0 (the name and avatar screens) leaves it unchanged
					int sex = c.i("sex", 0);
					if (sex != 1 && sex != 2) throw new Err(4, "性别错误");
					u.info.put("sex", sex);
				}
				if (!c.s("userphoto_data").isEmpty()) {
					byte[] img = base64(c.s("userphoto_data"));
					String ext = c.s("userphoto_ext").replaceAll("[^A-Za-z0-9]", "");
					u.info.put("userphoto", "{base}file/" + storeFile(img, ext.isEmpty() ? "jpg" : ext));
				}
				u.info.put("updatetime", now());
				o.put("userphoto", u.info.optString("userphoto"));
				break;
			}
			case "user/getuseraddr": {
				List<JSONObject> l = new ArrayList<>();
				int type = c.i("type", 0);
				String kw = c.s("keyword"), city = c.s("cityid");
				for (JSONObject a : addrs) {
					if (a.getLong("_userid") != c.u.id() || a.getInt("type") != type) continue;
					if (!city.isEmpty() && !city.equals("0") && !city.equals(a.getString("cityid"))) continue;
					if (!kw.isEmpty() && !(a.getString("name") + a.getString("mobile") + a.getString("addr") + a.getString("room")).contains(kw)) continue;
					if (a.getInt("is_default") == 0) l.add(0, a); else l.add(a);
				}
				page(c, "useraddrlist", l);
				break;
			}
			case "user/edituseraddr": editAddr(c); break;
			case "user/finduseraddr": {
				String m = c.need("mobile");
				for (int i = addrs.size() - 1; i >= 0; i--) {
					JSONObject a = addrs.get(i);
					if (a.getLong("_userid") == c.u.id() && a.getString("mobile").equals(m)) { o.put("useraddrinfo", pub(a)); break; }
				}
				break;
			}
			case "user/feedback": {
				String content = c.need("content");
				JSONObject f = new JSONObject().put("dataid", newId()).put("_userid", c.u == null ? 0 : c.u.id())
						.put("content", content).put("name", c.s("name")).put("mobile", c.s("mobile")).put("cityid", c.s("cityid"))
						.put("readflag", 0).put("respcontent", "").put("status", 0).put("statustime", "").put("createtime", now());
				images(f, "fkimg", c.s("fkimg"));
				feedbacks.add(f);
				break;
			}
			case "user/getfeedbacklist": {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject f : feedbacks) if (f.getLong("_userid") == c.u.id()) l.add(0, f);
				page(c, "feedbacklist", l);
				break;
			}
			case "user/getfeedbackinfo": {
				JSONObject f = find(feedbacks, "dataid", c.l("dataid"));
				if (f == null || f.getLong("_userid") != c.u.id()) throw new Err(4, "反馈不存在");
				if (f.getInt("status") == 1) f.put("readflag", 1);
				o.put("feedbackinfo", pub(f));
				break;
			}
			case "user/getsysmsglist": {
				List<JSONObject> l = new ArrayList<>();
				String city = c.u.info.optString("cityid");
				for (JSONObject m : sysmsgs) {
					String mc = m.getString("cityid");
					if (m.optLong("_userid", c.u.id()) == c.u.id() && (mc.equals("0") || mc.equals(city))) l.add(0, m);
				}
				o.put("total", l.size()).put("sysmsglist", list(l));
				break;
			}
			case "user/getmainviewdata": {
				// the home screen's city: the user's city, whose messages getsysmsglist lists (that command sends no city)
				if (c.u != null && !c.s("cityid").isEmpty()) c.u.info.put("cityid", c.s("cityid"));
				o.put("dataflag", c.i("dataflag", 0)).put("wptypelist", list(seedList("wptypes")));
				for (int t = 1; t <= 3; t++) o.put("otherordernum" + t, c.u == null ? 0 : orders.otherPending(c.u, t).size());
				break;
			}
			case "user/getrefereeuserlist": {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject r : referrals)
					if (r.getLong("_referrer") == c.u.id() && r.getLong("_userid") > 0)
						l.add(0, new JSONObject().put("mobile", mask(r.getString("mobile"))).put("refereetime", r.getString("refereetime")));
				page(c, "refereeuserlist", l);
				break;
			}
			case "pushmsg/getpushmsg": {
				JSONArray l = new JSONArray();
				for (JSONObject m : pushmsgs)
					if (m.getLong("_userid") == c.u.id() && m.getInt("_sent") == 0) { m.put("_sent", 1); l.put(pub(m)); }
				o.put("pushmsglist", l).put("total", l.length());
				break;
			}
			default:
				if (!orders.run(c) && !money.run(c)) throw new Err(3, "未知命令");
		}
	}

	// ------------------------------------------------------------------ sessions and accounts
	Session newSession() {
		Session s = new Session();
		s.uid = hex(8);
		s.sid = hex(16);
		s.secretkey = hex(8);
		s.createtime = System.currentTimeMillis() / 1000;
		sessions.put(s.sid, s);
		return s;
	}

	static JSONObject tokeninfo(Session s) {
		JSONObject t = new JSONObject();
		put(t, "uid", s.uid); put(t, "sid", s.sid); put(t, "secretkey", s.secretkey);
		put(t, "createtime", s.createtime); put(t, "deviceid", s.user == null ? 0 : s.user.id());
		return t;
	}

	void gettoken(Ctx c) throws JSONException {
		Session s = newSession();
		String nv = seed.getString("newver");
		c.out.put("upinfo", new JSONObject().put("upgrade", older(c.s("ver"), nv) ? 1 : 0)
				.put("upgradeurl", "{base}page/upgrade").put("newver", nv));
		int cfg = c.i("getcfgflag", 0), lf = c.i("loginflag", 0);
		c.out.put("getcfgflag", cfg).put("loginflag", lf);
		if (cfg == 1) c.out.put("cfginfo", seed.getJSONObject("cfginfo"));
		if (lf == 1) {
			try {
				User u = login(s, c.s("loginid"), c.s("loginpw"), c.i("logintype", 0), c.s("clienttoken"), c.s("cityid"));
				c.out.put("login_respcode", 0).put("logintoken", u.logintoken).put("userinfo", userinfo(u));
			} catch (Err e) {
				c.out.put("login_respcode", e.code).put("login_errorcause", e.getMessage());
			}
		}
		c.out.put("tokeninfo", tokeninfo(s));
	}

	/** logintype 2: password, 0: SMS code (a new phone gets an account), 1: the logintoken of an earlier login. */
	User login(Session s, String phone, String pw, int type, String clienttoken, String cityid) throws JSONException {
		if (!phone.matches("1\\d{10}")) throw new Err(4, "手机号码格式错误");
		User u = byPhone.get(phone);
		if (type == 0) {
			checkSms(phone, pw);
			if (u == null) u = newUser(phone, "", cityid);
		} else if (u == null) {
			throw new Err(13, "用户不存在");
		} else if (type == 1 ? u.logintoken.isEmpty() || !u.logintoken.equals(pw) : u.pw.isEmpty() || !u.pw.equals(pw)) {
			throw new Err(type == 1 ? 16 : 17, type == 1 ? "登录令牌无效" : "密码错误");
		}
		if (type != 1) u.logintoken = hex(16);
		u.info.put("clientloginnum", u.info.optInt("clientloginnum") + 1).put("clientlastlogindate", now());
		u.info.put("_clienttoken", clienttoken);
		s.user = u;
		return u;
	}

	void register(Ctx c) throws JSONException {
		if (c.s == null) throw new Err(16, "登录令牌无效");
		String phone = c.need("loginid"), pw = c.need("loginpw");
		if (!phone.matches("1\\d{10}")) throw new Err(4, "手机号码格式错误");
		if (byPhone.containsKey(phone)) throw new Err(14, "该手机号已注册");
		checkSms(phone, c.s("smscode"));
		User u = newUser(phone, pw, c.s("cityid"));
		u.logintoken = hex(16);
		u.info.put("clientloginnum", 1).put("clientlastlogindate", now());
		c.s.user = u;
		c.out.put("userinfo", userinfo(u)).put("logintoken", u.logintoken);
	}

	User newUser(String phone, String pw, String cityid) throws JSONException {
		User u = new User();
		long id = newId();
		u.pw = pw;
		u.info.put("userid", id).put("loginid", phone).put("nickname", "").put("sex", 0).put("userphoto", "")
				.put("cityid", cityid).put("registtime", now()).put("updatetime", now()).put("clientloginnum", 0)
				.put("clientlastlogindate", "").put("tx_type", 0).put("tx_bankid", 0).put("tx_bankname", "")
				.put("tx_account", "").put("tx_name", "").put("tx_cityid", "").put("loginpasswdflag", pw.isEmpty() ? 0 : 1)
				.put("payauthflag", 0).put("dxyflag", 0).put("otherautoflag", 0).put("userexp", 0)
				.put("refereeuserurl", "{base}ref/" + id);
		for (String p : new String[] {"eleme", "bdwm", "meituan"}) u.info.put(p + "_bindflag", 0).put(p + "_bindtime", "");
		users.put(id, u);
		byPhone.put(phone, u);
		for (JSONObject r : referrals)
			if (r.getString("mobile").equals(phone) && r.getLong("_userid") == 0) {
				r.put("_userid", id).put("refereetime", now());
				u.referrer = r.getLong("_referrer");
				break;
			}
		return u;
	}

	/** userinfo as the client reads it, with the counts and money worked out now. */
	JSONObject userinfo(User u) throws JSONException {
		JSONObject j = pub(u.info);
		j.put("moneytotal", u.cash + u.gift).put("moneyyjtotal", u.frozen).put("moneynum", money.bills(u).size())
				.put("moneychangedate", money.bills(u).isEmpty() ? "" : money.bills(u).get(0).getString("createtime"))
				.put("passwdflag", u.paypw.isEmpty() ? 0 : 1).put("getmoneyflag", u.frozen > 0 ? 1 : 0)
				.put("contractflag", money.contract(u) == null ? 0 : 1);
		orders.counts(u, j);
		long exp = u.info.optLong("userexp");
		JSONArray lv = seed.getJSONArray("levels");
		int level = 0;
		while (level + 1 < lv.length() && exp >= lv.getLong(level + 1)) level++;
		j.put("userlevel", level + 1).put("userlevel_beginexp", lv.getLong(level))
				.put("userlevel_endexp", level + 1 < lv.length() ? lv.getLong(level + 1) : lv.getLong(level));
		return j;
	}

	User user(String phone) {
		User u = byPhone.get(phone);
		if (u == null) throw new Err(13, "用户不存在");
		return u;
	}

	// ------------------------------------------------------------------ SMS codes
	void issueSms(String mobile, String how) {
		long t = System.currentTimeMillis();
		List<Long> times = smsTimes.computeIfAbsent(mobile, k -> new ArrayList<>());
		times.removeIf(x -> x < t - 3600_000L);
		if (times.size() >= seed.optInt("smsPerHour", 10)) throw new Err(19, "验证码发送过于频繁");
		times.add(t);
		String code = String.format("%06d", rnd.nextInt(1_000_000));
		sms.put(mobile, new Object[] {code, t + seed.optInt("smsValidSeconds", 300) * 1000L, 0});
		lastSms.put(mobile, code);
		System.out.println("SMS " + mobile + " " + code + (how.equals("voice") ? " (voice)" : ""));
		System.out.flush();
	}

	/** A code is good once, before its expiry; five wrong tries void it. */
	void checkSms(String mobile, String code) {
		Object[] e = sms.get(mobile);
		if (e == null || (Long) e[1] < System.currentTimeMillis()) throw new Err(20, "验证码错误或已过期");
		if (!e[0].equals(code)) {
			e[2] = (Integer) e[2] + 1;
			if ((Integer) e[2] >= 5) sms.remove(mobile);
			throw new Err(20, "验证码错误");
		}
		sms.remove(mobile);
	}

	// ------------------------------------------------------------------ addresses and feedback
	void editAddr(Ctx c) throws JSONException {
		int op = c.i("optype", 0);
		JSONObject a = null;
		if (op != 0) {
			a = find(addrs, "addrid", c.l("addrid"));
			if (a == null || a.getLong("_userid") != c.u.id()) throw new Err(4, "地址不存在");
		}
		if (op == 2) { addrs.remove(a); return; }
		if (op != 0 && op != 1) throw new Err(4, "操作类型错误");
		String name = c.need("name"), mobile = c.need("mobile"), addr = c.need("addr");
		if (a == null) {
			a = new JSONObject().put("addrid", newId()).put("_userid", c.u.id()).put("type", c.i("type", 0));
			addrs.add(a);
		}
		JSONObject city = city(c.s("cityid"), c.d("lat"), c.d("lng"));
		a.put("name", name).put("mobile", mobile).put("addr", addr).put("room", c.s("room")).put("describe", c.s("describe"))
				.put("lat", c.d("lat")).put("lng", c.d("lng")).put("cityid", c.s("cityid").isEmpty() ? city.getString("cityid") : c.s("cityid"))
				.put("cityname", city.getString("cityname")).put("provincename", city.getString("provincename"))
				.put("is_default", c.i("is_default", 1) == 0 ? 0 : 1);
		if (a.getInt("is_default") == 0)
			for (JSONObject b : addrs)
				if (b != a && b.getLong("_userid") == c.u.id() && b.getInt("type") == a.getInt("type")) b.put("is_default", 1);
	}

	String replyFeedback(long dataid, String text) throws JSONException {
		JSONObject f = find(feedbacks, "dataid", dataid);
		if (f == null) throw new Err(4, "反馈不存在");
		f.put("respcontent", text).put("status", 1).put("statustime", now()).put("readflag", 0);
		if (f.getLong("_userid") > 0) push(users.get(f.getLong("_userid")), "意见反馈有回复", text, dataid);
		return "feedback " + dataid + " answered";
	}

	/** A push message for the app's poll and a copy in the user's system messages. */
	void push(User u, String title, String text, long dataid) throws JSONException {
		if (u == null) return;
		pushmsgs.add(new JSONObject().put("id", newId()).put("_userid", u.id()).put("_sent", 0).put("msgtitle", title)
				.put("msgtext", text).put("t1", 0).put("t2", 0).put("u", "").put("dataid", dataid).put("pushtime", now()));
		sysmsgs.add(new JSONObject().put("msgid", newId()).put("_userid", u.id()).put("cityid", "0").put("title", title)
				.put("content", text).put("urlflag", 0).put("msgurl", "").put("issuedtime", now()));
	}

	/** Turns comma-joined temp file ids (or URLs) into key1..key4 image URLs. */
	void images(JSONObject o, String key, String ids) throws JSONException {
		int n = 1;
		for (String id : ids.split(",")) {
			id = id.trim();
			if (id.isEmpty() || n > 4) continue;
			if (!id.startsWith("http") && !files.containsKey(id)) throw new Err(4, "图片不存在：" + id);
			o.put(key + n++, id.startsWith("http") ? id : "{base}file/" + id);
		}
		for (; n <= 4; n++) o.put(key + n, "");
	}

	static byte[] base64(String text) {
		try {
			return Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new Err(4, "文件数据错误");
		}
	}

	String storeFile(byte[] data, String ext) {
		String id = newId() + "." + ext.toLowerCase();
		files.put(id, data);
		return id;
	}

	// ------------------------------------------------------------------ GET: files, images, pages
	Object[] get(String rest, String query, String base) throws Exception {
		Map<String, String> qp = query(query);
		String[] p = rest.split("/");
		if (p[0].equals("stub")) {
			return html(admin(String.join(" ", Arrays.copyOfRange(p, 1, p.length))));
		}
		if (p.length < 2) return null;
		String ctype = "text/html; charset=utf-8";
		switch (p[0]) {
			case "file": {
				byte[] b = files.get(p[1]);
				if (b == null) return null;
				return new Object[] {p[1].endsWith(".png") ? "image/png" : "image/jpeg", b};
			}
			case "img": return new Object[] {"image/png", picture(p[1])};
			case "page": {
				JSONArray pg = seed.getJSONObject("pages").optJSONArray(p[1]);
				if (p[1].equals("upgrade")) return page("版本更新", "当前已是最新版本 " + seed.getString("newver"));
				return pg == null ? null : page(pg.getString(0), pg.getString(1));
			}
			case "ref": {
				User r = users.get(Long.parseLong(p[1]));
				if (r == null) return null;
				String m = qp.getOrDefault("mobile", "");
				if (m.matches("1\\d{10}")) {
					if (byPhone.containsKey(m) || find(referrals, "mobile", m) != null) return page("推荐好友", "该手机号已注册或已被推荐");
					referrals.add(new JSONObject().put("mobile", m).put("_referrer", r.id()).put("_userid", 0).put("refereetime", now()));
					return page("推荐好友", "已接受推荐，请用 " + m + " 注册并完成首单");
				}
				return page("推荐好友", "<form>好友 " + mask(r.phone()) + " 邀请您注册：<input name=mobile><button>领取</button></form>");
			}
			case "redfx": return orders.redfxPage(p[1]);
			case "other": return orders.authPage(p, qp);
			default: return null;
		}
	}

	static Object[] page(String title, String body) {
		String h = "<html><head><meta charset=utf-8><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p></body></html>";
		return new Object[] {"text/html; charset=utf-8", h.getBytes(StandardCharsets.UTF_8)};
	}

	static Object[] html(String text) { return new Object[] {"text/plain; charset=utf-8", (text + "\n").getBytes(StandardCharsets.UTF_8)}; }

	/** A small PNG whose colour comes from its name, for banners, couriers and other pictures the server owns. */
	static byte[] picture(String name) throws java.io.IOException {
		BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		for (int y = 0; y < 90; y++) for (int x = 0; x < 160; x++) img.setRGB(x, y, (x / 20 + y / 20) % 2 == 0 ? rgb : 0xffffff);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bo);
		return bo.toByteArray();
	}

	// ------------------------------------------------------------------ crypto
	/** AES/ECB/PKCS5Padding, key = UTF-8 bytes of the key zero-padded or cut to 16, text Base64. */
	static String decrypt(String b64, String key) {
		try {
			Cipher ci = Cipher.getInstance("AES/ECB/PKCS5Padding");
			ci.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
			return new String(ci.doFinal(Base64.getMimeDecoder().decode(b64)), StandardCharsets.UTF_8);
		} catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
			throw new Err(2, "加密错误");
		}
	}

	// ------------------------------------------------------------------ helpers
	long newId() { return ++nextId; }

	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
	static String time(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }
	static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }

	String hex(int bytes) {
		byte[] b = new byte[bytes];
		rnd.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}

	static String mask(String phone) { return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone; }

	static boolean older(String ver, String newest) {
		String[] a = ver.split("\\."), b = newest.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length && a[i].matches("\\d+") ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) return x < y;
		}
		return false;
	}

	/** Copy without the server's own "_" keys. */
	static JSONObject pub(JSONObject o) {
		JSONObject r = new JSONObject();
		for (Iterator<String> it = o.keys(); it.hasNext(); ) {
			String k = it.next();
			if (!k.startsWith("_")) put(r, k, o.opt(k));
		}
		return r;
	}

	static JSONArray list(List<JSONObject> l) {
		JSONArray a = new JSONArray();
		for (JSONObject o : l) a.put(pub(o));
		return a;
	}

	static void put(JSONObject o, String k, Object v) {
		try { o.put(k, v); } catch (JSONException e) { throw new IllegalStateException(e); }
	}

	/** total + one page (pageno from 1, pagenum default 20) of the list under key. */
	static void page(Ctx c, String key, List<JSONObject> l) throws JSONException {
		int no = Math.max(1, c.i("pageno", 1)), num = c.i("pagenum", 20);
		if (num <= 0) num = 20;
		int from = Math.min(l.size(), (no - 1) * num), to = Math.min(l.size(), from + num);
		c.out.put("total", l.size()).put(key, list(l.subList(from, to)));
	}

	static JSONObject find(List<JSONObject> l, String key, Object v) {
		for (JSONObject o : l) if (String.valueOf(o.opt(key)).equals(String.valueOf(v))) return o;
		return null;
	}

	List<JSONObject> seedList(String key) {
		JSONArray a = seed.optJSONArray(key);
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) l.add(a.optJSONObject(i));
		return l;
	}

	/** The city with that id, else the one nearest to lat/lng, else the first. */
	JSONObject city(String id, double lat, double lng) {
		JSONObject best = null;
		double bd = Double.MAX_VALUE;
		for (JSONObject ci : seedList("cities")) {
			if (ci.optString("cityid").equals(id)) return ci;
			double d = dist(lat, lng, ci.optDouble("lat"), ci.optDouble("lng"));
			if (best == null || d < bd) { best = ci; bd = d; }
		}
		return best;
	}

	JSONObject priceRate(JSONObject city) throws JSONException {
		JSONObject pr = seed.getJSONObject("pricerate").optJSONObject(city.optString("cityid"));
		return pr != null ? pr : new JSONObject().put("type", 0).put("rate", "1.0").put("level", 0).put("name", "").put("note", "")
				.put("fromhour", "0").put("tohour", "24");
	}

	/** Great-circle distance in metres. */
	static double dist(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
	}

	static Map<String, String> query(String q) {
		Map<String, String> m = new HashMap<>();
		if (q == null) return m;
		for (String kv : q.split("&")) {
			int e = kv.indexOf('=');
			try {
				if (e > 0) m.put(kv.substring(0, e), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
			} catch (java.io.UnsupportedEncodingException | IllegalArgumentException ignored) { }
		}
		return m;
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
		return bo.toByteArray();
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
