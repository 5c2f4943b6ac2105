/*
 * Part of the backend stand-in (see StubServer): price quotes, service requests waiting for a
 * courier, orders and their states, routes, after-sale requests, complaints, comments, orders
 * addressed to the user, couriers, buy-for-me market data and third-party platform bindings.
 * Couriers are the server's: advance(id) moves a request or order one state on.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Ctx;
import stubserver.StubServer.Err;
import stubserver.StubServer.User;

class Orders {
	static final String[] PLATFORM = {"", "eleme", "bdwm", "meituan"};
	static final String[] STATE = {"待取件", "", "配送中", "", "已完成", "售后已处理", "", "", "", "已取消"};

	final StubServer s;
	final List<JSONObject> services = new ArrayList<>(), orders = new ArrayList<>(), comments = new ArrayList<>(),
			reqs = new ArrayList<>(), complaints = new ArrayList<>(), couriers = new ArrayList<>(), binds = new ArrayList<>(),
			others = new ArrayList<>();
	/** red packet share code -> {price, left, takers} */
	final Map<String, JSONObject> redfx = new HashMap<>();

	Orders(StubServer s) {
		this.s = s;
		for (JSONObject c : s.seedList("couriers")) {
			StubServer.put(c, "comment_num", 0); StubServer.put(c, "comment_stars", 5);
			StubServer.put(c, "_stars", 0); StubServer.put(c, "ordermake_num", 0); StubServer.put(c, "ordersign_num", 0);
			couriers.add(c);
		}
	}

	boolean run(Ctx c) throws JSONException {
		JSONObject o = c.out;
		switch (c.cmd) {
			case "myservice/querysvprice": {
				JSONObject p = quote(c);
				if (c.old) o.put("svprice0", p.getLong("svprice0")).put("bxprice0", p.getLong("bxprice0")).put("distance", p.getInt("distance"))
						.put("svprice1", p.getLong("svprice0") + p.getLong("wgprice")).put("bxprice1", p.getLong("bxprice0"));
				o.put("svpriceinfo", StubServer.pub(p));
				break;
			}
			case "myservice/applymyservice": {
				JSONObject sv = apply(c.me(), c.q, c.old);
				String paid = s.money.autoPay(c.u, sv);
				o.put("myserviceid", sv.getLong("myserviceid")).put("zdcourierid", sv.getLong("zdcourierid"))
						.put("zdcouriername", sv.getString("zdcouriername")).put("couriernum", sv.getInt("pushcouriernum"))
						.put("svendtime", sv.getString("svendtime")).put("syscurrtime", StubServer.now())
						.put("paysuccess", paid == null ? 0 : 1).put("ordermoney", sv.getLong("_ordermoney"));
				break;
			}
			case "myservice/getmyserviceing": {
				List<JSONObject> l = new ArrayList<>();
				int st = c.i("status", 0);
				// 0: not taken yet, waiting or timed out (to push again or cancel)
				for (JSONObject sv : services) if (mine(sv, c.u) && (svstate(sv) == st || (st == 0 && svstate(sv) == 3))) l.add(0, sv);
				o.put("total", l.size()).put("myservicelist", StubServer.list(l));
				// the older client reads one request (type 1) or the latest order (type 2)
				JSONObject last = null;
				for (JSONObject x : orders) if (mine(x, c.u) && x.getInt("orderstatus") < 4) last = x;
				if (!l.isEmpty()) o.put("type", 1).put("pushmoreflag", c.i("pushmoreflag", 0)).put("myserviceinfo", StubServer.pub(l.get(0)));
				else if (last != null) o.put("type", 2).put("orderinfo", view(last, c.u));
				else o.put("type", 0);
				break;
			}
			case "myservice/getmyserviceinfo": {
				JSONObject sv = service(c);
				svstate(sv);
				o.put("myserviceinfo", StubServer.pub(sv)).put("wptypeextsvlist", extList(sv)).put("childnodelist", nodes(sv, null, c.u));
				break;
			}
			case "myservice/cancelmyserviceing": {
				JSONObject sv = service(c);
				if (svstate(sv) == 1) throw new Err(18, "配送员已接单，请在订单中取消");
				if (svstate(sv) == 2) throw new Err(18, "订单已取消");
				sv.put("svstatus", 2).put("svstatustime", StubServer.now());
				s.money.refund(c.u, sv, 0, "取消下单退款");
				break;
			}
			case "myservice/resetmyserviceing": {
				JSONObject sv = service(c);
				int st = svstate(sv);
				if (st == 1 || st == 2) throw new Err(18, st == 1 ? "配送员已接单" : "订单已取消");
				long wait = s.seed.getJSONObject("cfginfo").getInt("svwaittime2") * 60000L;
				sv.put("svstatus", 0).put("svstatustime", StubServer.now()).put("_tend", System.currentTimeMillis() + wait)
						.put("svendtime", StubServer.time(System.currentTimeMillis() + wait)).put("pushcouriernum", nearby(sv).size())
						.put("pushcouriermore", 1).put("is_first_lost", 0);
				svstate(sv);
				if (c.old) o.put("svendtime", sv.getLong("_tend") / 1000); else o.put("svendtime", sv.getString("svendtime"));
				o.put("zdcourierid", sv.getLong("zdcourierid")).put("couriernum", sv.getInt("pushcouriernum"))
						.put("zdcouriername", sv.getString("zdcouriername")).put("myserviceid", sv.getString("myserviceid"))
						.put("syscurrtime", StubServer.now());
				break;
			}
			case "myservice/redfx": {
				String id = c.need("myserviceid");
				JSONObject x = StubServer.find(services, "myserviceid", id);
				if (x == null) x = StubServer.find(orders, "myserviceid", id);
				if (x == null || !mine(x, c.u)) throw new Err(4, "订单不存在");
				String code = x.optString("_redfx");
				if (code.isEmpty()) {
					code = "RF" + s.hex(4).toUpperCase();
					redfx.put(code, new JSONObject().put("price", s.seed.getLong("redfxPrice")).put("left", 10).put("_from", c.u.id()));
					for (JSONObject y : related(id)) y.put("_redfx", code).put("redfxflag", 1).put("redfxtime", StubServer.now());
				}
				o.put("redfxurl", "{base}redfx/" + code);
				break;
			}
			// ---- orders
			case "order/getorderlist": {
				int st = c.i("orderstatus", 0), sf = c.i("serviceflag", -1), back = c.i("svgobacktype", 0);
				String kw = c.s("keyword");
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject x : orders) {
					if (!mine(x, c.u) || (sf >= 0 && x.getInt("serviceflag") != sf) || x.getInt("ordersvgoback") != (back == 1 ? 1 : 0)) continue;
					int os = x.getInt("orderstatus");
					boolean in = st == 0 || (st == 1 && os == 0) || (st == 2 && os == 2) || (st == 3 && (os == 4 || os == 5))
							|| (st == 4 && os == 4 && x.getLong("paymoney") > 0 && !x.optBoolean("_invoiced")) || (st == 5 && os == 9);
					String text = x.getString("orderid") + x.getString("ordernumber") + x.getString("recvname") + x.getString("recvmobile")
							+ x.getString("recvaddr") + x.getString("goodsname") + x.getString("shopname") + x.getString("myaddr");
					if (in && (kw.isEmpty() || text.contains(kw))) l.add(0, view(x, c.u));
				}
				StubServer.page(c, "orderlist", l);
				break;
			}
			case "order/getorderinfo": {
				JSONObject x = order(c.need("orderid"), c.u, true);
				o.put("orderinfo", view(x, c.u)).put("routelist", x.getJSONArray("_route")).put("wptypeextsvlist", extList(x))
						.put("childnodelist", nodes(x, x, c.u));
				JSONObject cm = StubServer.find(comments, "orderid", x.getString("orderid"));
				if (cm != null) o.put("commentinfo", StubServer.pub(cm));
				break;
			}
			case "order/getorderldata": {
				int[] n = new int[7];
				for (JSONObject sv : services) if (mine(sv, c.u) && svstate(sv) == 0) n[0]++;
				for (JSONObject x : orders) {
					int os = x.getInt("orderstatus");
					if (mine(x, c.u)) {
						if (os == 0) n[1]++;
						if (os == 2) n[2]++;
						if (os == 4 && x.getInt("commentflag") == 0) n[3]++;
						if (x.getInt("ordersvtype") > 0 && x.getInt("ordersvcheckflag") == 0) n[4]++;
					} else if (recv(x, c.u) && (os == 0 || os == 2)) n[5]++;
				}
				for (JSONObject t : complaints) if (t.getLong("_userid") == c.u.id() && t.getInt("status") == 0) n[6]++;
				for (int i = 0; i < 7; i++) o.put("ordernum" + i, n[i]);
				break;
			}
			case "order/cancelorder": {
				JSONObject x = order(c.need("orderid"), c.u, false);
				if (x.getInt("orderstatus") != 0) throw new Err(18, "配送员已取件，不能取消");
				long fine = c.i("fineflag", 0) == 1 ? Math.min(s.seed.getLong("cancelFine"), x.getLong("paymoney")) : 0;
				x.put("orderstatus", 9).put("orderstatustime", StubServer.now()).put("orderstatuscause", c.s("cancelcause"))
						.put("requsertype", 0).put("cancel_fine_flag", fine > 0 ? 1 : 0).put("cancel_fine_money", fine)
						.put("cancel_fine_time", fine > 0 ? StubServer.now() : "");
				s.money.refund(c.u, x, fine, "取消订单退款");
				break;
			}
			case "order/commentorder": {
				JSONObject x = order(c.need("orderid"), c.u, false);
				if (x.getInt("orderstatus") != 4 && x.getInt("orderstatus") != 5) throw new Err(18, "订单未完成");
				if (x.getInt("commentflag") == 1) throw new Err(18, "订单已评价");
				int star = c.i("star", 0), qj = c.i("qjsd", star), ps = c.i("pssd", star);
				if (star < 1 || star > 5 || qj < 0 || qj > 5 || ps < 0 || ps > 5) throw new Err(4, "评分错误");
				JSONObject cm = new JSONObject().put("commentid", s.newId()).put("courierid", x.getString("courierid")).put("userid", c.u.id())
						.put("orderid", x.getString("orderid")).put("nickname", StubServer.mask(c.u.phone())).put("createtime", StubServer.now())
						.put("content", c.s("content")).put("comment_stars", star).put("comm_stars", star).put("qjsd_stars", qj).put("pssd_stars", ps);
				comments.add(cm);
				x.put("commentflag", 1).put("comment_stars", star);
				JSONObject k = StubServer.find(couriers, "courierid", x.getString("courierid"));
				if (k != null) {
					k.put("comment_num", k.getInt("comment_num") + 1).put("_stars", k.getInt("_stars") + star);
					k.put("comment_stars", Math.round((float) k.getInt("_stars") / k.getInt("comment_num")));
				}
				break;
			}
			case "order/getcommentlist": {
				List<JSONObject> l = new ArrayList<>();
				String cid = c.s("courierid"), oid = c.s("orderid");
				for (JSONObject cm : comments)
					if ((cid.isEmpty() || cid.equals(cm.getString("courierid"))) && (oid.isEmpty() || oid.equals("0") || oid.equals(cm.getString("orderid")))) l.add(0, cm);
				StubServer.page(c, "commentlist", l);
				break;
			}
			case "order/getorderroute": { // anyone who has the order's number follows its route, as in recvorder/getrecvorderinfo
				JSONObject x = lookup(c.need("orderid"));
				if (x == null) throw new Err(4, "订单不存在");
				o.put("total", x.getJSONArray("_route").length()).put("routelist", x.getJSONArray("_route"));
				break;
			}
			case "order/applyordersv": applySv(c); break;
			case "order/getorderreqlist": {
				List<JSONObject> l = new ArrayList<>();
				int t = c.i("ordersvtype", 0);
				for (JSONObject r : reqs) if (r.getLong("_userid") == c.u.id() && (t <= 0 || r.getInt("reqordersvtype") == t)) l.add(0, r);
				StubServer.page(c, "orderreqlist", l);
				break;
			}
			case "order/getorderreqinfo": {
				JSONObject r = StubServer.find(reqs, "reqid", c.need("reqid"));
				if (r == null || r.getLong("_userid") != c.u.id()) throw new Err(4, "申请不存在");
				o.put("orderreqinfo", StubServer.pub(r)).put("orderinfo", view(order(r.getString("_orderid"), c.u, false), c.u));
				break;
			}
			case "order/applycomplain": {
				JSONObject x = order(c.need("orderid"), c.u, false);
				String content = c.need("content");
				if (x.getInt("orderstatus") == 9) throw new Err(18, "订单已取消");
				if (StubServer.find(complaints, "orderid", x.getString("orderid")) != null) throw new Err(18, "该订单已投诉");
				JSONObject t = new JSONObject().put("complainid", s.newId()).put("_userid", c.u.id()).put("orderid", x.getString("orderid"))
						.put("courierid", x.getString("courierid")).put("content", content).put("status", 0).put("createtime", StubServer.now());
				s.images(t, "tsimg", c.s("tsimg"));
				complaints.add(t);
				break;
			}
			// ---- orders addressed to me
			case "recvorder/getrecvorderlist": {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject x : orders) if (recv(x, c.u) && !mine(x, c.u)) l.add(0, recvView(x, c.u));
				StubServer.page(c, "recvorderlist", l);
				break;
			}
			case "recvorder/getrecvorderinfo": {
				String id = c.s("orderid").isEmpty() ? c.s("recvorderid") : c.s("orderid");
				JSONObject x = lookup(id);
				if (x == null) throw new Err(-21, "订单不存在");
				o.put("recvorderinfo", recvView(x, c.u)).put("routelist", x.getJSONArray("_route")).put("wptypeextsvlist", extList(x));
				break;
			}
			case "recvorder/bindrecvorder": {
				JSONObject x = lookup(c.need("orderid"));
				if (x == null) throw new Err(-21, "订单不存在");
				s.checkSms(x.getString("recvmobile"), c.s("smscode"));
				if (!recv(x, c.u)) x.getJSONArray("_recv").put(c.u.id());
				x.put("recvorderid", c.u.id());
				break;
			}
			// ---- couriers
			case "courier/getcourierlist": {
				String city = c.s("cityid"), kw = c.s("keyword");
				int sf = c.i("serviceflag", -1), lorry = c.i("lorry_models", 0);
				double lat = c.d("userlat"), lng = c.d("userlng");
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject k : couriers) {
					if (!city.isEmpty() && !city.equals("0") && !city.equals(k.getString("cityid"))) continue;
					if (sf >= 0 && sf <= 3 && k.getInt("serviceflag" + sf) != 1) continue;
					if (lorry > 0 && k.getInt("lorry_models") < lorry) continue;
					if (!kw.isEmpty() && !(k.getString("rz_name") + k.getString("jobid")).contains(kw)) continue;
					l.add(courier(k, lat, lng));
				}
				if (c.i("nearflag", 0) == 1) l.sort((a, b) -> Double.compare(Double.parseDouble(a.optString("juli")), Double.parseDouble(b.optString("juli"))));
				StubServer.page(c, "courierlist", l);
				break;
			}
			case "courier/getcourierinfo": {
				JSONObject k = StubServer.find(couriers, "courierid", c.need("courierid"));
				if (k == null) throw new Err(4, "配送员不存在");
				o.put("courierinfo", courier(k, 0, 0)).put("commentflag", c.i("commentflag", 0));
				if (c.i("commentflag", 0) == 1) {
					JSONArray l = new JSONArray();
					for (JSONObject cm : comments) if (cm.getString("courierid").equals(k.getString("courierid"))) l.put(StubServer.pub(cm));
					o.put("commentlist", l);
				}
				break;
			}
			// ---- third-party platforms
			case "other/isbindother": {
				JSONObject b = bind(c.u, c.i("systype", 0));
				if (b == null || b.getInt("bindflag") != 1) throw new Err(63, "未绑定平台");
				break;
			}
			case "other/startbindother": {
				int t = systype(c);
				String tok = s.hex(8);
				binds.add(new JSONObject().put("authtokenid", tok).put("_userid", c.u.id()).put("systype", t).put("bindflag", 0));
				o.put("total", 1).put("systype", t).put("authtokenid", tok).put("bindauthurl", "{base}other/auth/" + tok);
				break;
			}
			case "other/querybindother": {
				JSONObject b = StubServer.find(binds, "authtokenid", c.need("authtokenid"));
				if (b == null || b.getLong("_userid") != c.u.id()) throw new Err(4, "授权不存在");
				o.put("total", 1).put("systype", b.getInt("systype")).put("bindflag", b.getInt("bindflag"));
				break;
			}
			case "other/unbindother": {
				int t = systype(c);
				JSONObject b = bind(c.u, t);
				if (b == null) throw new Err(63, "未绑定平台");
				b.put("bindflag", 0);
				c.u.info.put(PLATFORM[t] + "_bindflag", 0).put(PLATFORM[t] + "_bindtime", "");
				o.put("systype", t).put("unbindauthurl", "{base}other/unbind/" + b.getString("authtokenid"));
				break;
			}
			case "other/getotherorderlist": {
				int t = systype(c);
				if (bind(c.u, t) == null) throw new Err(63, "未绑定平台");
				StubServer.page(c, "otherorderlist", otherPending(c.u, t));
				o.put("shopflag", c.i("shopflag", 0)).put("othershopinfo", s.seed.getJSONObject("othershops").getJSONObject("" + t));
				break;
			}
			case "other/getothershopinfo": {
				int t = systype(c);
				if (bind(c.u, t) == null) throw new Err(63, "未绑定平台");
				o.put("othershopinfo", s.seed.getJSONObject("othershops").getJSONObject("" + t));
				break;
			}
			case "other/setotherorderauto": {
				int f = c.i("autoflag", 0);
				if (f != 0 && f != 1) throw new Err(4, "参数错误");
				c.u.info.put("otherautoflag", f);
				if (f == 1) for (int t = 1; t <= 3; t++) if (bind(c.u, t) != null) dispatch(c.u, t);
				break;
			}
			default: return false;
		}
		return true;
	}

	// ------------------------------------------------------------------ quotes and requests
	/** svpriceinfo worked out from distance, goods type, weight, car type, stops, COD and the city's rate. */
	JSONObject quote(Ctx c) throws JSONException {
		JSONObject q = c.q;
		JSONObject city = s.city(c.s("cityid"), c.d("mylat"), c.d("mylng"));
		int sf = c.i("serviceflag", 0);
		JSONObject wt = wptype(c.s("wptypeid"), sf, c.i("lorry_models", 0));
		double lat = c.d("mylat"), lng = c.d("mylng"), m = 0;
		List<double[]> stops = new ArrayList<>();
		if (c.d("recvlat") != 0 || c.d("recvlng") != 0) stops.add(new double[] {c.d("recvlat"), c.d("recvlng")});
		JSONArray nodes = q.optJSONArray("childnodelist");
		long ds = c.l("daishoumoney");
		for (int i = 0; nodes != null && i < nodes.length(); i++) {
			JSONObject n = nodes.getJSONObject(i);
			stops.add(new double[] {n.optDouble("nodelat", 0), n.optDouble("nodelng", 0)});
			ds += n.optLong("nodedaishoumoney", 0);
		}
		for (double[] p : stops) { m += StubServer.dist(lat, lng, p[0], p[1]); lat = p[0]; lng = p[1]; }
		long nav = Math.round(m * s.seed.getDouble("roadFactor"));
		if (nav == 0 && c.l("navdistance") > 0) nav = c.l("navdistance");
		long km = (nav + 999) / 1000;
		long svprice = wt.getLong("minprice") + Math.max(0, km - wt.getInt("minrpks")) * wt.getLong("_kmprice")
				+ Math.max(0, stops.size() - 1) * s.seed.getLong("nodePrice");
		int kg = c.i("wpweight", 0);
		if (wt.getInt("wgmaxkg") > 0 && kg > wt.getInt("wgmaxkg")) throw new Err(4, "超出最大重量" + wt.getInt("wgmaxkg") + "公斤");
		long wg = Math.max(0, kg - wt.getInt("wgminkg")) * wt.getLong("_kgprice");
		JSONObject pr = s.priceRate(city);
		return new JSONObject().put("serviceflag", sf).put("lorry_models", wt.getInt("lorry_models")).put("childnodenum", nodes == null ? 0 : nodes.length())
				.put("wptypeid", wt.getInt("wptypeid")).put("wptypetype", wt.getInt("type")).put("wptypename", wt.getString("wptypename"))
				.put("wptypecityid", city.getString("cityid")).put("cityid", city.getString("cityid")).put("cityname", city.getString("cityname"))
				.put("districtid", "").put("currtime", StubServer.now()).put("distance", (int) Math.round(m)).put("navdistance", (double) nav)
				.put("duration", (double) Math.round(nav / (sf == 3 ? 8.0 : 5.0))).put("daishoumoney", ds)
				.put("svprice0", svprice + wg).put("bxprice0", wt.getLong("bxprice")).put("daishouprice", ds > 0 ? Math.max(100, ds / 100) : 0)
				.put("wgprice", wg).put("pricerate_type", pr.getInt("type")).put("pricerate_level", pr.getInt("level"))
				.put("pricerate", pr.getString("rate")).put("pricerate_note", pr.getString("note")).put("pricerate_name", pr.getString("name"))
				.put("pricerate_fromhour", pr.getString("fromhour")).put("pricerate_tohour", pr.getString("tohour"));
	}

	JSONObject wptype(String id, int sf, int lorry) throws JSONException {
		JSONObject first = null;
		for (JSONObject w : s.seedList("wptypes")) {
			if (w.getString("wptypeid").equals(id)) return w;
			if (first == null && w.getInt("serviceflag") == sf && (lorry == 0 || w.getInt("lorry_models") == lorry)) first = w;
		}
		if (first == null || (!id.isEmpty() && !id.equals("0") && sf != 3)) throw new Err(4, "物品类型错误"); // freight sends its extra services here
		return first;
	}

	/** A request waiting for a courier, from any of the three request shapes. */
	JSONObject apply(User u, JSONObject q, boolean old) throws JSONException {
		Ctx c = s.new Ctx();
		c.q = q;
		c.u = u;
		String myaddr = c.need("myaddr"), recvaddr = c.need("recvaddr");
		int sf = c.i("serviceflag", c.i("servicetype", 0));
		if (sf < 0 || sf > 3) throw new Err(4, "服务类型错误");
		q.put("serviceflag", sf);
		JSONObject p = quote(c);
		JSONObject city = s.city(p.getString("cityid"), 0, 0);
		if (city.getInt("serviceflag" + sf) != 1) throw new Err(18, city.getString("cityname") + "暂未开通该服务");
		String zd = c.s("zdcourierid");
		JSONObject k = zd.isEmpty() || zd.equals("0") ? null : StubServer.find(couriers, "courierid", zd);
		if (k == null && !zd.isEmpty() && !zd.equals("0")) throw new Err(4, "指定配送员不存在");
		long ext = 0;
		StringBuilder extName = new StringBuilder();
		for (String id : c.s("wptypeextsvid").split(",")) {
			JSONObject e = StubServer.find(s.seedList("extsv"), "wptypeextsvid", id.trim());
			if (e != null) { ext += e.getLong("extsvprice"); extName.append(extName.length() > 0 ? "," : "").append(e.getString("extsvname")); }
		}
		JSONArray nodes = new JSONArray(), in = q.optJSONArray("childnodelist");
		long nodeExt = 0;
		for (int i = 0; in != null && i < in.length(); i++) {
			JSONObject n = in.getJSONObject(i), e = StubServer.find(s.seedList("extsv"), "wptypeextsvid", n.optString("nodewptypeextsvid"));
			nodeExt += e == null ? 0 : e.getLong("extsvprice");
			nodes.put(new JSONObject().put("nodename", n.optString("nodename")).put("nodemobile", n.optString("nodemobile"))
					.put("nodeaddr", n.optString("nodeaddr")).put("noderemark", n.optString("noderemark")).put("noderoom", n.optString("noderoom"))
					.put("nodelat", n.optDouble("nodelat", 0)).put("nodelng", n.optDouble("nodelng", 0))
					.put("nodedaishoumoney", n.optLong("nodedaishoumoney", 0)).put("nodewptypeextsvid", n.optString("nodewptypeextsvid", ""))
					.put("nodewptypeextsvname", e == null ? "" : e.getString("extsvname")).put("nodewptypeextsvprice", e == null ? 0 : e.getLong("extsvprice")));
		}
		double rate = Double.parseDouble(p.getString("pricerate"));
		long tip = Math.round(q.optDouble("dsprice", 0));
		long base = p.getLong("svprice0") + p.getLong("bxprice0") + p.getLong("daishouprice");
		long total = Math.round(base * rate) + ext + nodeExt + tip;
		long now = System.currentTimeMillis(), wait = s.seed.getJSONObject("cfginfo").getInt("svwaittime1") * 60000L;
		JSONObject wt = wptype(String.valueOf(p.getInt("wptypeid")), sf, 0);
		String id = String.valueOf(s.newId());
		JSONObject sv = new JSONObject().put("myserviceid", id).put("userid", u.id()).put("_userid", u.id()).put("serviceflag", sf)
				.put("zdcourierid", k == null ? 0 : k.getLong("courierid")).put("zdcouriername", k == null ? "" : k.getString("rz_name"))
				.put("cityid", city.getString("cityid")).put("cityname", city.getString("cityname"))
				.put("myname", c.s("myname").isEmpty() ? u.info.optString("nickname") : c.s("myname"))
				.put("mymobile", c.s("mymobile").isEmpty() ? u.phone() : c.s("mymobile")).put("myaddr", myaddr).put("myroom", c.s("myroom"))
				.put("mylat", c.d("mylat")).put("mylng", c.d("mylng")).put("recvname", c.s("recvname")).put("recvmobile", c.s("recvmobile"))
				.put("recvaddr", recvaddr).put("recvroom", c.s("recvroom")).put("recvlat", c.d("recvlat")).put("recvlng", c.d("recvlng"))
				.put("bxtypeid", c.i("bxtypeid", 0)).put("taketime", !c.s("taketime").isEmpty() ? c.s("taketime") : c.s("taketime_from").isEmpty() ? "立即取件" : c.s("taketime_from"))
				.put("taketime_from", c.s("taketime_from")).put("taketime_to", c.s("taketime_to").isEmpty() ? StubServer.now() : c.s("taketime_to")) // "at once": by now
				.put("wptypeid", wt.getInt("wptypeid")).put("wptypename", wt.getString("wptypename")).put("wptypetype", wt.getInt("type"))
				.put("wptypeextsvid", c.s("wptypeextsvid")).put("wptypeextsvname", extName.toString()).put("wptypeextsvprice", ext)
				.put("childnodenum", nodes.length()).put("childnodedaishoumoney", p.getLong("daishoumoney") - c.l("daishoumoney"))
				.put("childnodeextsvprice", nodeExt).put("arrivaltime", c.l("arrivaltime")).put("svendtime", StubServer.time(now + wait))
				.put("_tend", now + wait).put("_tstart", now).put("pushcouriernum", 0).put("pushcouriermore", 0).put("svstatus", 0)
				.put("svstatustime", StubServer.now()).put("svcourierid", "").put("svcouriername", "").put("orderid", "")
				.put("navdistance", (long) p.getDouble("navdistance")).put("daishoumoney", c.l("daishoumoney")).put("sourceflag", 0)
				.put("svpscompid", "").put("sourcedataid", c.s("sourcedataid")).put("extseq", c.s("extseq")).put("extfile", "")
				.put("receiveway", 0).put("signcodeflag", c.i("signcodeflag", 0)).put("svprice", p.getLong("svprice0"))
				.put("bxprice", p.getLong("bxprice0")).put("dsprice", tip).put("daishouprice", p.getLong("daishouprice"))
				.put("lorry_models", p.getInt("lorry_models")).put("wpweight", c.i("wpweight", 0)).put("createtime", StubServer.now())
				.put("shopname", c.s("shopname")).put("goodsname", c.s("goodsname")).put("goodsprice", c.l("goodsprice"))
				.put("pricerate", p.getString("pricerate")).put("pricerate_type", p.getInt("pricerate_type"))
				.put("pricerate_level", p.getInt("pricerate_level")).put("pricerate_money", Math.round(base * rate) - base)
				.put("mydistrictid", "").put("recvdistrictid", "").put("redfxflag", 0).put("redfxtime", "")
				.put("myotherorderid", c.s("myotherorderid")).put("othersystype", c.i("othersystype", 0)).put("third_trade_no", "")
				.put("is_first_lost", 0).put("_nodes", nodes).put("_ordermoney", total).put("_paid", false).put("_old", old);
		sv.put("pushcouriernum", k != null ? 1 : nearby(sv).size());
		services.add(sv);
		if (!c.s("myotherorderid").isEmpty()) {
			JSONObject oo = StubServer.find(others, "otherorderid", c.s("myotherorderid"));
			if (oo != null) oo.put("_done", true);
		}
		return sv;
	}

	/** 0 waiting, 1 taken by a courier, 2 cancelled, 3 nobody took it in time (as WaitOffAdapter reads them). */
	int svstate(JSONObject sv) throws JSONException {
		long now = System.currentTimeMillis();
		if (sv.getInt("svstatus") == 0 && now > sv.getLong("_tend")) sv.put("svstatus", 3).put("svstatustime", StubServer.now()).put("is_first_lost", 1);
		sv.put("svendtime_sec", (int) Math.max(0, (sv.getLong("_tend") - now) / 1000)).put("passedtime_sec", (int) ((now - sv.getLong("_tstart")) / 1000));
		return sv.getInt("svstatus");
	}

	JSONObject service(Ctx c) throws JSONException {
		String id = c.s("myserviceid");
		JSONObject sv = null;
		for (JSONObject x : services)
			if (mine(x, c.u) && (id.isEmpty() ? x.getInt("svstatus") == 0 || x.getInt("svstatus") == 3 : x.getString("myserviceid").equals(id))) sv = x;
		if (sv == null) throw new Err(4, "订单不存在");
		return sv;
	}

	List<JSONObject> nearby(JSONObject sv) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject k : couriers)
			if (k.getString("cityid").equals(sv.getString("cityid")) && k.getInt("serviceflag" + sv.getInt("serviceflag")) == 1
					&& k.getInt("lorry_models") >= sv.getInt("lorry_models")) l.add(k);
		l.sort((a, b) -> Double.compare(StubServer.dist(a.optDouble("currlat"), a.optDouble("currlng"), sv.optDouble("mylat"), sv.optDouble("mylng")),
				StubServer.dist(b.optDouble("currlat"), b.optDouble("currlng"), sv.optDouble("mylat"), sv.optDouble("mylng"))));
		return l;
	}

	// ------------------------------------------------------------------ courier work
	/** Moves a request, order, withdrawal or invoice one state on, as the server's couriers and staff do. */
	String advance(String id) {
		try {
			JSONObject sv = StubServer.find(services, "myserviceid", id);
			if (sv != null && svstate(sv) != 1) {
				if (svstate(sv) != 0) throw new Err(18, "request " + id + " is not waiting (svstatus " + sv.getInt("svstatus") + ")");
				return "order " + accept(sv).getString("orderid") + " " + STATE[0];
			}
			JSONObject x = sv != null ? StubServer.find(orders, "orderid", sv.getString("orderid")) : lookup(id);
			if (x == null) return s.money.advance(id);
			int os = x.getInt("orderstatus");
			JSONObject k = StubServer.find(couriers, "courierid", x.getString("courierid"));
			User u = s.users.get(x.getLong("_userid"));
			if (os == 0) {
				x.put("orderstatus", 2).put("pickuptime", StubServer.now()).put("goodsbbflag", x.getInt("serviceflag") == 1 ? 1 : 0)
						.put("goodsbbtime", x.getInt("serviceflag") == 1 ? StubServer.now() : "").put("pickupimg1", "{base}img/pickup" + id + ".png");
				x.put("yjsigntime", StubServer.time(System.currentTimeMillis() + x.getLong("navdistance") * 200)); // expected arrival at 5 m/s
				route(x, x.getDouble("mylat"), x.getDouble("mylng"), x.getString("myaddr"));
				s.push(u, "配送员已取件", "订单" + x.getString("ordernumber") + "正在配送中", x.getLong("orderid"));
			} else if (os == 2) {
				x.put("orderstatus", 4).put("yjsigntime", StubServer.now());
				route(x, x.getDouble("recvlat"), x.getDouble("recvlng"), x.getString("recvaddr"));
				if (k != null) k.put("ordersign_num", k.getInt("ordersign_num") + 1);
				u.info.put("userexp", u.info.optLong("userexp") + 10);
				s.push(u, "订单已送达", "订单" + x.getString("ordernumber") + "已签收", x.getLong("orderid"));
				if (u.referrer > 0 && done(u) == 1) s.money.reward(s.users.get(u.referrer), u);
			} else if (os == 4 && x.getInt("ordersvtype") > 0 && x.getInt("ordersvcheckflag") == 0) {
				x.put("orderstatus", 5).put("ordersvcheckflag", 1).put("ordersvchecktime", StubServer.now());
				JSONObject r = StubServer.find(reqs, "reqid", x.getString("ordersvreqid"));
				if (r != null) r.put("checkflag", 1).put("checknote", "审核通过").put("checktime", StubServer.now());
			} else {
				throw new Err(18, "order " + x.getString("orderid") + " has no next state (orderstatus " + os + ")");
			}
			x.put("orderstatustime", StubServer.now());
			for (int i = 0; i < x.getJSONArray("_nodes").length(); i++)
				x.getJSONArray("_nodes").getJSONObject(i).put("nodestatus", x.getInt("orderstatus")).put("nodestatustime", StubServer.now());
			return "order " + x.getString("orderid") + " " + STATE[x.getInt("orderstatus")];
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A courier takes the request: it becomes an order waiting for pick-up. */
	JSONObject accept(JSONObject sv) throws JSONException {
		JSONObject k = sv.getLong("zdcourierid") != 0 ? StubServer.find(couriers, "courierid", sv.getLong("zdcourierid")) : null;
		if (k == null) {
			List<JSONObject> l = nearby(sv);
			if (l.isEmpty()) throw new Err(18, "no courier serves this request");
			k = l.get(0);
		}
		JSONObject x = new JSONObject(sv.toString());
		for (String key : new String[] {"svendtime", "svstatus", "svstatustime", "svcourierid", "svcouriername", "pushcouriernum",
				"pushcouriermore", "svendtime_sec", "passedtime_sec", "is_first_lost", "zdcourierid", "zdcouriername"}) x.remove(key);
		String oid = String.valueOf(s.newId());
		x.put("orderid", oid).put("ordernumber", "MSD" + StubServer.today().replace("-", "") + oid).put("courierid", k.getString("courierid"))
				.put("courier_name", k.getString("rz_name")).put("courier_mobile", k.getString("rz_phone")).put("courier_photo", k.getString("rz_photo"))
				.put("courier_curraddr", k.getString("curraddr")).put("courier_currlat", k.getDouble("currlat")).put("courier_currlng", k.getDouble("currlng"))
				.put("courier_curraddrtime", StubServer.now()).put("courier_commentnum", k.getInt("comment_num"))
				.put("courier_commentstars", k.getInt("comment_stars")).put("pscompid", "").put("orderstatus", 0)
				.put("orderstatustime", StubServer.now()).put("orderstatuscause", "").put("ordertime", StubServer.now())
				.put("ordermoney", sv.getLong("_ordermoney")).put("commentflag", 0).put("comment_stars", 0).put("ordersvtype", 0)
				.put("ordersvtypetime", "").put("ordersvreqid", "").put("ordersvcheckflag", 0).put("ordersvchecktime", "")
				.put("svgobacktype", 0).put("ordersvgoback", 0).put("fatherorderid", "").put("suborderid", "").put("ordersvgobacktime", "")
				.put("gobackmainorderflag", 0).put("gobacksuborderflag", 0).put("pickuptime", "0000-00-00 00:00:00").put("yjsigntime", "0000-00-00 00:00:00")
				.put("goodsbbflag", 0).put("goodsbbprice", 0).put("goodsbbtime", "").put("ds_paytype", 0).put("ds_paytime1", "")
				.put("ds_userid", "").put("recvorderid", 0).put("nodeid", 0).put("cancel_fine_flag", 0).put("cancel_fine_money", 0)
				.put("cancel_fine_time", "").put("requsertype", 0).put("payauth", 0).put("orderseq", "MSD" + StubServer.today().replace("-", "") + oid).put("ordertdnum", 1)
				.put("childnodestatus", 0).put("_sign", String.format("%06d", s.rnd.nextInt(1_000_000))).put("_route", new JSONArray())
				.put("_recv", new JSONArray());
		for (int i = 1; i <= 4; i++) x.put("pickupimg" + i, "");
		if (!x.has("paymoney")) x.put("paymoney", 0).put("paytype", 0).put("paytime1", "").put("voucherid", "").put("voucherprice", 0);
		JSONArray nodes = x.getJSONArray("_nodes");
		for (int i = 0; i < nodes.length(); i++)
			nodes.getJSONObject(i).put("nodeid", s.newId()).put("orderid", oid).put("nodesigncodeflag", x.getInt("signcodeflag"))
					.put("nodesigncode", String.format("%06d", s.rnd.nextInt(1_000_000))).put("nodestatus", 0).put("nodestatustime", StubServer.now())
					.put("nodestatuscause", "").put("nodelistno", i + 1).put("nodenavdistance", 0).put("nodeds_userid", "").put("nodeds_paytype", 0)
					.put("nodeds_paytime1", "").put("compre_time", "").put("show_type", 0).put("requsertype", 0).put("ordersvtype", 0);
		// taken at once: the courier is due at the sender after the ride there (road distance at 5 m/s)
		if (x.getString("taketime_to").isEmpty()) x.put("taketime_to", StubServer.time(System.currentTimeMillis()
				+ Math.round(StubServer.dist(k.getDouble("currlat"), k.getDouble("currlng"), x.getDouble("mylat"), x.getDouble("mylng")) * s.seed.getDouble("roadFactor") * 200)));
		route(x, k.getDouble("currlat"), k.getDouble("currlng"), k.getString("curraddr"));
		orders.add(x);
		sv.put("svstatus", 1).put("svstatustime", StubServer.now()).put("svcourierid", k.getString("courierid"))
				.put("svcouriername", k.getString("rz_name")).put("orderid", oid);
		k.put("ordermake_num", k.getInt("ordermake_num") + 1);
		s.push(s.users.get(sv.getLong("_userid")), "配送员已接单", k.getString("rz_name") + "已接单，正在赶来取件", Long.parseLong(oid));
		return x;
	}

	void route(JSONObject x, double lat, double lng, String addr) throws JSONException {
		x.getJSONArray("_route").put(new JSONObject().put("dataid", s.newId()).put("lat", lat).put("lng", lng).put("addr", addr).put("createtime", StubServer.now()));
		x.put("courier_currlat", lat).put("courier_currlng", lng).put("courier_curraddr", addr).put("courier_curraddrtime", StubServer.now());
	}

	void applySv(Ctx c) throws JSONException {
		int t = c.i("ordersvtype", 0);
		JSONObject x = order(c.need("orderid"), c.u, t == 0); // the receiver may send the goods back too
		int os = x.getInt("orderstatus");
		if (t < 0 || t > 3) throw new Err(4, "服务类型错误");
		if (os == 9 || x.getInt("ordersvtype") != 0) throw new Err(18, "该订单不能再申请服务");
		String rid = String.valueOf(s.newId());
		JSONObject r = new JSONObject().put("reqid", rid).put("_userid", c.u.id()).put("_orderid", x.getString("orderid"))
				.put("reqordersvtype", t).put("reqordersvsubtype", c.i("ordersvsubtype", 0)).put("reqnote", c.s("reqnote"))
				.put("reqcreatetime", StubServer.now()).put("checkflag", 0).put("checknote", "").put("checktime", "")
				.put("courier_name", x.getString("courier_name")).put("myaddr", x.getString("myaddr")).put("recvaddr", x.getString("recvaddr"))
				.put("orderseq", x.getString("ordernumber")).put("requsertype", 0).put("serviceflag", x.getInt("serviceflag"));
		s.images(r, "reqimg", c.s("reqimg"));
		reqs.add(r);
		x.put("ordersvtype", t).put("ordersvtypetime", StubServer.now()).put("ordersvreqid", rid).put("ordersvcheckflag", 0);
		JSONObject sub = x;
		if (t == 0) {
			// sending the goods back (ordersvtype 0 in the app): a linked order from the receiver back to the sender, owned and paid by who asked
			sub = new JSONObject(x.toString());
			String sid = String.valueOf(s.newId());
			sub.put("orderid", sid).put("ordernumber", "MSD" + StubServer.today().replace("-", "") + sid).put("fatherorderid", x.getString("orderid"))
					.put("ordersvgoback", 1).put("svgobacktype", 1).put("gobacksuborderflag", 1).put("ordersvtype", 0).put("ordersvreqid", "")
					.put("myaddr", x.getString("recvaddr")).put("mylat", x.getDouble("recvlat")).put("mylng", x.getDouble("recvlng"))
					.put("recvaddr", x.getString("myaddr")).put("recvlat", x.getDouble("mylat")).put("recvlng", x.getDouble("mylng"))
					.put("recvname", x.getString("myname")).put("recvmobile", x.getString("mymobile")).put("orderstatus", x.getInt("orderstatus") == 0 ? 0 : 2)
					.put("ordersvgobacktime", StubServer.now()).put("_route", new JSONArray()).put("_nodes", new JSONArray()).put("_recv", new JSONArray())
					.put("paymoney", 0).put("paytype", 0).put("paytime1", "").put("voucherid", "").put("voucherprice", 0).put("commentflag", 0)
					.put("_userid", c.u.id()).put("_paid", false).put("myserviceid", ""); // paying it pays no order of the first request
			orders.add(sub);
			x.put("suborderid", sid).put("gobackmainorderflag", 1).put("ordersvgobacktime", StubServer.now());
		}
		c.out.put("suborderinfo", view(sub, c.u));
	}

	// ------------------------------------------------------------------ views
	/** orderinfo as the viewer sees it, with what they may do now. */
	JSONObject view(JSONObject x, User u) throws JSONException {
		JSONObject v = StubServer.pub(x);
		boolean mine = mine(x, u), to = recv(x, u);
		int os = x.getInt("orderstatus");
		boolean paid = x.optBoolean("_paid");
		v.put("can_cancel", mine && os == 0 ? 1 : 0).put("can_pay", mine && !paid && os != 9 && x.getInt("ordersvgoback") == 0 ? 1 : 0)
				.put("can_comment", mine && (os == 4 || os == 5) && x.getInt("commentflag") == 0 ? 1 : 0)
				.put("can_applysv", mine && os != 9 && x.getInt("ordersvtype") == 0 ? 1 : 0)
				.put("can_complain", mine && os != 9 && StubServer.find(complaints, "orderid", x.getString("orderid")) == null ? 1 : 0)
				.put("can_dspay", to && x.getLong("daishoumoney") > 0 && x.getString("ds_paytime1").isEmpty() && os != 9 ? 1 : 0)
				.put("can_sign", to && os == 2 ? 1 : 0);
		if (os == 0 && v.getInt("can_pay") == 1) v.put("orderstatus", 1).put("paymoney", x.getLong("ordermoney")); // the owner sees an unpaid order waiting for pick-up as 1 (待支付), with what it owes
		// older clients read these names
		v.put("serviceid", x.optString("myserviceid")).put("servicetype", x.getInt("serviceflag")).put("juli", x.optLong("navdistance"))
				.put("bxtypename", "").put("svstatus", 1).put("goodsprice", x.optLong("goodsprice")).put("refundflag", os == 9 && paid ? 1 : 0)
				.put("refundfee", os == 9 && paid ? x.getLong("paymoney") - x.getLong("cancel_fine_money") : 0).put("refundfine", x.getLong("cancel_fine_money"))
				.put("refundtime", os == 9 ? x.getString("orderstatustime") : "").put("refundcause", os == 9 ? x.getString("orderstatuscause") : "")
				.put("dspayorderflag", x.getString("ds_paytime1").isEmpty() ? 0 : 1).put("orderrouteflag", x.getJSONArray("_route").length() > 0 ? 1 : 0);
		for (int t = 1; t <= 3; t++) v.put("applyordersv" + t + "flag", v.getInt("can_applysv")); // the old order detail's after-sale picker
		if (to && !mine) v.put("signcode", x.getString("_sign"));
		return v;
	}

	/** resporderinfo (Gson: wptypeid is an int there). */
	JSONObject recvView(JSONObject x, User u) throws JSONException {
		return view(x, u).put("wptypeid", x.getInt("wptypeid")).put("recvorderid", x.getString("orderid")); // the app opens it by recvorderid
	}

	JSONArray nodes(JSONObject x, JSONObject order, User u) throws JSONException {
		JSONArray a = new JSONArray(), in = x.getJSONArray("_nodes");
		for (int i = 0; i < in.length(); i++) {
			JSONObject n = new JSONObject(in.getJSONObject(i).toString());
			boolean to = order != null && u != null && u.phone().equals(n.optString("nodemobile"));
			if (!to && order != null && !mine(order, u)) n.remove("nodesigncode");
			n.put("can_nodedspay", to && n.optLong("nodedaishoumoney") > 0 && n.optString("nodeds_paytime1").isEmpty() ? 1 : 0)
					.put("can_nodesign", to && order.getInt("orderstatus") == 2 ? 1 : 0);
			a.put(n);
		}
		return a;
	}

	JSONArray extList(JSONObject x) throws JSONException {
		JSONArray a = new JSONArray();
		for (String id : x.getString("wptypeextsvid").split(",")) {
			JSONObject e = StubServer.find(s.seedList("extsv"), "wptypeextsvid", id.trim());
			if (e != null) a.put(new JSONObject().put("wptypeextsvid", e.getString("wptypeextsvid")).put("wptypeextsvname", e.getString("extsvname"))
					.put("wptypeextsvprice", e.getLong("extsvprice")).put("createtime", x.getString("createtime")));
		}
		return a;
	}

	JSONObject courier(JSONObject k, double lat, double lng) throws JSONException {
		return StubServer.pub(k).put("juli", String.valueOf(lat == 0 && lng == 0 ? -1 : Math.round(StubServer.dist(lat, lng, k.getDouble("currlat"), k.getDouble("currlng")))))
				.put("svrstatus", 1).put("updatetime", StubServer.now()).put("myservice_date", StubServer.today()).put("mysvnum", 0)
				.put("orderpay_num", k.getInt("ordermake_num")).put("orderlost_num", 0);
	}

	// ------------------------------------------------------------------ lookups
	boolean mine(JSONObject x, User u) { return u != null && x.optLong("_userid") == u.id(); }

	/** Addressed to the user: receiver's phone, one of the stops, or bound with the receiver's SMS code. */
	boolean recv(JSONObject x, User u) throws JSONException {
		if (u == null) return false;
		if (u.phone().equals(x.getString("recvmobile"))) return true;
		JSONArray n = x.getJSONArray("_nodes"), b = x.getJSONArray("_recv");
		for (int i = 0; i < n.length(); i++) if (u.phone().equals(n.getJSONObject(i).optString("nodemobile"))) return true;
		for (int i = 0; i < b.length(); i++) if (b.getLong(i) == u.id()) return true;
		return false;
	}

	JSONObject lookup(String id) {
		for (JSONObject x : orders) if (x.optString("orderid").equals(id) || x.optString("ordernumber").equals(id)) return x;
		return null;
	}

	/** The user's order (or, if mayRecv, one addressed to them). */
	JSONObject order(String id, User u, boolean mayRecv) throws JSONException {
		JSONObject x = lookup(id);
		if (x == null || !(mine(x, u) || (mayRecv && recv(x, u)))) throw new Err(4, "订单不存在");
		return x;
	}

	List<JSONObject> related(String myserviceid) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject x : services) if (x.optString("myserviceid").equals(myserviceid)) l.add(x);
		for (JSONObject x : orders) if (x.optString("myserviceid").equals(myserviceid) && x.optInt("ordersvgoback") == 0) l.add(x);
		return l;
	}

	int done(User u) throws JSONException {
		int n = 0;
		for (JSONObject x : orders) if (mine(x, u) && x.getInt("orderstatus") >= 4 && x.getInt("orderstatus") != 9) n++;
		return n;
	}

	void counts(User u, JSONObject j) throws JSONException {
		int send = 0, sendSign = 0, rc = 0, rcSign = 0;
		for (JSONObject x : orders) {
			boolean d = x.getInt("orderstatus") == 4 || x.getInt("orderstatus") == 5;
			if (mine(x, u)) { send++; if (d) sendSign++; } else if (recv(x, u)) { rc++; if (d) rcSign++; }
		}
		int made = 0;
		for (JSONObject sv : services) if (mine(sv, u)) made++;
		j.put("sendthing_num", send).put("sendsign_num", sendSign).put("recvthing_num", rc).put("recvsign_num", rcSign).put("ordermake_num", made);
	}

	/** Buy-for-me market feed: the city's recent buy-for-me orders, then the seed's. */
	List<JSONObject> market(String city) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject x : orders)
			if (x.getInt("serviceflag") == 1 && (city.isEmpty() || city.equals(x.getString("cityid")))) {
				User u = s.users.get(x.getLong("_userid"));
				l.add(0, new JSONObject().put("username", StubServer.mask(u.phone())).put("shopname", x.getString("shopname"))
						.put("goodsname", x.getString("goodsname")).put("svtime", x.getString("createtime")));
			}
		l.addAll(s.seedList("dgmarket"));
		return l;
	}

	// ------------------------------------------------------------------ third-party platforms
	int systype(Ctx c) {
		int t = c.i("systype", 0);
		if (t < 1 || t > 3) throw new Err(4, "平台类型错误");
		return t;
	}

	JSONObject bind(User u, int t) throws JSONException {
		for (JSONObject b : binds) if (b.getLong("_userid") == u.id() && b.getInt("systype") == t && b.getInt("bindflag") == 1) return b;
		return null;
	}

	List<JSONObject> otherPending(User u, int t) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject oo : others) if (oo.getLong("_userid") == u.id() && oo.getInt("_systype") == t && !oo.optBoolean("_done")) l.add(oo);
		return l;
	}

	/** Auto-dispatch: each pending platform order becomes a request from the shop to its customer. */
	void dispatch(User u, int t) throws JSONException {
		JSONObject shop = s.seed.getJSONObject("othershops").getJSONObject("" + t);
		for (JSONObject oo : otherPending(u, t))
			apply(u, new JSONObject().put("serviceflag", 0).put("cityid", shop.getString("cityid")).put("myname", shop.getString("othershopname"))
					.put("mymobile", shop.getString("mobile")).put("myaddr", shop.getString("address")).put("mylat", shop.getDouble("lat"))
					.put("mylng", shop.getDouble("lng")).put("recvname", oo.getString("recvname")).put("recvmobile", oo.getString("recvmobile"))
					.put("recvaddr", oo.getString("recvaddr")).put("recvlat", oo.getDouble("recvlat")).put("recvlng", oo.getDouble("recvlng"))
					.put("myotherorderid", oo.getString("otherorderid")).put("othersystype", t).put("shopname", shop.getString("othershopname")), false);
	}

	/** The platform's authorisation page (other/auth/TOKEN?ok=1) and unbind confirmation. */
	Object[] authPage(String[] p, Map<String, String> qp) throws JSONException {
		if (p.length < 3) return null;
		JSONObject b = StubServer.find(binds, "authtokenid", p[2]);
		if (b == null) return null;
		User u = s.users.get(b.getLong("_userid"));
		int t = b.getInt("systype");
		if (p[1].equals("unbind")) return StubServer.page("解除绑定", "店铺已解除绑定");
		if (!"1".equals(qp.get("ok"))) return StubServer.page("店铺授权", "<a href='?ok=1'>同意授权 " + s.seed.getJSONObject("othershops").getJSONObject("" + t).getString("othershopname") + "</a>");
		if (b.getInt("bindflag") == 0) {
			JSONObject old = bind(u, t);
			if (old != null) old.put("bindflag", 0);
			b.put("bindflag", 1).put("bindtime", StubServer.now());
			u.info.put(PLATFORM[t] + "_bindflag", 1).put(PLATFORM[t] + "_bindtime", StubServer.now());
			for (JSONObject so : s.seedList("otherorders"))
				others.add(new JSONObject(so.toString()).put("otherorderid", String.valueOf(s.newId())).put("_userid", u.id()).put("_systype", t));
			if (u.info.optInt("otherautoflag") == 1) dispatch(u, t);
		}
		return StubServer.page("店铺授权", "授权成功，请返回应用");
	}

	Object[] redfxPage(String code) throws JSONException {
		JSONObject r = redfx.get(code);
		if (r == null) return null;
		return StubServer.page("红包", r.getInt("left") > 0 ? "恭喜获得" + r.getLong("price") / 100 + "元红包，在应用中兑换红包码：" + code : "红包已领完");
	}

	void state(JSONObject o) throws JSONException {
		o.put("services", new JSONArray(services.toString())).put("orders", new JSONArray(orders.toString()))
				.put("comments", StubServer.list(comments)).put("orderreqs", StubServer.list(reqs)).put("complaints", new JSONArray(complaints.toString()))
				.put("otherbinds", new JSONArray(binds.toString())).put("otherorders", new JSONArray(others.toString()));
	}
}
