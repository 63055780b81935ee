// Stand-in for the app's backend (part of stubs/server): film dates, applications, invitations,
// comments, impression tags and films.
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

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
final class Dates {
	static boolean liked(Map<String, Object> viewer, Object userId) {
		return viewer != null && Store.marks.contains("like-user:" + uid(viewer) + ":" + userId);
	}

	/** The live (not withdrawn) application of a user to a date, or null. */
	static Map<String, Object> application(Object datingId, Object userId) {
		for (Map<String, Object> a : all(Store.applies, "dating_id", datingId))
			if (String.valueOf(a.get("user_id")).equals(String.valueOf(userId)) && !Boolean.TRUE.equals(a.get("cancelled"))) return a;
		return null;
	}

	static Map<String, Object> chosen(Object datingId) {
		return find(all(Store.applies, "dating_id", datingId), "status", 1L);
	}

	/** Open: not cancelled, not past, nobody picked yet. */
	static boolean open(Map<String, Object> d) {
		return !Boolean.TRUE.equals(d.get("cancelled")) && num(d.get("dating_time"), 0) > now() && chosen(d.get("id")) == null;
	}

	/** The FilmAppointment shape. */
	static Map<String, Object> dateJson(Map<String, Object> d, Map<String, Object> viewer) {
		Map<String, Object> owner = Store.user(d.get("user_id"));
		Map<String, Object> film = seedRow("films", d.get("film_id"));
		Map<String, Object> cinema = seedRow("cinemas", d.get("cinema_id"));
		return map("id", d.get("id"), "poster", film.get("poster"), "username", owner.get("username"), "pic", owner.getOrDefault("pic", ""),
				"sex", owner.getOrDefault("sex", 1), "film_name", film.get("film_name"), "stature", owner.getOrDefault("stature", 170),
				"dating_time", d.get("dating_time"), "target", d.get("sex"), "cost", d.get("cost"), "like_count", Routes.likesOf(owner),
				"cinema_name", cinema.get("cinema_name"), "birthday", owner.getOrDefault("birthday", 0), "user_id", owner.get("id"),
				"is_like", liked(viewer, owner.get("id")), "is_apply", viewer != null && application(d.get("id"), uid(viewer)) != null,
				"lat", cinema.get("lat"), "lng", cinema.get("lng"));
	}

	/** The panel the viewer sees: 0 own, 1 open, 2 applied, 3 over, 4 impression given, 5 to rate. */
	static int status(Map<String, Object> d, Map<String, Object> viewer) {
		long me = uid(viewer);
		Map<String, Object> pick = chosen(d.get("id"));
		boolean mine = me == num(d.get("user_id"), -2);
		boolean past = num(d.get("dating_time"), 0) <= now();
		if (pick != null && past && (mine || me == num(pick.get("user_id"), -2)))
			return find(all(Store.impressions, "dating_id", d.get("id")), "from", me) != null ? 4 : 5;
		if (mine) return past && pick == null ? 3 : 0;
		if (Boolean.TRUE.equals(d.get("cancelled")) || past || (pick != null && me != num(pick.get("user_id"), -2))) return 3;
		return application(d.get("id"), me) != null ? 2 : 1;
	}

