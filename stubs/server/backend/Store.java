// Stand-in for the app's backend (part of stubs/server): the in-memory store the routes work on,
// filled from the seed data file stubs/server/seed.json. Tests read it to see what the backend
// stored (tables) and saw (seen requests).
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class Store {
	public static Map<String, Object> seed;
	public static final List<Map<String, Object>> users = new ArrayList<>(), dates = new ArrayList<>(),
			applies = new ArrayList<>(), comments = new ArrayList<>(), topics = new ArrayList<>(),
			blacklist = new ArrayList<>(), visits = new ArrayList<>(), reports = new ArrayList<>(),
			impressions = new ArrayList<>(), feedback = new ArrayList<>(), photos = new ArrayList<>();
	/** mobile -> the last code verify-mobile issued; token -> user id. */
	public static final Map<String, String> codes = new HashMap<>(), tokens = new HashMap<>();
	/** "kind:userId:targetId" for likes, film favourites, paid chats and the like. */
	public static final Set<String> marks = new HashSet<>();
	public static final Map<String, byte[]> files = new HashMap<>();
	public static final List<Server.Req> seen = new ArrayList<>();
	private static long nextId;

	static synchronized void reset() {
		for (List<?> t : List.of(users, dates, applies, comments, topics, blacklist, visits, reports, impressions, feedback, photos, seen)) t.clear();
		codes.clear();
		tokens.clear();
		marks.clear();
		files.clear();
		nextId = 1000;
		try {
			seed = (Map<String, Object>) Json.parse(Files.readString(Path.of(System.getProperty("backend.seed", "stubs/server/seed.json")), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("seed data not found (run from the project root)", e);
		}
		for (Object u : list("users")) users.add(new LinkedHashMap<>((Map<String, Object>) u));
		for (Object t : list("topics")) topics.add(new LinkedHashMap<>((Map<String, Object>) t));
		for (Object d : list("dates")) dates.add(new LinkedHashMap<>((Map<String, Object>) d));
	}

	static long id() {
		return ++nextId;
	}

	public static List<Object> list(String seedKey) {
		Object v = seed.get(seedKey);
		return v == null ? new ArrayList<>() : (List<Object>) v;
	}

	public static Map<String, Object> find(List<?> table, String key, Object value) {
		if (value == null) return null;
		for (Object row : table) {
			Map<String, Object> m = (Map<String, Object>) row;
			if (m.get(key) != null && String.valueOf(m.get(key)).equals(String.valueOf(value))) return m;
		}
		return null;
	}

	public static List<Map<String, Object>> all(List<?> table, String key, Object value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object row : table) {
			Map<String, Object> m = (Map<String, Object>) row;
			if (String.valueOf(m.get(key)).equals(String.valueOf(value))) out.add(m);
		}
		return out;
	}

	public static synchronized Map<String, Object> user(Object id) {
		return find(users, "id", id);
	}

	static Map<String, Object> userByToken(String uid, String token) {
		if (uid == null || token == null || !uid.equals(tokens.get(token))) return null;
		return user(uid);
	}

	/** The last request the backend got on a path, or null. */
	public static synchronized Server.Req last(String path) {
		for (int i = seen.size() - 1; i >= 0; i--) if (seen.get(i).path.equals(path)) return seen.get(i);
		return null;
	}

	/** The code verify-mobile last sent to a mobile (what the user would read in the SMS). */
	public static synchronized String code(String mobile) {
		return codes.get(mobile);
	}
}
