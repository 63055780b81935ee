// Stand-in for the app's backend (part of stubs/server): every path the app calls, doing its work
// on the Store. Shapes and codes follow the app's callers (User, UserDetail, FilmAppointment, ...).
package backend;

import static backend.Server.auth;
import static backend.Server.err;
import static backend.Server.ok;
import static backend.Server.on;
import static backend.Store.find;
import static backend.Store.list;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

@SuppressWarnings("unchecked")
final class Routes {
	private static final Random RANDOM = new Random();

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static long num(Object v, long def) {
		if (v instanceof Number) return ((Number) v).longValue();
		try {
			return Long.parseLong(String.valueOf(v));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static long uid(Map<String, Object> u) {
		return u == null ? -1 : num(u.get("id"), -1);
	}

	/** Rows of one page (1-based; page 0 reads as the first). */
	static <T> List<T> page(List<T> rows, Server.Req r, int size) {
		int ps = r.intParam("page_size", size), pg = Math.max(1, r.intParam("page", 1));
		int from = Math.min(rows.size(), (pg - 1) * ps);
		return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + ps)));
	}

	static Map<String, Object> seedRow(String key, Object id) {
		return find(list(key), "id", id);
	}

	static String cityName(Object code) {
		Map<String, Object> c = find(list("cities"), "code", code);
		return c == null ? "未选择" : (String) c.get("name");
	}

	// ---- users ----

	/** The User shape (User.fromJson). */
	static Map<String, Object> userJson(Map<String, Object> u) {
		Map<String, Object> j = map("id", u.get("id"), "username", u.get("username"), "mobile", u.getOrDefault("mobile", ""),
				"sex", u.getOrDefault("sex", 1), "birthday", u.getOrDefault("birthday", 0), "stature", u.getOrDefault("stature", 170),
				"pic", u.getOrDefault("pic", ""), "like", likesOf(u));
		j.put("user_tags", userTags(u));
		j.put("photos", photosOf(u));
		j.put("education", u.getOrDefault("education", ""));
		Map<String, Object> prof = seedRow("professions", u.get("profession"));
		j.put("profession", prof == null ? "" : prof);
		j.put("salary", u.getOrDefault("salary", ""));
		j.put("housing", u.getOrDefault("housing", ""));
		j.put("iscar", u.getOrDefault("iscar", -1));
		j.put("hometown", u.getOrDefault("hometown", -1));
		j.put("location", u.getOrDefault("location", -1));
		j.put("coin_balance", u.getOrDefault("coin_balance", 0));
		return j;
	}

	static int likesOf(Map<String, Object> u) {
		int n = 0;
		for (String m : Store.marks) if (m.startsWith("like-user:") && m.endsWith(":" + u.get("id"))) n++;
		return n;
	}

	static List<Object> userTags(Map<String, Object> u) {
		List<Object> tags = new ArrayList<>();
		for (Map<String, Object> t : Store.all(Store.impressions, "uid", u.get("id")))
			if (!tags.contains(t.get("tag"))) tags.add(t.get("tag"));
		return tags;
	}

	static List<Object> photosOf(Map<String, Object> u) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> p : Store.all(Store.photos, "user_id", u.get("id"))) out.add(map("id", p.get("id"), "file_name", p.get("file_name")));
		return out;
	}

	/** Signs a user in: a new token, and the daily login award (seed "login_award" coins once a day). */
	static Server.Res signIn(Map<String, Object> u) {
		String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(System.nanoTime());
		Store.tokens.put(token, String.valueOf(u.get("id")));
		String today = LocalDate.now().toString();
		boolean award = !today.equals(u.get("award_day"));
		long coin = num(Store.seed.get("login_award"), 0);
		if (award) {
			u.put("award_day", today);
			u.put("coin_balance", num(u.get("coin_balance"), 0) + coin);
		}
		return ok(userJson(u), map("token", token, "login_award", map("status", award, "coin", award ? coin : 0)));
	}

	static Map<String, Object> newUser(Server.Req r) {
		Map<String, Object> u = map("id", Store.id(), "username", r.param("username"), "sex", r.intParam("sex", 1), "birthday", r.longParam("birthday", 0),
				"stature", r.intParam("stature", 170), "pic", r.param("pic"), "location", r.intParam("city", -1), "city", r.intParam("city", -1),
				"coin_balance", num(Store.seed.get("initial_coins"), 0), "create_at", now());
		Store.users.add(u);
		return u;
	}

	static boolean codeMatches(Server.Req r) {
		String sent = Store.codes.get(r.param("mobile"));
		return sent != null && sent.equals(r.param("code"));
	}

	static void register() {
		on("/user/verify-mobile", r -> {
			String mobile = r.param("mobile");
			if (!mobile.matches("1\\d{10}")) return err(4002, "手机号格式不正确");
			boolean known = find(Store.users, "mobile", mobile) != null;
			if (r.param("type").equals("1") && known) return err(4006, "该手机号已注册");
			if (r.param("type").equals("2") && !known) return err(4004, "该手机号未注册");
			Store.codes.put(mobile, String.format("%04d", RANDOM.nextInt(10000)));
			System.out.println("SMS to " + mobile + ": " + Store.codes.get(mobile));
			return ok();
		});
		on("/user/register", r -> {
			if (!codeMatches(r)) return err(4005, "验证码错误");
			if (find(Store.users, "mobile", r.param("mobile")) != null) return err(4006, "该手机号已注册");
			if (r.param("username").trim().isEmpty() || find(Store.users, "username", r.param("username")) != null) return err(4014, "昵称不可用");
			if (r.param("password").length() < 6) return err(4002, "密码至少6位");
			Map<String, Object> u = newUser(r);
			u.put("mobile", r.param("mobile"));
			u.put("password", r.param("password"));
			Store.codes.remove(r.param("mobile"));
			return signIn(u);
		});
		on("/user/login", r -> {
			Map<String, Object> u = find(Store.users, "mobile", r.param("mobile"));
			if (u == null) return err(4004, "该手机号未注册");
			if (!r.param("password").equals(u.get("password"))) return err(4003, "密码错误");
			if (r.intParam("city", -1) != -1) u.put("city", r.intParam("city", -1));
			return signIn(u);
		});
		on("/v1/user/third-login", r -> {
			Map<String, Object> u = find(Store.users, "unionid", r.param("unionid").isEmpty() ? null : r.param("unionid"));
			if (u == null) u = find(Store.users, "oauth_uid", r.param("oauth_uid").isEmpty() ? null : r.param("oauth_uid"));
			return u == null ? err(3000, "账号未绑定") : signIn(u);
		});
		on("/v1/user/complete-user-info", r -> {
			if (r.param("oauth_uid").isEmpty() && r.param("unionid").isEmpty()) return err(4002, "缺少第三方账号");
			if (r.param("username").trim().isEmpty() || find(Store.users, "username", r.param("username")) != null) return err(4014, "昵称不可用");
			Map<String, Object> u = find(Store.users, "unionid", r.param("unionid").isEmpty() ? null : r.param("unionid"));
			if (u == null) u = newUser(r);
			u.put("unionid", r.param("unionid"));
			u.put("oauth_uid", r.param("oauth_uid"));
			return signIn(u);
		});
		on("/user/reset-pwd", r -> {
			Map<String, Object> u = find(Store.users, "mobile", r.param("mobile"));
			if (u == null) return err(4004, "该手机号未注册");
			if (!codeMatches(r)) return err(4005, "验证码错误");
			if (r.param("password").length() < 6) return err(4002, "密码至少6位");
			u.put("password", r.param("password"));
			Store.codes.remove(r.param("mobile"));
			return ok();
		});
		auth("/user/update-city", r -> {
			r.user.put("city", r.intParam("city", -1));
			return ok();
		});
		on("/user/detail", r -> {
			Map<String, Object> u = r.params.containsKey("uid") ? Store.user(r.param("uid")) : r.user;
			return u == null ? err(4004, "用户不存在") : ok(userJson(u), null);
		});
		auth("/user/balance", r -> ok(map("balance", r.user.getOrDefault("coin_balance", 0)), null));
		// Alipay's notice of a paid order ("<uid>_<time>"): the coins of the package of that price, credited once
		on("/account/notify-action", r -> {
			Map<String, Object> u = Store.user(r.param("out_trade_no").split("_")[0]);
			Map<String, Object> pack = find(list("coin_packages"), "price", r.param("total_fee"));
			if (!r.param("trade_status").equals("TRADE_SUCCESS") || u == null || pack == null) return err(4002, "订单无效");
			if (Store.marks.add("order:" + r.param("out_trade_no"))) u.put("coin_balance", num(u.get("coin_balance"), 0) + num(pack.get("coin"), 0));
			return ok();
		});
		Dates.register();
		Social.register();
		// the image upload path: a multipart file part or the raw body is stored and its URL answered
		on("/upload", r -> {
			if (r.body == null || r.body.length == 0) return err(4002, "no file");
			String name = r.fileName == null ? "" : r.fileName.replaceAll(".*[/\\\\]", "");
			String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
			String stored = Store.id() + ext;
			Store.files.put(stored, r.body);
			String path = "http://api.service.example:8028/files/" + stored;
			return ok(map("path", path, "size", r.body.length), null);
		});
	}
}