	static List<Object> dateList(List<Map<String, Object>> rows, Server.Req r, int size) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> d : page(rows, r, size)) out.add(dateJson(d, r.user));
		return out;
	}

	static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		List<Map<String, Object>> out = new ArrayList<>(rows);
		Collections.reverse(out);
		return out;
	}

	/** The SysNotification shape the app turns into a local chat message. */
	static Map<String, Object> notice(int type, Map<String, Object> from, String content, String message, Object targetId) {
		return map("type", type, "content", content, "message", message, "time", System.currentTimeMillis(),
				"extras", "{\"id\":" + targetId + "}", "uid", from.get("id"), "username", from.get("username"), "pic", from.getOrDefault("pic", ""));
	}

	static List<Object> names(Object ids, String table, String key) {
		List<Object> out = new ArrayList<>();
		if (ids instanceof List) for (Object id : (List<Object>) ids) {
			Map<String, Object> row = seedRow(table, id);
			if (row != null) out.add(row.get(key));
		}
		return out;
	}

	static Map<String, Object> movie(Map<String, Object> f) {
		return map("id", f.get("id"), "film_name", f.get("film_name"), "poster", f.get("poster"));
	}

	/** The Comment shape; pusername names the author of the comment replied to. */
	static Map<String, Object> commentJson(Map<String, Object> c, Map<String, Object> viewer) {
		Map<String, Object> u = Store.user(c.get("user_id"));
		Map<String, Object> parent = find(Store.comments, "id", c.get("pid"));
		return map("id", c.get("id"), "user_id", u.get("id"), "username", u.get("username"), "user_pic", u.getOrDefault("pic", ""),
				"sex", u.getOrDefault("sex", 1), "pusername", parent == null ? null : Store.user(parent.get("user_id")).get("username"),
				"content", c.get("content"), "create_at", c.get("create_at"), "like_count", Social.count("like-comment:", c.get("id")),
				"comment_image", "".equals(c.getOrDefault("comment_image", "")) ? null : c.get("comment_image"), "is_like", viewer != null && Store.marks.contains("like-comment:" + uid(viewer) + ":" + c.get("id")));
	}

	static void register() {
		on("/v2/dating/list-all", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> d : newestFirst(Store.dates)) {
				if (!open(d)) continue;
				if (r.longParam("film_id", -1) != -1 && r.longParam("film_id", -1) != num(d.get("film_id"), 0)) continue;
				long day = r.longParam("dating_time", -1);
				if (day != -1 && Math.floorDiv(day + 8 * 3600, 86400) != Math.floorDiv(num(d.get("dating_time"), 0) + 8 * 3600, 86400)) continue;
				if (r.intParam("sex", 0) > 0 && r.intParam("sex", 0) != num(Store.user(d.get("user_id")).get("sex"), 0)) continue;
				if (r.longParam("city", -1) != -1 && r.longParam("city", -1) != num(d.get("city"), 0)) continue;
				rows.add(d);
			}
			List<Object> fans = new ArrayList<>(), films = new ArrayList<>();
			if (r.intParam("page", 1) <= 1) {
				for (Object f : list("films")) {
					Map<String, Object> film = (Map<String, Object>) f;
					List<Object> users = new ArrayList<>();
					for (Map<String, Object> u : Store.users)
						if (Store.marks.contains("film:" + u.get("id") + ":" + film.get("id")) && (r.longParam("city", -1) == -1 || r.longParam("city", -1) == num(u.get("city"), -1)))
							users.add(map("id", u.get("id"), "username", u.get("username"), "pic", u.getOrDefault("pic", "")));
					if (Boolean.TRUE.equals(film.get("hot")) && !users.isEmpty()) fans.add(map("id", film.get("id"), "film_name", film.get("film_name"), "poster", film.get("poster"), "user", users));
				}
				for (Object f : list("films")) {
					Map<String, Object> film = (Map<String, Object>) f;
					if (Boolean.TRUE.equals(film.get("hot"))) films.add(map("id", film.get("id"), "title", film.get("film_name"), "cover", film.get("poster")));
				}
			}
			return ok(dateList(rows, r, 10), map("is_global", r.longParam("city", -1) == -1, "submit_banner", Store.seed.get("submit_banner"),
					"ad_banner", Store.seed.get("ad_banner"), "hot_film_fans", fans, "recommend_film", films));
		});
		on("/film/list-hot-film", r -> {
			List<Object> out = new ArrayList<>();
			for (Object f : list("films")) if (Boolean.TRUE.equals(((Map<String, Object>) f).get("hot"))) out.add(movie((Map<String, Object>) f));
			return ok(out, null);
		});
		on("/dating/list-dating-append", r -> ok(list("dating_append"), null));
		on("/region/cinema", r -> {
			List<Object> hot = new ArrayList<>(), district = new ArrayList<>();
			for (Object c : list("cinemas")) {
				Map<String, Object> cinema = (Map<String, Object>) c;
				if (num(cinema.get("city"), 0) != r.longParam("code", -2)) continue;
				Map<String, Object> row = map("id", cinema.get("id"), "cinema_name", cinema.get("cinema_name"));
				if (Boolean.TRUE.equals(cinema.get("hot"))) hot.add(row);
				Map<String, Object> group = find(district, "name", cinema.get("district"));
				if (group == null) district.add(group = map("name", cinema.get("district"), "cinemas", new ArrayList<>()));
				((List<Object>) group.get("cinemas")).add(row);
			}
			return ok(map("hot", hot, "district", district), null);
		});
		auth("/dating/push", r -> {
			Map<String, Object> film = seedRow("films", r.param("film_id")), cinema = seedRow("cinemas", r.param("cinema_id"));
			if (film == null || cinema == null) return err(4002, "请选择电影和影院");
			if (r.longParam("date_time", 0) <= now()) return err(4002, "约会时间已过");
			List<Object> append = new ArrayList<>();
			for (String id : r.param("append_item").split(",")) if (seedRow("dating_append", id.trim()) != null) append.add(Long.parseLong(id.trim()));
			Map<String, Object> d = map("id", Store.id(), "user_id", r.user.get("id"), "film_id", film.get("id"), "cinema_id", cinema.get("id"),
					"city", cinema.get("city"), "sex", r.intParam("sex", 0), "dating_time", r.longParam("date_time", 0), "cost", r.intParam("cost", 1),
					"manifesto", r.param("manifesto"), "append", append, "views", 0L, "cancelled", false, "create_at", now());
			Store.dates.add(d);
			return ok(map("id", d.get("id")), null);
		});
		on("/dating/list", r -> {
			Map<String, Object> d = find(Store.dates, "id", r.param("id"));
			if (d == null) return err(4004, "约会不存在");
			Map<String, Object> viewer = r.user != null ? r.user : Store.user(r.param("uid"));
			d.put("views", num(d.get("views"), 0) + 1);
			Map<String, Object> j = dateJson(d, viewer);
			List<Object> append = new ArrayList<>();
			for (Object id : (List<Object>) d.get("append")) append.add(map("content", seedRow("dating_append", id).get("content")));
			int asks = 0;
			for (Map<String, Object> a : all(Store.applies, "dating_id", d.get("id"))) if (!Boolean.TRUE.equals(a.get("cancelled"))) asks++;
			j.put("status", status(d, viewer));
			j.put("manifesto", d.get("manifesto"));
			j.put("count", d.get("views"));
			j.put("count_ask", asks);
			j.put("append", Json.write(append));
			return ok(j, null);
		});
		auth("/dating/apply", r -> {
			Map<String, Object> d = find(Store.dates, "id", r.param("id"));
			if (d == null) return err(4004, "约会不存在");
			if (uid(r.user) == num(d.get("user_id"), -2)) return err(4002, "不能报名自己的约会");
			if (!open(d)) return err(4007, "约会已结束");
			if (application(d.get("id"), uid(r.user)) != null) return err(4006, "已经报名");
			Store.applies.add(map("id", Store.id(), "dating_id", d.get("id"), "user_id", r.user.get("id"), "msg", r.param("msg"), "status", 0L, "cancelled", false, "create_at", now()));
			return ok(notice(1005, r.user, r.param("msg"), "", d.get("id")), null);
		});
		auth("/dating/cancel-apply", r -> {
			Map<String, Object> a = application(r.param("dating_id"), uid(r.user));
			if (a == null) return err(4004, "没有报名");
			if (num(a.get("status"), 0) == 1) return err(4007, "已被选中，不能取消");
			a.put("cancelled", true);
			return ok();
		});
		auth("/dating/list-self-create", r -> ok(dateList(newestFirst(all(Store.dates, "user_id", r.user.get("id"))), r, 10), null));
		auth("/dating/list-self-apply", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> d : newestFirst(Store.dates)) if (application(d.get("id"), uid(r.user)) != null) rows.add(d);
			return ok(dateList(rows, r, 10), null);
		});
		on("/dating/list-are-dating", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> d : newestFirst(all(Store.dates, "user_id", r.param("uid")))) if (open(d)) rows.add(d);
			return ok(dateList(rows, r, 100), null);
		});
		auth("/dating/list-apply", r -> {
			Map<String, Object> d = find(Store.dates, "id", r.param("dating_id"));
			if (d == null || num(d.get("user_id"), -2) != uid(r.user)) return err(4004, "约会不存在");
			List<Object> out = new ArrayList<>();
			int cancelled = 0;
			for (Map<String, Object> a : all(Store.applies, "dating_id", d.get("id"))) {
				if (Boolean.TRUE.equals(a.get("cancelled"))) { cancelled++; continue; }
				Map<String, Object> u = Store.user(a.get("user_id"));
				out.add(map("id", a.get("id"), "user_id", u.get("id"), "username", u.get("username"), "pic", u.getOrDefault("pic", ""),
						"sex", u.getOrDefault("sex", 1), "birthday", u.getOrDefault("birthday", 0), "stature", u.getOrDefault("stature", 170),
						"status", a.get("status"), "msg", a.get("msg"), "create_at", a.get("create_at")));
			}
			return ok(page(out, r, 20), map("cancel_count", cancelled));
		});
		auth("/dating/reply-apply", r -> {
			Map<String, Object> a = find(Store.applies, "id", r.param("id"));
			Map<String, Object> d = a == null ? null : find(Store.dates, "id", a.get("dating_id"));
			if (d == null || num(d.get("user_id"), -2) != uid(r.user) || Boolean.TRUE.equals(a.get("cancelled"))) return err(4004, "报名不存在");
			if (!open(d)) return err(4007, "约会已结束");
			a.put("status", 1L);
			return ok(notice(1006, r.user, "", "", d.get("id")), null);
		});
		auth("/dating/list-invite", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> d : newestFirst(all(Store.dates, "user_id", r.user.get("id"))))
				if (open(d)) out.add(map("id", d.get("id"), "film_name", seedRow("films", d.get("film_id")).get("film_name"),
						"poster", seedRow("films", d.get("film_id")).get("poster"), "time", d.get("dating_time")));
			return ok(out, map("cost", Store.seed.get("invite_cost")));
		});
		auth("/dating/invite", r -> {
			Map<String, Object> d = find(Store.dates, "id", r.param("id")), to = Store.user(r.param("uid"));
			if (d == null || to == null || num(d.get("user_id"), -2) != uid(r.user) || !open(d)) return err(4004, "约会不存在");
			if (!Social.pay(r.user, num(Store.seed.get("invite_cost"), 0))) return err(4012, "银币不足");
			Store.marks.add("invite:" + d.get("id") + ":" + to.get("id"));
			return ok(notice(1002, r.user, r.param("msg"), "", d.get("id")), null);
		});
		// comments: type 2 = on a date, otherwise on a topic
		on("/comment/list", r -> {
			int attr = r.intParam("type", 1) == 2 ? 2 : 1;
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> c : newestFirst(all(Store.comments, "bid", r.param("bid")))) {
				if (num(c.get("attr"), 1) != attr) continue;
				out.add(commentJson(c, r.user));
			}
			return ok(page(out, r, attr == 2 ? 20 : 10), map("count", out.size()));
		});
		auth("/comment/push", r -> {
			int bytes = r.param("content").getBytes(StandardCharsets.UTF_8).length;
			if (bytes < 4 || bytes > 200) return err(4002, "评论长度不符");
			int attr = r.intParam("attr", 1);
			if (find(attr == 2 ? Store.dates : Store.topics, "id", r.param("bid")) == null) return err(4004, "内容不存在");
			Map<String, Object> c = map("id", Store.id(), "bid", r.longParam("bid", 0), "attr", (long) attr, "user_id", r.user.get("id"), "pid", r.longParam("pid", 0),
					"content", r.param("content"), "comment_image", r.param("comment_image"), "create_at", now());
			Store.comments.add(c);
			return ok(commentJson(c, r.user), null);
		});
		auth("/comment/del", r -> {
			Map<String, Object> c = find(Store.comments, "id", r.param("cid"));
			if (c == null || num(c.get("user_id"), -2) != uid(r.user)) return err(4004, "评论不存在");
			Store.comments.remove(c);
			return ok();
		});
		auth("/report/push", r -> {
			Store.reports.add(map("id", Store.id(), "from", r.user.get("id"), "ruser_id", r.param("ruser_id"), "rid", r.param("rid"),
					"content", r.param("content"), "attr", r.param("attr"), "create_at", now()));
			return ok();
		});
		// impression tags
		auth("/conduct/show", r -> {
			Map<String, Object> d = find(Store.dates, "id", r.param("dating_id"));
			if (d == null) return err(4004, "约会不存在");
			Map<String, Object> pick = chosen(d.get("id"));
			Object partner = uid(r.user) == num(d.get("user_id"), -2) ? (pick == null ? null : pick.get("user_id")) : d.get("user_id");
			List<Object> given = new ArrayList<>(), common = new ArrayList<>();
			for (Map<String, Object> t : all(Store.impressions, "dating_id", d.get("id")))
				if (num(t.get("from"), -2) == uid(r.user)) given.add(map("tag", t.get("tag")));
			for (Object t : list("impression_tags")) common.add(map("tag", t));
			Map<String, Object> p = Store.user(partner);
			return ok(given, map("user_pic", p == null ? "" : p.getOrDefault("pic", ""), "common_user_tags", common));
		});
		auth("/conduct/add", r -> {
			Map<String, Object> d = find(Store.dates, "id", r.param("dating_id"));
			if (d == null || status(d, r.user) != 5) return err(4007, "不能评价");
			String[] tags = r.param("tags").split(",");
			if (r.param("tags").isEmpty() || tags.length > 5) return err(4002, "最多5个印象");
			for (String t : tags) Store.impressions.add(map("id", Store.id(), "uid", r.longParam("uid", 0), "from", r.user.get("id"), "dating_id", d.get("id"), "tag", t.trim()));
			return ok();
		});
		auth("/conduct/list-tag", r -> {
			List<Object> out = new ArrayList<>();
			for (Object tag : Routes.userTags(r.user)) out.add(map("tag", tag, "count", Social.tagCount(r.user, tag)));
			return ok(page(out, r, 40), null);
		});
		auth("/conduct/del-tag", r -> {
			int n = Social.tagCount(r.user, r.param("tag"));
			if (n == 0) return err(4004, "没有这个印象");
			if (!Social.pay(r.user, n * num(Store.seed.get("tag_delete_cost"), 0))) return err(4012, "银币不足");
			Store.impressions.removeIf(t -> String.valueOf(t.get("uid")).equals(String.valueOf(r.user.get("id"))) && r.param("tag").equals(t.get("tag")));
			return ok();
		});
		// films
		on("/film/list-hot-film-info", r -> {
			List<Object> films = new ArrayList<>();
			for (Object f : list("films")) if (Boolean.TRUE.equals(((Map<String, Object>) f).get("hot"))) films.add(movie((Map<String, Object>) f));
			return ok(map("films", films, "film_directors", list("directors"), "film_performers", list("performers"), "film_styles", list("styles")), null);
		});
		auth("/film/collect-film-info", r -> {
			for (String k : new String[] {"fids", "fdids", "fpids", "fsids"}) {
				List<Object> ids = new ArrayList<>();
				for (String id : r.param(k).split(",")) if (!id.isBlank()) ids.add(Long.parseLong(id.trim()));
				r.user.put(k, ids);
			}
			return ok();
		});
		on("/film/detail", r -> {
			Map<String, Object> f = seedRow("films", r.param("fid"));
			if (f == null) return err(4004, "电影不存在");
			return ok(map("poster", f.get("poster"), "film_name", f.get("film_name"), "rank", f.get("rank"), "film_style", names(f.get("styles"), "styles", "style"),
					"open", f.get("open"), "like_count", Social.count("film:", f.get("id")), "content", f.get("content"),
					"film_director", names(f.get("directors"), "directors", "name"), "film_performer", names(f.get("performers"), "performers", "name"),
					"is_favorite_film", r.user != null && Store.marks.contains("film:" + uid(r.user) + ":" + f.get("id"))), null);
		});
		auth("/film/favorite", r -> {
			if (seedRow("films", r.param("fid")) == null) return err(4004, "电影不存在");
			Social.toggle("film:" + uid(r.user) + ":" + r.param("fid"));
			return ok();
		});
		on("/filmgoer/list-film-fans", r -> {
			Map<String, Object> f = seedRow("films", r.param("fid"));
			List<Object> out = new ArrayList<>();
			if (f != null) for (Map<String, Object> u : Store.users)
				if (Store.marks.contains("film:" + u.get("id") + ":" + f.get("id")) && (r.longParam("city", -1) == -1 || r.longParam("city", -1) == num(u.get("city"), -1)))
					out.add(map("user_id", u.get("id"), "username", u.get("username"), "pic", u.getOrDefault("pic", ""), "sex", u.getOrDefault("sex", 1),
							"birthday", u.getOrDefault("birthday", 0), "stature", u.getOrDefault("stature", 170), "like_count", Routes.likesOf(u),
							"film_name", f.get("film_name"), "is_like", liked(r.user, u.get("id"))));
			return ok(page(out, r, 10), null);
		});
		on("/v1/film/channel-list-all", r -> {
			List<Object> out = new ArrayList<>();
			for (Object c : list("film_channels")) {
				Map<String, Object> ch = (Map<String, Object>) c;
				out.add(map("id", ch.get("id"), "title", ch.get("title"), "cover", ch.get("cover")));
			}
			return ok(page(out, r, 10), null);
		});
		on("/v1/film/channel-list", r -> {
			Map<String, Object> ch = seedRow("film_channels", r.param("fc_id"));
			if (ch == null) return err(4004, "专题不存在");
			List<Object> films = new ArrayList<>();
			for (Object id : (List<Object>) ch.get("films")) {
				Map<String, Object> f = seedRow("films", id);
				films.add(map("film_id", f.get("id"), "film_name", f.get("film_name"), "poster", f.get("poster"), "open", f.get("open"),
						"is_favorite_film", r.user != null && Store.marks.contains("film:" + uid(r.user) + ":" + f.get("id"))));
			}
			return ok(map("film_channel", map("cover", ch.get("cover"), "title", ch.get("title"), "intro", ch.get("intro")), "films", films), null);
		});
		auth("/v1/film/favorite-by-channel", r -> {
			Map<String, Object> ch = seedRow("film_channels", r.param("fc_id"));
			if (ch == null) return err(4004, "专题不存在");
			for (Object id : (List<Object>) ch.get("films")) Store.marks.add("film:" + uid(r.user) + ":" + id);
			return ok();
		});
		on("/film/list-other-interest-info", r -> {
			Map<String, Object> u = Store.user(r.param("uid"));
			if (u == null) return err(4004, "用户不存在");
			return ok(interests(u), null);
		});
	}

	/** A user's tastes as collected by film/collect-film-info: names of directors, performers, styles, films. */
	static Map<String, Object> interests(Map<String, Object> u) {
		return map("directors", names(u.get("fdids"), "directors", "name"), "performers", names(u.get("fpids"), "performers", "name"),
				"styles", names(u.get("fsids"), "styles", "style"), "films", names(u.get("fids"), "films", "film_name"));
	}
}
