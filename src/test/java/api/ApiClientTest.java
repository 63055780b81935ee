/*
 * Exercises ApiClient and ViewStateRequest against the test backend. A Heard records every
 * callback it receives as a string, so each test can assert what a handler or screen was told and
 * in what order. One test checks that an error code from the backend reaches onApiError and how
 * the loading, content and error views are switched. The other test sends to a port nobody listens
 * on and follows each failure path.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.Wait.until;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.View;

import com.loopj.android.http.RequestParams;

import cn.elvevan.moviedate.model.NoticeInfo;
import testutil.Backend;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
	private static final String HOST = "http://api.appserver.example:8028";

	@BeforeClass
	public static void startBackend() {
		Backend.start();
	}

	/** Keeps what a handler or a screen heard, in order. */
	static class Heard extends ApiResponseHandler implements ApiCallback {
		/**
		 * Each entry starts with the name of the callback that produced it. The tests read only
		 * the first entry.
		 */
		final List<String> events = new ArrayList<String>();

		Heard() {
			super("tag");
		}

		@Override
		public void onSuccess(String tag, NoticeInfo notice) {
			events.add("success " + tag + " " + notice.getCode());
		}

		@Override
		public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
			events.add("failure " + error.getClass().getSimpleName());
		}

		public void onApiSuccess(String tag, NoticeInfo notice) {
			events.add("apiSuccess " + tag);
		}

		public void onApiError(int code, String tag, String title) {
			events.add("apiError " + code + " " + tag + " " + title);
		}

		public void onRequestFailed(String tag, String message) {
			events.add("requestFailed " + tag);
		}

		Heard await() throws Exception {
			// Blocks in the shared wait helper until at least one callback has arrived.
			until(() -> !events.isEmpty());
			return this;
		}
	}

	@Test
	public void errorCodeReachesOnApiErrorWithItsTitleAndShowsTheContent() throws Exception {
		Heard screen = new Heard();
		View loading = view(), content = view(), error = view();
		ViewStateRequest request = new ViewStateRequest(RuntimeEnvironment.getApplication(), screen);
		request.setLoadingView(loading);
		request.setContentView(content);
		request.setErrorView(error);
		// The backend answers this phone number with code 4004 and the unregistered-number title
		// asserted below. Type -1 marks a first load.
		request.fetch(HOST + "/user/login", null, null, new RequestParams("mobile", "13900000404", "password", "x"), "POST",
				"login", -1);
		// This is read right after fetch returns and before any answer, so it shows the state the
		// request sets on start.
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(View.GONE, content.getVisibility());
		assertEquals("apiError 4004 login 该手机号未注册", screen.await().events.get(0));
		// An API error still counts as an answer. Loading is hidden and content shown, and the
		// error view stays gone.
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals(View.GONE, error.getVisibility());
	}

	@Test
	public void refusedConnectionReachesTheFailureCallbacks() throws Exception {
		int port;
		// Binding to port 0 takes a free port from the system. Closing the socket leaves that port
		// unbound, so a connection to it is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String refused = "http://api.appserver.example:" + port + "/user/login";
		Heard handler = new Heard(), firstLoad = new Heard(), listLoad = new Heard();
		ApiClient.getInstance().request(refused, null, "POST", handler);
		View[] first = { view(), view(), view() }, list = { view(), view(), view() };
		fetch(firstLoad, first, refused, -1);
		fetch(listLoad, list, refused, -3);
		// Read before any await, so this checks that the first load showed its loading view at
		// once.
		assertEquals(View.VISIBLE, first[0].getVisibility());

		// The raw handler gets onFailure, which is recorded as failure plus the exception's class
		// name, so only the prefix is checked.
		assertTrue(handler.await().events.get(0).startsWith("failure "));
		assertEquals("requestFailed list", firstLoad.await().events.get(0));
		assertEquals("requestFailed list", listLoad.await().events.get(0));
		// a first load shows the error view; a list load leaves the views alone
		assertEquals(View.GONE, first[0].getVisibility());
		// The error view is visible for the type -1 load only.
		assertEquals(View.VISIBLE, first[2].getVisibility());
		for (View v : list)
			assertEquals(View.VISIBLE, v.getVisibility());
	}

	private static void fetch(Heard screen, View[] views, String url, int type) {
		ViewStateRequest request = new ViewStateRequest(RuntimeEnvironment.getApplication(), screen);
		request.setLoadingView(views[0]);
		request.setContentView(views[1]);
		request.setErrorView(views[2]);
		// Sends user 1 and token t with no params, tag list and the given type, so both screens
		// expect requestFailed list.
		request.fetch(url, "1", "t", null, "GET", "list", type);
	}

	private static View view() {
		return new View(RuntimeEnvironment.getApplication());
	}
}
