package testutil;

import java.util.Map;

import backend.Server;
import backend.Store;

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
}
