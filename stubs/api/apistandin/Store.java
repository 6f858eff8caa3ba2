/*
 * Stand-in for the app's backend, part 2: the in-memory data (users, SMS codes, carports, rent
 * listings, demands, orders, wallet, coupons, messages, complaints, carport pictures) and one handler per path.
 * Money in cents (fixed-carport amounts in yuan, as the app shows them), times in ms.
 * The app config (sys/find_sys_datas) takes each SYS value from the JVM property "sys.<key>" when set, read at each request.
 */
package apistandin;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

final class Store {
	static final class Req {
		final Map<String, String> p;
		Req(Map<String, String> p) { this.p = p; }
		String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
		double d(String k) { return s(k).isEmpty() ? 0 : Double.parseDouble(s(k)); }
		long l(String k) { return (long) d(k); }
		int i(String k) { return (int) d(k); }
	}

	static final class Fail extends RuntimeException {
		final String code;
		Fail(String code, String message) { super(message, null, false, false); this.code = code; }
	}

	static final long MIN_WITHDRAW = 100, NEARBY_PUSH_RADIUS = 3000;
	static final String NOTICE = "发布闲置车位，轻松赚取租金";
	static final JSONObject SYS = J("a_download", "http://api.app.example/app-api/download/app.apk", "a_min_ver", "1.9.2",
			"a_latest_ver", "1.9.2", "a_has_new_ver_alert", "0", "a_has_new_ver_alert_every_time", "0",
			"a_download_beta", "http://api.app.example/app-api/download/app_beta.apk", "a_min_ver_beta", "1.9.2",
			"a_latest_ver_beta", "1.9.2", "a_has_new_ver_alert_beta", "0", "a_has_new_ver_alert_every_time_beta", "0",
			"share_url", "http://api.app.example/app-api/share.html", "ads_control", 0, "ads_link_url", "", "ads_pic", "",
			"activity_url", "");
	static final String ACCOUNT = "token,user_id,login_pwd_set,pay_pwd_set,mobile,head_pic,id_card,id_card_name,user_type,car_info,alipay_account_info,lat,lng";
	static final List<String> TEXT = Arrays.asList("location_name", "content");

	private final Map<String, Map<String, JSONObject>> tables = new HashMap<>();
	private final Map<String, Function<Req, JSONObject>> routes = new HashMap<>();
	private final Map<String, byte[]> pics = new HashMap<>();
	private final Random random = new Random();
	private long seq = 10000;

