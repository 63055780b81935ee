// Stand-in for the app's backend (part of stubs/server): topics, profiles and photos, likes, fans,
// paid chat, blacklist, visits, coins, version check and feedback.
package backend;

import static backend.Routes.map;
import static backend.Routes.now;
import static backend.Routes.num;
import static backend.Routes.page;
import static backend.Routes.seedRow;
import static backend.Routes.uid;
import static backend.Server.auth;
import static backend.Server.err;
import static backend.Server.ok;
import static backend.Server.on;
import static backend.Store.all;
import static backend.Store.find;
import static backend.Store.list;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
final class Social {
	/** Takes coins when the balance covers them. */
	static boolean pay(Map<String, Object> u, long coins) {
		long balance = num(u.get("coin_balance"), 0);
		if (balance < coins) return false;
		u.put("coin_balance", balance - coins);
		return true;
	}

	static void toggle(String mark) {
		if (!Store.marks.remove(mark)) Store.marks.add(mark);
	}

	/** How many users set a mark of this kind on a target. */
	static int count(String kind, Object target) {
		int n = 0;
		for (String m : Store.marks) if (m.startsWith(kind) && m.endsWith(":" + target)) n++;
		return n;
	}

	static int tagCount(Map<String, Object> u, Object tag) {
		int n = 0;
		for (Map<String, Object> t : all(Store.impressions, "uid", u.get("id"))) if (String.valueOf(tag).equals(t.get("tag"))) n++;
		return n;
	}

	/** The Salon shape. */
	static Map<String, Object> topicJson(Map<String, Object> t, Map<String, Object> viewer) {
		Map<String, Object> u = Store.user(t.get("user_id"));
		return map("id", t.get("id"), "user_id", u.get("id"), "username", u.get("username"), "pic", u.getOrDefault("pic", ""), "sex", u.getOrDefault("sex", 1),
				"content", t.get("content"), "topic_image", "".equals(t.getOrDefault("topic_image", "")) ? null : t.get("topic_image"), "create_at", t.get("create_at"),
				"like_count", count("like-topic:", t.get("id")), "comment_count", all(all(Store.comments, "bid", t.get("id")), "attr", 1L).size(),
				"is_like", viewer != null && Store.marks.contains("like-topic:" + uid(viewer) + ":" + t.get("id")), "recommend", t.getOrDefault("recommend", 0));
	}

