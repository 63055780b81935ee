package testutil;

import static testutil.Wait.until;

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
		Server.start();
		synchronized (Store.class) {
			Store.seen.clear();
		}
	}

	/** The fields of the last request the backend got on a path (e.g. "/dating/push"), or null. */
	public static Map<String, String> sent(String path) {
		Server.Req r = Store.last(path);
		return r == null ? null : r.p;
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
			this.notice = notice;
		}

		public NoticeInfo await() throws Exception {
			until(() -> notice != null);
			return notice;
		}
	}

	/** Logs user 1 of the seed in, as the app keeps its answer. */
	public static void logIn() throws Exception {
		RequestParams login = new RequestParams();
		login.put("mobile", "13800000001");
		login.put("password", "123456");
		Answer answer = new Answer();
		ApiClient.getInstance().request("http://api.example:8028/user/login", login, "POST", answer);
		User.getInstance().fromJson(answer.await().getSummary());
		User.getInstance().loadLoginAward(answer.notice.getUrl());
	}
}