	Store() {
		on("verification/create_verification_code_before_login.json", this::smsCode);
		on("user/register_by_mobile.json", this::register);
		on("user/login_by_mobile.json", this::login);
		on("user/register_by_third_account.json", this::registerThird);
		on("user/login_by_third_account.json", this::loginThird);
		on("user/reset_login_pwd.json", this::resetPwd);
		on("user/modify_login_pwd.json", this::modifyPwd);
		on("user/logout.json", r -> { me(r).remove("token"); return null; });
		on("user/modify_user_info.json", r -> { upd(me(r), "id_card_name", r.s("id_card_name"), "id_card", r.s("id_card")); return null; });
		on("user/modify_car_info.json", this::carInfo);
		on("sys/find_sys_datas.json", r -> { JSONObject s = new JSONObject(new LinkedHashMap<>(SYS)); for (String k : SYS.keySet()) if (System.getProperty("sys." + k) != null) s.put(k, System.getProperty("sys." + k)); return J("sys_datas", s); });
		on("sys/create_feedback.json", this::feedback);
		on("activity/find_show_scroll_bars.json", this::scrollBars);
		on("message/find_messages.json", r -> J("message_list", page(mine("message", me(r)), r)));
		on("message/get_unread_message_count.json", r -> J("unread_msg_count", mine("message", me(r)).stream().filter(x -> !x.getBooleanValue("read")).count()));
		on("message/modify_all_message_read.json", r -> { for (JSONObject m : mine("message", me(r))) m.put("read", true); return null; });
		on("account/get_user_account.json", this::userAccount);
		on("account/apply_withdraw_money.json", this::withdraw);
		on("account/find_account_detail_list.json", r -> J("account_detail_list", page(mine("ledger", me(r)), r)));
		on("account/find_withdraw_money_records.json", r -> J("withdraw_money_records", page(mine("withdraw", me(r)), r)));
		on("account/bind_alipay_account.json", this::bindAlipay);
		on("pay/alipay_notify", this::alipayNotify);
		on("pay/deposit", this::deposit);
		on("pay/find_pay_channel.json", this::payChannel);
		on("discount/get_free_discount.json", r -> J("count", coupons(me(r)).size()));
		on("discount/coupons", r -> J("discount_coupons", slice(coupons(me(r)), r.i("start_row"), size(r))));
		on("discount/exchange", this::exchange);
		on("carport/find_map_carports.json", r -> J("carport_list", near(carports(), r, r.d("distance"))));
		on("carport/find_carports_by_search.json", r -> J("carport_list", byDistance(near(carports(), r, 0), r)));
		on("carport/find_more_carports.json", r -> J("carport_list", slice(near(carports(), r, 0), r.i("start_row"), size(r))));
		on("carport/get_carport_detail.json", this::carportDetail);
		on("carport/get_owner_carport_info.json", this::ownerCarport);
		on("carport/get_map_owner_carport_info.json", this::ownerCarport);
		on("carport/modify_carport_online.json", this::carportOnline);
		on("carport/create_carport.json", this::createCarport);
		on("carport/modify_carport_offline.json", this::carportOffline);
		on("carport/order/create_carport_order_and_lock.json", this::lockCarport);
		on("carport/order/create_pay_info_for_order.json", this::payByAlipay);
		on("carport/order/create_pay_for_order.json", this::payByBalance);
		on("carport/order/get_car_owner_order_detail.json", r -> J("order_detail", cView(order(r, null))));
		on("carport/order/get_carport_owner_order_detail.json", r -> J("order_detail", cView(order(r, null))));
		on("carport/order/close_carport_order.json", this::closeOrder);
		on("reservation/create_reservation.json", this::createReservation);
		on("reservation/get_own_reservation.json", r -> { JSONObject u = who(r, true); return J("reservation", u == null ? J("have_reservation", 0) : ownReservation(u)); });
		on("reservation/give_up_reservation.json", r -> endReservation(r, 0));
		on("reservation/close_overtime_reservation.json", r -> endReservation(r, 1));
		on("reservation/find_map_reservations.json", r -> J("reservations", near(openReservations(r), r, r.d("distance"))));
		on("reservation/find_reservations_by_page.json", r -> J("reservations", byDistance(near(openReservations(r), r, 0), r)));
		on("reservation/get_reservation_detail.json", this::reservationDetail);
		on("reservation/modify_read_open.json", r -> { upd(me(r), "read_open", 1, "read_lat", r.d("lat"), "read_lng", r.d("lng"), "read_location", r.s("location_name")); return null; });
		on("reservation/modify_read_close.json", r -> { upd(me(r), "read_open", 0); return null; });
		on("reservation/get_read_status.json", r -> J("status", me(r).getIntValue("read_open")));
		on("reservation/order/create_reservation_order.json", this::takeReservation);
		on("reservation/order/find_car_owner_orders.json", r -> J("orders", rOrders(r, "user_id")));
		on("reservation/order/find_car_owner_orders_new.json", r -> J("new_orders", J("orders", rOrders(r, "user_id"), "reservation", ownReservation(me(r)))));
		on("reservation/order/find_carport_owner_orders.json", r -> J("orders", rOrders(r, "owner_id")));
		on("reservation/order/get_car_owner_order_detail.json", r -> J("order_detail", rView(order(r, null))));
		on("reservation/order/get_carport_owner_order_detail.json", r -> J("order_detail", ownerView(rView(order(r, null)))));
		on("reservation/order/apply_cancel_order.json", this::applyCancel);
		on("reservation/order/agree_apply_cancel_order.json", this::agreeCancel);
		on("reservation/order/disagree_apply_cancel_order.json", this::disagreeCancel);
		on("reservation/order/confirm_arrival.json", this::confirmArrival);
		on("reservation/order/modify_carport_confirmed.json", this::placeCarport);
		on("reservation/order/create_complaint.json", this::complain);
		on("reservation/order/find_complaints.json", r -> J("complaints", page(mine("complaint", me(r)), r)));
		on("reservation/order/get_complaint_detail.json", r -> J("complaint_detail", own("complaint", r.s("id"), me(r), "投诉不存在")));
		// the platform's back office (no app screen calls it): the reply to a complaint
		on("admin/reply_complaint.json", r -> { upd(get("complaint", r.s("id"), "投诉不存在"), "complaint_status", 1, "feedback_content", r.s("feedback_content"), "feedback_time", now()); return null; });
		// and its audit of a withdrawal: 1 done, 2 rejected with the reason (the money goes back)
		on("admin/audit_withdraw.json", this::auditWithdraw);
		on("shareLocation/create", r -> { t("location").put(order(r, "user_id").getString("id"), J("lat", r.d("lat"), "lng", r.d("lng"), "create_time", now())); return null; });
		on("shareLocation/obtain", r -> { JSONObject l = t("location").get(order(r, null).getString("id")); return l != null ? l : J("lat", 0, "lng", 0, "create_time", 0); });
		on("carport/share/create_total_carport_share.json", r -> createShare(r, 2));
		on("carport/share/create_share_carport_share.json", r -> createShare(r, 1));
		on("carport/share/find_map_carport_share_new.json", r -> J("share_carports", near(shares(r), r, r.d("distance"))));
		on("carport/share/find_carport_share_by_page.json", this::sharePage);
		on("carport/share/get_carport_share_detail.json", this::shareDetail);
		on("carport/share/find_own_carport_share_by_page.json", r -> J("share_carports", byCreateTime(mine("share", me(r)), r)));
		on("carport/share/get_own_carport_share_detail.json", r -> J("share_detail", shareView(own("share", r.s("id"), me(r), "车位信息不存在"))));
		on("carport/share/modify_carport_share_online.json", r -> shareState(r, 0, "share_status", 1));
		on("carport/share/modify_carport_share_offline.json", r -> shareState(r, 1, "share_status", 0));
		on("carport/share/modify_carport_share_update_time.json", r -> shareState(r, 1, "create_time", now()));
		on("carport/share/modify_carport_share_delete.json", r -> { t("share").remove(own("share", r.s("id"), me(r), "车位信息不存在").getString("id")); return null; });
		on("carport/share/find_carport_of_requirement_by_page.json", r -> J("share_carports", byDistance(near(shares(r), r, r.d("scope")), r)));
		on("requirement/create_requirement.json", this::createRequirement);
		on("requirement/get_own_requirement.json", r -> { List<JSONObject> l = mine("requirement", me(r)); return l.isEmpty() ? null : J("requirement", l.get(0)); });
		on("requirement/modify_requirement_delete.json", r -> { t("requirement").remove(own("requirement", r.s("requirement_id"), me(r), "求助信息不存在").getString("id")); return null; });
		seed();
	}

	private void on(String path, Function<Req, JSONObject> h) { routes.put(path, h); }

	/** A carport's picture (PNG) by its path after "/api/", or null. */
	synchronized byte[] pic(String path) { return pics.get(path); }

	synchronized JSONObject call(String path, Map<String, String> p) {
		Function<Req, JSONObject> h = routes.get(path);
		String code = "1", message = "操作成功";
		JSONObject data = null;
		try {
			if (h == null) throw fail("接口不存在");
			data = h.apply(new Req(p));
		} catch (Fail f) {
			code = f.code;
			message = f.getMessage();
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = "0";
			message = "请求参数错误";
		}
		JSONObject out = J("code", code, "message", message, "data", data == null ? new JSONObject() : data);
		if (code.equals("3")) out.put("errmsg", message);
		return out;
	}

