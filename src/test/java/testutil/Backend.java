package testutil;

import static testutil.Wait.until;

import java.util.LinkedHashMap;
import java.util.Map;

import com.loopj.android.http.RequestParams;

import api.ApiClient;
import api.ApiResponseHandler;
import backend.Server;
import backend.Store;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;

/** Starts the stand-in backend (stubs/server) in the test JVM, once; tests read backend.Store for what it stored. */
public final class Backend {
	private Backend() {
	}

	/** Starts the server once per JVM; each call forgets the requests seen so far, so a test class reads only its own. */
	public static void start() {
		// Server.start runs only once per JVM; clearing seen still happens on every call.
		Server.start();
		synchronized (Store.class) {
			Store.seen.clear();
		}
	}

	/** The fields of the last request the backend got on a path (e.g. "/dating/push"), or null. */
	public static Map<String, String> sent(String path) {
		Server.Req r = Store.last(path);
		return r == null ? null : r.params;
	}

	/** A row of the backend's store, from keys and values. */
	public static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		// Keys must be Strings and kv must have even length; a repeated key keeps its last value.
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** The user of this id, added if the store has none (username "u" + id and the given fields) with the token "t" + id. */
	public static Map<String, Object> user(long id, Object... fields) {
		synchronized (Store.class) {
			// fields apply only when the user is added; an existing user is returned unchanged.
			Map<String, Object> u = Store.user(id);
			if (u == null) {
				u = row("id", id, "username", "u" + id);
				u.putAll(row(fields));
				Store.users.add(u);
				// Token "t" + id maps back to the user id as a string.
				Store.tokens.put("t" + id, String.valueOf(id));
			}
			return u;
		}
	}

	/** That user, signed in on the app as its login leaves it (the id and the token). */
	public static Map<String, Object> signIn(long id, Object... fields) {
		Map<String, Object> u = user(id, fields);
		User.getInstance().setUserId(String.valueOf(id));
		// The app keeps the token from this JSON, as it does from a login.
		User.getInstance().loadLoginAward("{\"token\":\"t" + id + "\"}");
		return u;
	}

	/** How many requests the backend got on a path. */
	public static int requests(String path) {
		synchronized (Store.class) {
			int n = 0;
			for (Server.Req r : Store.seen) if (r.path.equals(path)) n++;
			return n;
		}
	}

	/** One answer of the backend, as the app's handlers receive it. */
	public static class Answer extends ApiResponseHandler {
		public NoticeInfo notice;

		public Answer() {
			super("test");
		}

		@Override
		public void onSuccess(String tag, NoticeInfo notice) {
			// Only success sets notice; after a failure, await keeps waiting as long as until
			// allows.
			this.notice = notice;
		}

		public NoticeInfo await() throws Exception {
			until(() -> notice != null);
			return notice;
		}
	}

	/** Logs user 1 of the seed in, as the app keeps its answer. */
	public static void logIn() throws Exception {
		logIn("13800000001");
	}

	/** Logs the user of this mobile (password 123456) in, as the app keeps its answer. */
	public static void logIn(String mobile) throws Exception {
		RequestParams login = new RequestParams();
		login.put("mobile", mobile);
		login.put("password", "123456");
		Answer answer = new Answer();
		ApiClient.getInstance().request("http://api.example:8028/user/login", login, "POST", answer);
		// The login answer's summary holds the user and its url holds the token data.
		User.getInstance().fromJson(answer.await().getSummary());
		User.getInstance().loadLoginAward(answer.notice.getUrl());
	}
}