	static List<Object> topicList(List<Map<String, Object>> rows, Server.Req r) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> t : page(Dates.newestFirst(rows), r, 10)) out.add(topicJson(t, r.user));
		return out;
	}

	/** The UserDetail shape: User plus topic, dating, film_info, is_like and location as {code, city:{name}}. */
	static Map<String, Object> detailJson(Map<String, Object> u, Map<String, Object> viewer) {
		Map<String, Object> j = Routes.userJson(u);
		j.remove("mobile");
		j.remove("coin_balance");
		List<Map<String, Object>> posts = Dates.newestFirst(all(Store.topics, "user_id", u.get("id")));
		j.put("topic", posts.isEmpty() ? "" : map("content", posts.get(0).get("content"), "topic_image", posts.get(0).getOrDefault("topic_image", "")));
		Object dating = null;
		for (Map<String, Object> d : Dates.newestFirst(all(Store.dates, "user_id", u.get("id"))))
			if (dating == null && Dates.open(d)) dating = map("film_name", seedRow("films", d.get("film_id")).get("film_name"), "time", d.get("dating_time"),
					"poster", seedRow("films", d.get("film_id")).get("poster"));
		j.put("dating", dating);
		j.put("film_info", Dates.interests(u));
		j.put("is_like", Dates.liked(viewer, u.get("id")));
		j.put("location", map("code", u.getOrDefault("location", -1), "city", map("name", Routes.cityName(u.get("location")))));
		return j;
	}

	static Server.Res profile(Server.Req r, boolean photos) {
		Map<String, Object> u = Store.user(r.param("uid"));
		if (u == null) return err(4004, "用户不存在");
		if (r.user != null && uid(r.user) != uid(u))
			Store.visits.add(map("id", Store.id(), "uid", u.get("id"), "visitor", r.user.get("id"), "is_read", 0L, "create_at", now()));
		return ok(detailJson(u, r.user), photos ? Routes.photosOf(u) : null);
	}

	static Map<String, Object> fanRow(Map<String, Object> u, Map<String, Object> viewer) {
		return map("id", u.get("id"), "username", u.get("username"), "pic", u.getOrDefault("pic", ""), "sex", u.getOrDefault("sex", 1),
				"birthday", u.getOrDefault("birthday", 0), "like_count", Routes.likesOf(u), "is_like", Dates.liked(viewer, u.get("id")));
	}

	/** Users of a fans list: those whose tastes or favourite films have the list's style, in the city if given. */
	static List<Map<String, Object>> fans(Map<String, Object> fl, Server.Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> u : Store.users) {
			if (r.longParam("city", -1) != -1 && r.longParam("city", -1) != num(u.get("city"), -1)) continue;
			boolean fan = u.get("fsids") instanceof List && ((List<Object>) u.get("fsids")).contains(fl.get("style"));
			for (Object f : list("films"))
				if (Store.marks.contains("film:" + u.get("id") + ":" + ((Map<String, Object>) f).get("id")) && ((List<Object>) ((Map<String, Object>) f).get("styles")).contains(fl.get("style"))) fan = true;
			if (fan) out.add(u);
		}
		return out;
	}

	static void register() {
		// topics
		on("/v1/topic/list", r -> {
			List<Object> recommend = new ArrayList<>();
			for (Object c : list("topic_categories")) {
				Map<String, Object> cat = (Map<String, Object>) c;
				recommend.add(map("id", cat.get("id"), "type", cat.get("recommend"), "cover", cat.get("cover"), "icon", cat.get("icon"), "description", cat.get("description")));
			}
			return ok(topicList(Store.topics, r), map("submit_banner", Store.seed.get("submit_banner"), "recommend_category", recommend));
		});
		on("/v1/topic/list-topic-category-info", r -> {
			List<Object> out = new ArrayList<>();
			for (Object c : list("topic_categories")) {
				Map<String, Object> cat = (Map<String, Object>) c;
				out.add(map("id", cat.get("id"), "title", cat.get("title"), "description", cat.get("description"), "cover", cat.get("cover"), "icon", cat.get("icon")));
			}
			return ok(page(out, r, 10), null);
		});
		on("/v1/topic/category-detail", r -> {
			Map<String, Object> cat = seedRow("topic_categories", r.param("category_id"));
			if (cat == null) return err(4004, "分类不存在");
			List<Map<String, Object>> rows = all(Store.topics, "category_id", cat.get("id"));
			List<Object> users = new ArrayList<>();
			for (Map<String, Object> t : rows) {
				Map<String, Object> u = Store.user(t.get("user_id"));
				if (find(users, "id", u.get("id")) == null) users.add(map("id", u.get("id"), "pic", u.getOrDefault("pic", "")));
			}
			return ok(topicList(rows, r), map("category_info", map("cover", cat.get("cover"), "title", cat.get("title"), "description", cat.get("description"),
					"type", cat.get("type"), "href", cat.get("href"), "is_award", cat.get("is_award")), "user_list", users));
		});
		on("/topic/detail", r -> {
			Map<String, Object> t = find(Store.topics, "id", r.param("id"));
			return t == null ? err(4015, "话题已不存在") : ok(topicJson(t, r.user), null);
		});
		auth("/like/topic", r -> {
			if (find(Store.topics, "id", r.param("tid")) == null) return err(4015, "话题已不存在");
			toggle("like-topic:" + uid(r.user) + ":" + r.param("tid"));
			return ok();
		});
		auth("/like/comment", r -> {
			if (find(Store.comments, "id", r.param("cid")) == null) return err(4004, "评论不存在");
			toggle("like-comment:" + uid(r.user) + ":" + r.param("cid"));
			return ok();
		});
		auth("/topic/push", r -> {
			if (r.param("content").trim().isEmpty()) return err(4002, "内容不能为空");
			Map<String, Object> cat = r.params.containsKey("category_id") ? seedRow("topic_categories", r.param("category_id")) : null;
			if (r.params.containsKey("category_id") && (cat == null || num(cat.get("type"), 0) != 0)) return err(4004, "分类不存在");
			Map<String, Object> t = map("id", Store.id(), "category_id", r.longParam("category_id", 0), "user_id", r.user.get("id"),
					"content", r.param("content"), "topic_image", r.param("topic_image"), "create_at", now(), "recommend", 0);
			Store.topics.add(t);
			return ok(topicJson(t, r.user), null);
		});
		auth("/topic/del", r -> {
			Map<String, Object> t = find(Store.topics, "id", r.param("tid"));
			if (t == null || num(t.get("user_id"), -2) != uid(r.user)) return err(4004, "话题不存在");
			Store.topics.remove(t);
			return ok();
		});
		on("/user/list-topic", r -> {
			Object who = r.params.containsKey("uid") ? r.param("uid") : r.user == null ? null : r.user.get("id");
			return who == null ? err(4001, "请先登录") : ok(topicList(all(Store.topics, "user_id", who), r), null);
		});
		// profile and photos
		on("/v1/user/profile", r -> profile(r, true));
		on("/user/info", r -> profile(r, false));
		auth("/user/reset-pic", r -> {
			r.user.put("pic", r.param("pic"));
			return ok();
		});
		auth("/user/push-image", r -> {
			if (r.param("images").isEmpty()) return err(4002, "没有图片");
			Map<String, Object> p = map("id", Store.id(), "user_id", r.user.get("id"), "file_name", r.param("images"));
			Store.photos.add(p);
			List<Object> out = new ArrayList<>();
			out.add(map("id", p.get("id"), "file_name", p.get("file_name")));
			return ok(out, null);
		});
		auth("/user/del-image", r -> {
			Map<String, Object> p = find(Store.photos, "id", r.param("id"));
			if (p == null || num(p.get("user_id"), -2) != uid(r.user)) return err(4004, "照片不存在");
			Store.photos.remove(p);
			return ok();
		});
		on("/user/list-user-profession", r -> ok(list("professions"), null));
		auth("/user/mod-user-info", r -> {
			for (String k : new String[] {"username", "birthday", "stature", "iscar", "salary", "education", "housing", "profession", "hometown", "location"}) {
				if (!r.params.containsKey(k)) continue;
				if (k.equals("username") && (r.param(k).isBlank() || find(Store.users, "username", r.param(k)) != null)) return err(4014, "昵称不可用");
				boolean number = !k.equals("username") && !k.equals("salary") && !k.equals("education") && !k.equals("housing");
				r.user.put(k, number ? (Object) r.longParam(k, -1) : r.param(k));
			}
			return ok();
		});
		// likes and fans
		auth("/favorite/push", r -> {
			if (Store.user(r.param("uid")) == null || r.param("uid").equals(String.valueOf(r.user.get("id")))) return err(4004, "用户不存在");
			toggle("like-user:" + uid(r.user) + ":" + r.param("uid"));
			return ok();
		});
		// the love letters: users who liked me (PersonalLoveAct), and dropping one
		auth("/favorite/list", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> u : Store.users)
				if (Store.marks.contains("like-user:" + u.get("id") + ":" + uid(r.user)))
					out.add(map("id", u.get("id"), "username", u.get("username"), "pic", u.getOrDefault("pic", ""), "stature", u.getOrDefault("stature", 170), "birthday", u.getOrDefault("birthday", 0)));
			return ok(page(out, r, 10), null);
		});
		auth("/favorite/del", r -> Store.marks.remove("like-user:" + r.param("uid") + ":" + uid(r.user)) ? ok() : err(4004, "情书不存在"));
		on("/v1/filmgoer/list-filmgoer", r -> {
			List<Object> out = new ArrayList<>();
			for (Object o : list("fans_lists")) {
				Map<String, Object> fl = (Map<String, Object>) o;
				List<Object> users = new ArrayList<>();
				for (Map<String, Object> u : fans(fl, r)) users.add(map("id", u.get("id"), "username", u.get("username"), "pic", u.getOrDefault("pic", "")));
				if (!users.isEmpty()) out.add(map("id", fl.get("id"), "icon", fl.get("icon"), "title", fl.get("title"), "type", fl.get("type"), "sex_filter", fl.get("sex_filter"), "user", users));
			}
			return ok(page(out, r, 10), null);
		});
		on("/v1/filmgoer/list-all", r -> {
			Map<String, Object> fl = find(list("fans_lists"), "type", r.param("type"));
			List<Object> out = new ArrayList<>();
			if (fl != null) for (Map<String, Object> u : fans(fl, r))
				if (r.intParam("sex", 0) == 0 || r.intParam("sex", 0) == num(u.get("sex"), 0)) out.add(fanRow(u, r.user));
			return ok(page(out, r, 10), null);
		});
		// paid chat
		auth("/v1/chat/affirm", r -> {
			String pair = uid(r.user) + ":" + r.param("tuser_id");
			boolean free = Store.marks.contains("chat:" + pair) || Store.marks.contains("like-user:" + pair) && Store.marks.contains("like-user:" + r.param("tuser_id") + ":" + uid(r.user));
			return ok(map("status", free, "coin", Store.seed.get("chat_cost")), null);
		});
		auth("/v1/chat/initiate", r -> {
			if (Store.user(r.param("tuser_id")) == null) return err(4004, "用户不存在");
			if (!Store.marks.contains("chat:" + uid(r.user) + ":" + r.param("tuser_id"))) {
				if (!pay(r.user, num(Store.seed.get("chat_cost"), 0))) return err(4012, "银币不足");
				Store.marks.add("chat:" + uid(r.user) + ":" + r.param("tuser_id"));
			}
			return ok();
		});
		auth("/v1/chat/record", r -> {
			Store.marks.add("chat:" + uid(r.user) + ":" + r.param("tuser_id"));
			return ok();
		});
		// blacklist
		auth("/user/in-blacklist", r -> {
			Map<String, Object> u = Store.user(r.param("uid"));
			if (u == null) return err(4004, "用户不存在");
			for (Map<String, Object> b : all(Store.blacklist, "owner", r.user.get("id"))) if (String.valueOf(b.get("user_id")).equals(r.param("uid"))) return ok();
			Store.blacklist.add(map("id", Store.id(), "owner", r.user.get("id"), "user_id", u.get("id"), "create_at", now()));
			return ok();
		});
		auth("/user/report-and-blacklist", r -> {
			Store.reports.add(map("id", Store.id(), "from", r.user.get("id"), "ruser_id", r.param("uid"), "rid", r.param("rid"), "content", r.param("content"), "attr", r.param("attr"), "create_at", now()));
			return Server.ROUTES.get("/user/in-blacklist").run(r);
		});
		auth("/user/list-blacklist", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> b : Dates.newestFirst(all(Store.blacklist, "owner", r.user.get("id")))) {
				Map<String, Object> u = Store.user(b.get("user_id"));
				out.add(map("id", b.get("id"), "user_id", u.get("id"), "username", u.get("username"), "create_at", b.get("create_at"), "pic", u.getOrDefault("pic", ""), "sex", u.getOrDefault("sex", 1)));
			}
			return ok(page(out, r, 20), null);
		});
		auth("/user/out-blacklist", r -> {
			Map<String, Object> b = find(Store.blacklist, "id", r.param("bid"));
			if (b == null || num(b.get("owner"), -2) != uid(r.user)) return err(4004, "不在黑名单");
			Store.blacklist.remove(b);
			return ok();
		});
		// visits
		auth("/push-message/list", r -> {
			List<Map<String, Object>> mine = all(Store.visits, "uid", r.user.get("id"));
			long unread = mine.stream().filter(v -> num(v.get("is_read"), 0) == 0).count();
			return ok(new ArrayList<>(), map("visit_user_info", map("count", unread, "last_time", mine.isEmpty() ? 0 : mine.get(mine.size() - 1).get("create_at"))));
		});
		auth("/v1/user-visit-log/list", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> v : page(Dates.newestFirst(all(Store.visits, "uid", r.user.get("id"))), r, 10)) {
				Map<String, Object> u = Store.user(v.get("visitor"));
				out.add(map("id", v.get("id"), "is_read", v.get("is_read"), "create_at", v.get("create_at"), "user_info",
						map("id", u.get("id"), "username", u.get("username"), "stature", u.getOrDefault("stature", 170), "birthday", u.getOrDefault("birthday", 0), "pic", u.getOrDefault("pic", ""))));
				if (r.intParam("is_read", 0) == 1) v.put("is_read", 1L);
			}
			return ok(out, null);
		});
		// settings
		on("/setting/check-version", r -> {
			Map<String, Object> v = (Map<String, Object>) Store.seed.get("version");
			return ok(map("update", num(v.get("version_code"), 0) > r.longParam("version_code", 0), "iscoerce", v.get("iscoerce"), "url", v.get("url"),
					"version_name", v.get("version_name"), "log", v.get("log"), "file_size", v.get("file_size")), null);
		});
		on("/setting/feedback", r -> {
			if (r.param("content").isBlank()) return err(4002, "请填写内容");
			Store.feedback.add(map("id", Store.id(), "user_id", r.user == null ? null : r.user.get("id"), "content", r.param("content"), "contacts", r.param("contacts"), "create_at", now()));
			return ok();
		});
	}
}
