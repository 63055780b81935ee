package testutil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import backend.Server;
import backend.Store;

/** A path of the stand-in backend that fails, as a lost connection does (HTTP 500, the app's onFailure), until closed. */
public final class Outage implements AutoCloseable {
	private final Map<String, Server.Route> routes;
	private final String path;
	private final Server.Route route;

	@SuppressWarnings("unchecked")
	public Outage(String path) throws ReflectiveOperationException {
		// ROUTES is private to Server, so it is reached by reflection.
		Field f = Server.class.getDeclaredField("ROUTES");
		f.setAccessible(true);
		routes = (Map<String, Server.Route>) f.get(null);
		this.path = path;
		synchronized (Store.class) {
			// put returns the route it replaced, and close puts that route back; outages on one
			// path must close in reverse order.
			route = routes.put(path, r -> {
				throw new IOException("connection lost");
			});
		}
	}

	@Override
	public void close() {
		synchronized (Store.class) {
			routes.put(path, route);
		}
	}
}