	// ---- helpers ----
	static JSONObject J(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static Fail fail(String message) { return new Fail("0", message); }

	static void must(boolean ok, String message) { if (!ok) throw fail(message); }

	static long now() { return System.currentTimeMillis(); }

	static String yuan(long cents) { return String.format(Locale.US, "%.2f", cents / 100.0); }

	static JSONObject copy(JSONObject o) { return (JSONObject) o.clone(); }

	private Map<String, JSONObject> t(String name) { return tables.computeIfAbsent(name, k -> new LinkedHashMap<>()); }

	private JSONObject add(String table, String idKey, JSONObject row) {
		String id = String.valueOf(++seq);
		row.put("id", id);
		row.put(idKey, id);
		row.putIfAbsent("create_time", now());
		row.put("update_time", now());
		t(table).put(id, row);
		return row;
	}

	private JSONObject get(String table, String id, String missing) {
		JSONObject o = t(table).get(id);
		must(o != null, missing);
		return o;
	}

	private JSONObject own(String table, String id, JSONObject u, String missing) {
		JSONObject o = t(table).get(id);
		must(o != null && u.getString("user_id").equals(o.getString("user_id")), missing);
		return o;
	}

	private static JSONObject upd(JSONObject o, Object... kv) {
		o.putAll(J(kv));
		o.put("update_time", now());
		return o;
	}

	private static void want(JSONObject o, String key, int value) { must(o.getIntValue(key) == value, "订单状态已改变，请刷新后重试"); }

	/** Rows of a table that pass the filter, newest first. */
	private List<JSONObject> rows(String table, Predicate<JSONObject> f) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject x : t(table).values()) if (f.test(x)) l.add(0, x);
		return l;
	}

	private List<JSONObject> mine(String table, JSONObject u) { return rows(table, x -> u.getString("user_id").equals(x.getString("user_id"))); }

	private static int size(Req r) { return r.i("page_size") > 0 ? r.i("page_size") : 15; }

	/** Cursor paging on newest-first rows: the rows after last_record_id (ids grow with time). */
	private static List<JSONObject> page(List<JSONObject> l, Req r) {
		String last = r.s("last_record_id");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject x : l) if (out.size() < size(r) && (last.isEmpty() || Long.parseLong(x.getString("id")) < Long.parseLong(last))) out.add(x);
		return out;
	}

	/** Newest create_time first (a refresh sets it anew), the rows after the one last_record_id names. */
	private static List<JSONObject> byCreateTime(List<JSONObject> l, Req r) {
		l.sort((a, b) -> Long.compare(b.getLongValue("create_time"), a.getLongValue("create_time")));
		int from = 0;
		for (int i = 0; i < l.size(); i++) if (l.get(i).getString("id").equals(r.s("last_record_id"))) from = i + 1;
		return slice(l, from, size(r));
	}

	private static List<JSONObject> slice(List<JSONObject> l, int from, int n) {
		from = Math.max(0, Math.min(from, l.size()));
		return new ArrayList<>(l.subList(from, Math.min(l.size(), from + n)));
	}

	static double dist(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
	}

	/** Copies of the rows within radius metres of the request's lat/lng (any distance if radius is 0), nearest first, with "distance". */
	private static List<JSONObject> near(List<JSONObject> rows, Req r, double radius) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject x : rows) {
			double d = dist(r.d("lat"), r.d("lng"), x.getDoubleValue("lat"), x.getDoubleValue("lng"));
			if (radius <= 0 || d <= radius) l.add(copy(x).fluentPut("distance", String.valueOf(Math.round(d * 10) / 10.0)));
		}
		l.sort(Comparator.comparingDouble(x -> x.getDoubleValue("distance")));
		return l;
	}

	/** Distance cursor: "0" or "" is the first page, else rows farther than last_distance. */
	private static List<JSONObject> byDistance(List<JSONObject> l, Req r) {
		String last = r.s("last_distance");
		if (!last.isEmpty() && !last.equals("0")) l.removeIf(x -> x.getDoubleValue("distance") <= Double.parseDouble(last));
		return slice(l, 0, size(r));
	}

	private JSONObject user(String id) { return t("user").get(id); }

	private JSONObject byMobile(String mobile) {
		for (JSONObject u : t("user").values()) if (mobile.equals(u.getString("mobile"))) return u;
		return null;
	}

	/** The caller by user_id+token: null when neither is sent; a wrong pair is LOGIN_OUT_CODE when strict. */
	private JSONObject who(Req r, boolean strict) {
		if (r.s("user_id").isEmpty() && r.s("token").isEmpty()) return null;
		JSONObject u = user(r.s("user_id"));
		if (u != null && r.s("token").equals(u.getString("token"))) return u;
		if (strict) throw new Fail("-1", "登录已失效，请重新登录");
		return null;
	}

	private JSONObject me(Req r) {
		JSONObject u = who(r, true);
		must(u != null, "请先登录");
		return u;
	}

	private static String uid(JSONObject u) { return u.getString("user_id"); }

	private static String mask(String mobile) { return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile; }

	private static String carNum(JSONObject u) {
		String n = u.getJSONObject("car_info").getString("car_num");
		return n == null || n.length() < 2 ? "未登记" : n;
	}

	private void move(JSONObject u, long cents, String text) {
		long b = u.getLongValue("balance") + cents;
		u.put("balance", b);
		add("ledger", "id", J("user_id", uid(u), "detail_content", text, "show_change", (cents < 0 ? "-" : "+") + yuan(Math.abs(cents)), "amount_show", yuan(b)));
	}

	private void msg(String userId, String text) { add("message", "id", J("user_id", userId, "content", text, "read", false)); }

	/** Request values under the given keys: text for TEXT keys, numbers for the rest. */
	private static JSONObject params(Req r, String keys) {
		JSONObject o = new JSONObject();
		for (String k : keys.split(",")) o.put(k, TEXT.contains(k) ? r.s(k) : r.s(k).contains(".") ? (Object) r.d(k) : (Object) r.l(k));
		return o;
	}

	// ---- users ----
	private JSONObject smsCode(Req r) {
		String m = r.s("mobile"), type = r.s("verify_type");
		must(m.matches("1\\d{10}"), "手机号码格式错误");
		must(!type.equals("0") || byMobile(m) == null, "该手机号已注册");
		must(!type.equals("2") || byMobile(m) != null, "该手机号未注册");
		String code = String.format(Locale.US, "%06d", random.nextInt(1000000)), key = UUID.randomUUID().toString().replace("-", "");
		t("code").put(key, J("mobile", m, "type", type, "code", code, "expire", now() + 600000));
		System.out.println("[SMS to " + m + "] 您的验证码是" + code + "，10分钟内有效。 verify_key=" + key);
		return J("verify_key", key);
	}

	private void checkCode(Req r, String type) {
		JSONObject c = t("code").get(r.s("verify_key"));
		must(c != null && c.getString("mobile").equals(r.s("mobile")) && c.getString("type").equals(type), "请先获取验证码");
		must(c.getLongValue("expire") > now(), "验证码已过期，请重新获取");
		must(c.getString("code").equals(r.s("verify_code")), "验证码错误");
		t("code").remove(r.s("verify_key"));
	}

	private JSONObject carInfo(Req r) {
		must(r.s("car_num").length() > 1, "请输入车牌号");
		me(r).getJSONObject("car_info").fluentPut("province", r.s("province")).fluentPut("car_num", r.s("car_num")).put("car_info_created", 1);
		return null;
	}

	private static String pwd(String p) {
		must(p.length() >= 6 && p.length() <= 16, "请输入6-16位密码");
		return p;
	}

	private JSONObject newUser(String mobile, String pwd) {
		return add("user", "user_id", J("mobile", mobile, "login_pwd", pwd, "login_pwd_set", pwd.isEmpty() ? "0" : "1", "pay_pwd_set", "0",
				"head_pic", "", "id_card", "", "id_card_name", "", "user_type", "0", "balance", 0L, "read_open", 0,
				"car_info", J("province", "", "car_num", "", "car_id", "", "car_info_created", 0, "car_pic", ""),
				"alipay_account_info", J("alipay_account_bind", 0, "alipay_account", "", "name", "")));
	}

	private static JSONObject session(JSONObject u) {
		u.put("token", UUID.randomUUID().toString().replace("-", ""));
		JSONObject info = new JSONObject();
		for (String k : ACCOUNT.split(",")) info.put(k, u.get(k));
		return J("user_info", info);
	}

	private JSONObject register(Req r) {
		must(byMobile(r.s("mobile")) == null, "该手机号已注册");
		checkCode(r, "0");
		return session(upd(newUser(r.s("mobile"), pwd(r.s("login_pwd"))), "lat", r.s("lat"), "lng", r.s("lng")));
	}

	private JSONObject login(Req r) {
		JSONObject u = byMobile(r.s("mobile"));
		must(u != null, "该手机号未注册");
		must(!r.s("login_pwd").isEmpty() && r.s("login_pwd").equals(u.getString("login_pwd")), "密码错误");
		return session(u);
	}

	private JSONObject registerThird(Req r) {
		must(!r.s("union_id").isEmpty(), "微信授权失败，请重试");
		checkCode(r, "1");
		JSONObject u = byMobile(r.s("mobile"));
		return session(upd(u != null ? u : newUser(r.s("mobile"), ""), "union_id", r.s("union_id"), "open_id", r.s("open_id"), "lat", r.s("lat"), "lng", r.s("lng")));
	}

	private JSONObject loginThird(Req r) {
		if (r.s("access_token").isEmpty()) throw new Fail("3", "微信授权已失效，请重新授权");
		for (JSONObject u : t("user").values()) if (r.s("union_id").equals(u.getString("union_id"))) return session(u);
		throw new Fail("2", "请先绑定手机号");
	}

	private JSONObject resetPwd(Req r) {
		JSONObject u = byMobile(r.s("mobile"));
		must(u != null, "该手机号未注册");
		checkCode(r, "2");
		upd(u, "login_pwd", pwd(r.s("login_pwd")), "login_pwd_set", "1");
		return null;
	}

	private JSONObject modifyPwd(Req r) {
		JSONObject u = me(r);
		must(r.s("old_login_pwd").equals(u.getString("login_pwd")), "原密码错误");
		upd(u, "login_pwd", pwd(r.s("new_login_pwd")), "login_pwd_set", "1");
		return null;
	}

	// ---- sys, messages ----
	private JSONObject feedback(Req r) {
		must(!r.s("content").isEmpty(), "请输入反馈内容");
		JSONObject u = who(r, false);
		add("feedback", "id", J("user_id", u == null ? "" : uid(u), "content", r.s("content")));
		return null;
	}

	private JSONObject scrollBars(Req r) {
		List<JSONObject> l = rows("share", x -> x.getIntValue("share_status") == 1);
		l.addAll(rows("reservation", x -> !x.getBooleanValue("closed")));
		l.sort((a, b) -> Long.compare(b.getLongValue("create_time"), a.getLongValue("create_time")));
		List<String> out = new ArrayList<>();
		for (JSONObject x : slice(l, 0, 5)) {
			String who = mask(user(x.getString("user_id")).getString("mobile"));
			out.add(who + (x.containsKey("share_type") ? "发布了" + (x.getIntValue("share_type") == 2 ? "整租" : "错时") + "车位：" : "正在寻找车位：") + x.getString("location_name"));
		}
		return J("scroll_bars", out.isEmpty() ? Collections.singletonList(NOTICE) : out);
	}

	// ---- wallet, pay, coupons ----
	private JSONObject userAccount(Req r) {
		long b = me(r).getLongValue("balance");
		return J("account_info", J("amount", b, "amount_show", yuan(b), "withdraw_money_min", MIN_WITHDRAW, "withdraw_money_min_show", yuan(MIN_WITHDRAW)));
	}

	private JSONObject withdraw(Req r) {
		JSONObject u = me(r);
		long a = r.l("amount");
		must(u.getJSONObject("alipay_account_info").getIntValue("alipay_account_bind") == 1, "请先绑定支付宝账号");
		must(a >= MIN_WITHDRAW, "提现金额不能低于" + yuan(MIN_WITHDRAW) + "元");
		must(a <= u.getLongValue("balance"), "余额不足");
		move(u, -a, "提现");
		add("withdraw", "id", J("user_id", uid(u), "amount", a, "amount_show", yuan(a), "apply_status", 0, "audit_desc", ""));
		return null;
	}

	private JSONObject auditWithdraw(Req r) {
		JSONObject w = get("withdraw", r.s("id"), "提现申请不存在");
		must(w.getIntValue("apply_status") == 0 && (r.i("apply_status") == 1 || r.i("apply_status") == 2), "提现申请已审核");
		upd(w, "apply_status", r.i("apply_status"), "audit_desc", r.s("audit_desc"));
		if (r.i("apply_status") == 2) move(user(w.getString("user_id")), w.getLongValue("amount"), "提现退回");
		return null;
	}

	private JSONObject bindAlipay(Req r) {
		must(!r.s("alipay_account").isEmpty(), "请输入支付宝账号");
		must(!r.s("name").isEmpty(), "请输入真实姓名");
		JSONObject info = J("alipay_account_bind", 1, "alipay_account", r.s("alipay_account"), "name", r.s("name"));
		upd(me(r), "alipay_account_info", info);
		return J("alipay_account_info", info);
	}

	/** A pending Alipay payment: its money moves only once Alipay notifies pay/alipay_notify that it is paid. */
	private JSONObject pending(JSONObject u, String kind, long cents, String orderId) {
		return add("pay", "tx_id", J("user_id", uid(u), "kind", kind, "amount", cents, "order_id", orderId, "paid", false));
	}

	private static String alipayOrder(JSONObject pay, String subject) {
		return "out_trade_no=" + pay.getString("id") + "&subject=" + subject + "&total_amount=" + yuan(pay.getLongValue("amount"))
				+ "&notify_url=http://api.app.example/app-api/api/pay/alipay_notify";
	}

	private JSONObject alipayNotify(Req r) {
		JSONObject p = get("pay", r.s("out_trade_no"), "交易不存在");
		if (!"TRADE_SUCCESS".equals(r.s("trade_status")) || p.getBooleanValue("paid")) return null;
		upd(p, "paid", true);
		JSONObject u = user(p.getString("user_id")), o = t("corder").get(p.getString("order_id"));
		if (o != null && o.getIntValue("booking_record_status") == 0) paid(o);
		else move(u, p.getLongValue("amount"), o == null ? "充值" : "订单状态已改变，支付款退回余额");
		return null;
	}

	private JSONObject deposit(Req r) {
		JSONObject u = me(r);
		must(r.i("pay_channel") == 1, "暂不支持该支付方式");
		must(r.l("amount") >= 100, "充值金额不得少于1元");
		JSONObject p = pending(u, "deposit", r.l("amount"), null);
		return J("deposit_result", J("alipay_request_data", alipayOrder(p, "余额充值"), "tx_id", p.get("id"), "amount", r.l("amount")));
	}

	private static JSONObject channel(int code, String name, boolean canUse, boolean isDefault) {
		return J("payment_code", code, "payment_name", name, "payment_logo", "", "can_use", canUse ? 1 : 0, "is_default", isDefault ? 1 : 0,
				"payment_way", code, "redirect_url", "", "payment_url", "");
	}

	private JSONObject payChannel(Req r) {
		JSONObject u = me(r);
		long cents = 100 * (r.i("operate_type") == 0 ? get("carport", r.s("carport_id"), "车位不存在").getLongValue("service_money")
				: order(r, "user_id").getLongValue("amount"));
		boolean balance = u.getLongValue("balance") >= cents;
		return J("pay_channel", J("operate_type", r.i("operate_type"), "carport_id", r.s("carport_id"), "tx_id", r.s("tx_id"),
				"list", Arrays.asList(channel(0, "余额支付（余额￥" + yuan(u.getLongValue("balance")) + "）", balance, balance), channel(1, "支付宝支付", true, !balance))));
	}

	private List<JSONObject> coupons(JSONObject u) { return rows("coupon", x -> uid(u).equals(x.getString("user_id")) && !x.getBooleanValue("used")); }

	private JSONObject exchange(Req r) {
		JSONObject u = me(r), c = t("exchange").get(r.s("exchange_code").toUpperCase(Locale.US));
		must(c != null, "兑换码无效");
		must(!c.getBooleanValue("used"), "兑换码已被使用");
		upd(c, "used", true, "user_id", uid(u));
		String expire = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(now() + 30L * 86400000));
		for (int i = 0; i < c.getIntValue("count"); i++)
			add("coupon", "id", J("user_id", uid(u), "name", "免单券", "title", "停车需求免单", "content", "发布停车需求时免付服务费", "expire_date", "有效期至" + expire, "used", false));
		return J("result", "兑换成功，获得" + c.getIntValue("count") + "张免单券");
	}

	// ---- fixed carports and their orders (amounts in yuan) ----
	private JSONObject cpView(JSONObject c) {
		JSONObject v = copy(c), o = user(c.getString("user_id"));
		return v.fluentPut("car_num", carNum(o)).fluentPut("car_pic", o.getJSONObject("car_info").get("car_pic"))
				.fluentPut("head_pic", o.getString("head_pic").isEmpty() ? null : o.get("head_pic")).fluentPut("mobile", o.get("mobile")); // none: left out
	}

	private List<JSONObject> carports() {
		List<JSONObject> l = rows("carport", x -> x.getIntValue("carport_status") == 1);
		l.replaceAll(this::cpView);
		return l;
	}

	private JSONObject carportDetail(Req r) {
		JSONObject u = who(r, false), c = get("carport", r.s("carport_id"), "车位不存在");
		boolean can = c.getIntValue("carport_status") == 1 && (u == null || !uid(u).equals(c.getString("user_id")));
		return J("carport_detail", cpView(c).fluentPut("can_book", can ? 1 : 0));
	}

	private JSONObject ownerCarport(Req r) {
		List<JSONObject> l = mine("carport", me(r));
		return J("carport_info", l.isEmpty() ? J("have_carport", 0) : copy(l.get(l.size() - 1)).fluentPut("have_carport", 1));
	}

	/** Creates my fixed carport, or edits it while it is offline. */
	private JSONObject createCarport(Req r) {
		JSONObject u = me(r);
		must(!r.s("location_name").isEmpty(), "请选择车位位置");
		List<JSONObject> l = mine("carport", u);
		JSONObject c = l.isEmpty() ? add("carport", "carport_id", J("user_id", uid(u), "location_pics", Collections.singletonList(""), "carport_status", 0,
				"order_amount", 0, "carport_desc", "")) : l.get(0);
		must(c.getIntValue("carport_status") == 0, "车位在线时不能修改");
		upd(c, "lat", r.d("lat"), "lng", r.d("lng"), "location_name", r.s("location_name"), "carport_type", r.i("carport_type"),
				"carport_fee_type", r.i("carport_fee_type"), "carport_fee_money", r.s("carport_fee_money"));
		if (!r.s("location_pic").isEmpty()) { // Base64 of a PNG; a new address for each, so no cache shows an old one
			String path = "carport/pic/" + (pics.size() + 1) + ".png";
			pics.put(path, Base64.getDecoder().decode(r.s("location_pic")));
			c.put("location_pics", Collections.singletonList("http://api.parking.example/parking-api/api/" + path));
		}
		return null;
	}

	private JSONObject carportOnline(Req r) {
		JSONObject c = own("carport", r.s("carport_id"), me(r), "车位不存在");
		must(c.getIntValue("carport_status") == 0, "车位当前状态不能上线");
		must(r.l("service_money") > 0, "请设置预约金");
		upd(c, "carport_status", 1, "service_money", r.l("service_money"), "last_online_time", now());
		if (r.p.containsKey("carport_desc")) c.put("carport_desc", r.s("carport_desc"));
		return null;
	}

	private JSONObject carportOffline(Req r) {
		JSONObject c = own("carport", r.s("carport_id"), me(r), "车位不存在");
		must(c.getIntValue("carport_status") == 1, "车位当前状态不能下线");
		upd(c, "carport_status", 0);
		return null;
	}

	private JSONObject lockCarport(Req r) {
		JSONObject u = me(r), c = get("carport", r.s("carport_id"), "车位不存在");
		must(c.getIntValue("carport_status") == 1, "车位已被预订或已下线");
		must(!uid(u).equals(c.getString("user_id")), "不能预订自己的车位");
		upd(c, "carport_status", 3);
		JSONObject o = add("corder", "tx_id", J("user_id", uid(u), "owner_id", c.get("user_id"), "carport_id", c.get("id"), "amount", c.getLongValue("service_money"),
				"booking_record_status", 0, "order_record_status", 0, "user_lat", r.d("lat"), "user_lng", r.d("lng")));
		return J("order_detail", J("tx_id", o.get("id"), "update_time", o.get("update_time")));
	}

	private JSONObject carport(JSONObject order) { return t("carport").get(order.getString("carport_id")); }

	/** A carport order or a reservation order by tx_id; role is the caller's field in it (null: either party). */
	private JSONObject order(Req r, String role) {
		JSONObject u = me(r), o = t("corder").containsKey(r.s("tx_id")) ? t("corder").get(r.s("tx_id")) : t("rorder").get(r.s("tx_id"));
		must(o != null && (role == null ? uid(u).equals(o.getString("user_id")) || uid(u).equals(o.getString("owner_id")) : uid(u).equals(o.getString(role))), "订单不存在");
		return o;
	}

	/** Fills the driver's (car_owner_*) and the carport owner's or hunter's (carport_owner_*) details. */
	private JSONObject people(JSONObject v, JSONObject o) {
		for (String[] p : new String[][]{{"car_owner_", o.getString("user_id")}, {"carport_owner_", o.getString("owner_id")}}) {
			JSONObject w = user(p[1]);
			v.fluentPut(p[0] + "car_num", carNum(w)).fluentPut(p[0] + "car_pic", w.getJSONObject("car_info").get("car_pic"))
					.fluentPut(p[0] + "head_pic", w.get("head_pic")).fluentPut(p[0] + "mobile", w.get("mobile"));
		}
		return v;
	}

	private JSONObject cView(JSONObject o) {
		must(o.containsKey("booking_record_status"), "订单不存在");
		JSONObject v = copy(carport(o));
		v.putAll(o);
		return people(v, o);
	}

	private JSONObject payByAlipay(Req r) {
		JSONObject o = order(r, "user_id");
		want(o, "booking_record_status", 0);
		JSONObject p = pending(me(r), "order", o.getLongValue("amount") * 100, o.getString("id"));
		return J("pay_result", J("pay_data", alipayOrder(p, "车位预约金"), "amount", o.getLongValue("amount")));
	}

	private JSONObject payByBalance(Req r) {
		JSONObject u = me(r), o = order(r, "user_id");
		want(o, "booking_record_status", 0);
		must(u.getLongValue("balance") >= o.getLongValue("amount") * 100, "余额不足");
		move(u, -o.getLongValue("amount") * 100, "支付车位预约金");
		paid(o);
		return J("pay_result", J("amount", o.getLongValue("amount"), "tx_id", o.get("id")));
	}

	private void paid(JSONObject o) {
		upd(o, "booking_record_status", 1, "order_record_status", 0);
		upd(carport(o), "carport_status", 2);
		msg(o.getString("owner_id"), "您的车位已被预订，请等待车主到来：" + carport(o).getString("location_name"));
	}

	private JSONObject closeOrder(Req r) {
		JSONObject o = order(r, "user_id");
		want(o, "booking_record_status", 0);
		upd(o, "booking_record_status", 5);
		upd(carport(o), "carport_status", 1);
		return null;
	}

	// ---- order steps shared by carport orders (booking_record_status) and reservation orders ----
	private static boolean isCarportOrder(JSONObject o) { return o.containsKey("booking_record_status"); }

	private JSONObject applyCancel(Req r) {
		JSONObject o = order(r, "user_id");
		if (isCarportOrder(o)) {
			want(o, "booking_record_status", 1);
			upd(o, "booking_record_status", 2, "order_record_status", 1);
		} else {
			want(o, "reservation_order_status", 0);
			upd(o, "reservation_order_status", 1);
		}
		msg(o.getString("owner_id"), "车主申请取消订单，请及时处理");
		return null;
	}

	private JSONObject agreeCancel(Req r) {
		JSONObject o = order(r, "owner_id");
		if (isCarportOrder(o)) {
			want(o, "booking_record_status", 2);
			upd(o, "booking_record_status", 3, "order_record_status", 3);
			move(user(o.getString("user_id")), o.getLongValue("amount") * 100, "订单取消，预约金退回");
			upd(carport(o), "carport_status", 1);
		} else {
			want(o, "reservation_order_status", 1);
			upd(o, "reservation_order_status", 2);
			refund(t("reservation").get(o.getString("reservation_id")));
		}
		msg(o.getString("user_id"), "对方已同意取消订单");
		return null;
	}

	private JSONObject disagreeCancel(Req r) {
		JSONObject o = order(r, "owner_id");
		if (isCarportOrder(o)) {
			want(o, "booking_record_status", 2);
			upd(o, "booking_record_status", 1, "order_record_status", 0);
		} else {
			want(o, "reservation_order_status", 1);
			upd(o, "reservation_order_status", 0);
		}
		msg(o.getString("user_id"), "对方不同意取消订单");
		return null;
	}

	private JSONObject confirmArrival(Req r) {
		JSONObject o = order(r, "user_id"), owner = user(o.getString("owner_id"));
		if (isCarportOrder(o)) {
			want(o, "booking_record_status", 1);
			upd(o, "booking_record_status", 4, "order_record_status", 4);
			move(owner, o.getLongValue("amount") * 100, "车位预约金收入");
			JSONObject c = carport(o);
			upd(c, "carport_status", 0, "order_amount", c.getIntValue("order_amount") + 1);
		} else {
			want(o, "reservation_order_status", 0);
			upd(o, "reservation_order_status", 3);
			JSONObject rs = t("reservation").get(o.getString("reservation_id"));
			if (rs.getLongValue("amount") > 0) move(owner, rs.getLongValue("amount"), "找车位服务费收入");
			upd(rs, "closed", true);
		}
		msg(uid(owner), "车主已确认到达，交易成功");
		return null;
	}

	// ---- reservations (a driver's demand) and their orders (a hunter offers a carport) ----
	/** Status 0 turns 1 (nobody answered) once the arrival time has passed. */
	private static int tick(JSONObject rs) {
		if (rs.getIntValue("reservation_status") == 0 && rs.getLongValue("arrive_time") < now()) rs.put("reservation_status", 1);
		return rs.getIntValue("reservation_status");
	}

	private JSONObject createReservation(Req r) {
		JSONObject u = me(r);
		must(rows("reservation", x -> !x.getBooleanValue("closed") && uid(u).equals(x.getString("user_id"))).isEmpty(), "您已有进行中的停车需求");
		must(!r.s("location_name").isEmpty(), "请选择目的地");
		must(r.i("scope") > 0, "请选择车位范围");
		JSONObject rs = params(r, "lat,lng,location_name,scope,for_fee_carport,arrive_time,use_free,amount,content,stay_time");
		if (r.i("use_free") == 1) {
			List<JSONObject> c = coupons(u);
			must(!c.isEmpty(), "没有可用的免单券");
			upd(c.get(c.size() - 1), "used", true);
			rs.fluentPut("coupon_id", c.get(c.size() - 1).get("id")).put("amount", 0L);
		} else {
			must(r.l("amount") > 0, "请设置服务费");
			must(u.getLongValue("balance") >= r.l("amount"), "余额不足");
			move(u, -r.l("amount"), "发布停车需求");
		}
		add("reservation", "reservation_id", rs.fluentPut("user_id", uid(u)).fluentPut("reservation_status", 0).fluentPut("closed", false));
		for (JSONObject h : t("user").values())
			if (h.getIntValue("read_open") == 1 && h != u && dist(h.getDoubleValue("read_lat"), h.getDoubleValue("read_lng"), r.d("lat"), r.d("lng")) <= NEARBY_PUSH_RADIUS)
				msg(uid(h), "附近有新的停车需求：" + r.s("location_name"));
		return null;
	}

	private void refund(JSONObject rs) {
		if (rs.getString("coupon_id") != null) upd(t("coupon").get(rs.getString("coupon_id")), "used", false);
		else move(user(rs.getString("user_id")), rs.getLongValue("amount"), "停车需求取消，服务费退回");
		upd(rs, "closed", true);
	}

	private JSONObject endReservation(Req r, int status) {
		JSONObject rs = own("reservation", r.s("reservation_id"), me(r), "停车需求不存在");
		must(!rs.getBooleanValue("closed") && tick(rs) == status, "停车需求状态已改变，请刷新后重试");
		refund(rs);
		return null;
	}

	private JSONObject ownReservation(JSONObject u) {
		for (JSONObject rs : mine("reservation", u)) {
			if (rs.getBooleanValue("closed")) continue;
			tick(rs);
			JSONObject o = t("rorder").get(rs.getString("tx_id"));
			return (o == null ? copy(rs) : rView(o)).fluentPut("have_reservation", 1);
		}
		return J("have_reservation", 0);
	}

	private List<JSONObject> openReservations(Req r) {
		JSONObject u = who(r, false);
		List<JSONObject> l = rows("reservation", x -> !x.getBooleanValue("closed") && tick(x) == 0 && (u == null || !uid(u).equals(x.getString("user_id"))));
		l.replaceAll(x -> copy(x).fluentPut("head_pic", user(x.getString("user_id")).get("head_pic")));
		return l;
	}

	private JSONObject reservationDetail(Req r) {
		JSONObject u = who(r, false), rs = get("reservation", r.s("reservation_id"), "停车需求不存在");
		boolean can = !rs.getBooleanValue("closed") && tick(rs) == 0 && (u == null || !uid(u).equals(rs.getString("user_id")));
		return J("reservation_detail", copy(rs).fluentPut("can_book", can).fluentPut("head_pic", user(rs.getString("user_id")).get("head_pic")));
	}

	private JSONObject takeReservation(Req r) {
		JSONObject u = me(r), rs = get("reservation", r.s("reservation_id"), "停车需求不存在");
		must(!rs.getBooleanValue("closed") && tick(rs) == 0, "该需求已被接单或已失效");
		must(!uid(u).equals(rs.getString("user_id")), "不能接自己发布的需求");
		JSONObject o = add("rorder", "tx_id", J("user_id", rs.get("user_id"), "owner_id", uid(u), "reservation_id", rs.get("id"),
				"reservation_order_status", 0, "verify_carport", 0, "carport_lat", 0, "carport_lng", 0));
		upd(rs, "reservation_status", 2, "tx_id", o.get("id"));
		msg(rs.getString("user_id"), "您的停车需求已有人接单：" + rs.getString("location_name"));
		return J("tx_id", o.get("id"));
	}

	private JSONObject rView(JSONObject o) {
		must(!isCarportOrder(o), "订单不存在");
		JSONObject v = copy(t("reservation").get(o.getString("reservation_id")));
		v.putAll(o);
		return people(v, o);
	}

	/** The hunter's view: once the carport's point is reported, lat/lng are that point (the screen marks "my carport" there). */
	private static JSONObject ownerView(JSONObject v) {
		return v.getIntValue("verify_carport") == 1 ? v.fluentPut("lat", v.get("carport_lat")).fluentPut("lng", v.get("carport_lng")) : v;
	}

	private List<JSONObject> rOrders(Req r, String role) {
		String me = uid(me(r));
		List<JSONObject> l = page(rows("rorder", x -> me.equals(x.getString(role))), r);
		l.replaceAll(this::rView);
		return l;
	}

	private JSONObject placeCarport(Req r) {
		JSONObject o = order(r, "owner_id");
		must(!isCarportOrder(o), "订单不存在");
		want(o, "reservation_order_status", 0);
		JSONObject rs = t("reservation").get(o.getString("reservation_id"));
		must(dist(rs.getDoubleValue("lat"), rs.getDoubleValue("lng"), r.d("lat"), r.d("lng")) <= rs.getIntValue("scope") + 300, "车位不在需求范围内");
		upd(o, "carport_lat", r.d("lat"), "carport_lng", r.d("lng"), "verify_carport", 1);
		msg(o.getString("user_id"), "对方已确认车位位置，请前往停车");
		return null;
	}

	private JSONObject complain(Req r) {
		JSONObject u = me(r), o = order(r, null);
		must(!r.s("content").isEmpty(), "请填写投诉内容");
		boolean driver = uid(u).equals(o.getString("user_id"));
		JSONObject other = user(o.getString(driver ? "owner_id" : "user_id"));
		return J("id", add("complaint", "id", J("user_id", uid(u), "tx_id", o.get("id"), "content", r.s("content"), "mobile", other.get("mobile"),
				"complaint_status", 0, "is_car_owner", driver ? 1 : 2, "feedback_content", "", "feedback_time", "")).get("id"));
	}

	// ---- rent listings (carport/share) and requirements ----
	private JSONObject createShare(Req r, int shareType) {
		JSONObject u = me(r);
		must(!r.s("location_name").isEmpty(), "请选择车位位置");
		must(r.l("amount") > 0, "请输入租金");
		must(shareType == 2 || r.i("start_hour") < r.i("end_hour"), "请选择正确的出租时段");
		add("share", "id", params(r, "lat,lng,location_name,content,amount,unit_type,carport_type,identity,limit_user,start_hour,end_hour")
				.fluentPut("user_id", uid(u)).fluentPut("share_type", shareType).fluentPut("share_status", 1).fluentPut("read_times", 0));
		return null;
	}

	private JSONObject shareView(JSONObject s) {
		JSONObject o = user(s.getString("user_id"));
		return copy(s).fluentPut("head_pic", o.get("head_pic")).fluentPut("mobile", o.get("mobile"));
	}

	/** Online listings of the request's share_type (0: any). */
	private List<JSONObject> shares(Req r) {
		List<JSONObject> l = rows("share", x -> x.getIntValue("share_status") == 1 && (r.i("share_type") == 0 || r.i("share_type") == x.getIntValue("share_type")));
		l.replaceAll(this::shareView);
		return l;
	}

	private JSONObject sharePage(Req r) {
		List<JSONObject> l = near(shares(r), r, 0);
		if (r.i("order_type") == 0) return J("share_carports", byDistance(l, r));
		l.sort((a, b) -> Long.compare(b.getLongValue("create_time"), a.getLongValue("create_time")));
		if (!r.s("last_create_time").isEmpty()) l.removeIf(x -> x.getLongValue("create_time") >= r.l("last_create_time"));
		return J("share_carports", slice(l, 0, size(r)));
	}

	private JSONObject shareDetail(Req r) {
		JSONObject u = who(r, false), s = get("share", r.s("id"), "车位信息不存在");
		must(s.getIntValue("share_status") == 1 || u != null && uid(u).equals(s.getString("user_id")), "该车位已下线");
		s.put("read_times", s.getIntValue("read_times") + 1);
		return J("share_detail", shareView(s));
	}

	private JSONObject shareState(Req r, int status, String key, Object value) {
		JSONObject s = own("share", r.s("id"), me(r), "车位信息不存在");
		must(s.getIntValue("share_status") == status, status == 0 ? "车位已在线" : "车位已下线");
		upd(s, key, value);
		return null;
	}

	private JSONObject createRequirement(Req r) {
		JSONObject u = me(r);
		must(!r.s("location_name").isEmpty(), "请选择求租位置");
		must(r.i("scope") > 0, "请选择范围");
		must(r.l("amount") > 0, "请输入预算");
		for (JSONObject q : mine("requirement", u)) t("requirement").remove(q.getString("id"));
		add("requirement", "requirement_id", params(r, "lat,lng,location_name,scope,share_type,start_hour,end_hour,amount").fluentPut("user_id", uid(u)).fluentPut("unit_type", 3));
		return null;
	}

	// ---- seed: one owner with fixed carports and rent listings near the location stand-in's default ----
	private void seed() {
		JSONObject u = newUser("13900000000", "123456");
		u.getJSONObject("car_info").fluentPut("province", "浙").fluentPut("car_num", "浙A88888").fluentPut("car_id", "1").put("car_info_created", 1);
		Object[][] carports = {{30.275012, 120.156231, "武林广场地下停车场B2-016", 5, 10}, {30.272811, 120.153402, "体育场路和平小区车库12号", 3, 5}};
		for (Object[] c : carports)
			add("carport", "carport_id", J("user_id", uid(u), "lat", c[0], "lng", c[1], "location_name", c[2], "location_pics", Collections.singletonList("http://img.app.example/carport/" + seq + ".jpg"),
					"carport_fee_type", 1, "carport_fee_money", c[3], "service_money", c[4], "capping", "30", "carport_desc", "白天空闲，请勿占用他人车位", "carport_status", 1, "order_amount", 0, "last_online_time", now()));
		Object[][] shares = {{30.276320, 120.154118, "环城北路小区地面车位", 2, 60000, 0, 0}, {30.271904, 120.157633, "延安路写字楼地下车位", 1, 40000, 16, 32}, {30.278115, 120.160025, "中山北路公寓车库", 2, 80000, 0, 0}};
		for (int i = 0; i < shares.length; i++)
			add("share", "id", J("user_id", uid(u), "lat", shares[i][0], "lng", shares[i][1], "location_name", shares[i][2], "share_type", shares[i][3], "amount", shares[i][4],
					"start_hour", shares[i][5], "end_hour", shares[i][6], "unit_type", 3, "carport_type", 1, "identity", 0, "limit_user", 0, "content", "可长期出租，随时看车",
					"share_status", 1, "read_times", 0, "create_time", now() - (i + 1) * 3600000L));
		for (int i = 1; i <= 50; i++) t("exchange").put(String.format(Locale.US, "FREE%04d", i), J("count", 1, "used", false));
	}
}
