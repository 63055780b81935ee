// Stands in for the app's backend at http://api.*.example:8028 (stubs/hosts maps those names here):
// the JDK's HTTP server on 127.0.0.1:8028, a routing table of paths, and the envelope
// {code, title, summary, url} with summary and url always JSON. Data lives in Store.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Server {
	public static final int PORT = 8028;
	private static HttpServer http;

	/** A request as the routes see it: its form and query fields, and the user its uid/token headers name. */
	public static final class Req {
		public final String method, path;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, String> headers = new LinkedHashMap<>();
		public Map<String, Object> user;
		public byte[] body;
		public String fileName;

		Req(String method, String path) {
			this.method = method;
			this.path = path;
		}

		public String param(String k) {
			String v = params.get(k);
			return v == null ? "" : v;
		}

		public long longParam(String k, long def) {
			try {
				return Long.parseLong(param(k).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		public int intParam(String k, int def) {
			return (int) longParam(k, def);
		}

		@Override
		public String toString() {
			return method + " " + path + " " + params + (user == null ? "" : " uid=" + user.get("id"));
		}
	}

	/** The envelope. */
	public static final class Res {
		public final int code;
		public final String title;
		public final Object summary, url;

		Res(int code, String title, Object summary, Object url) {
			this.code = code;
			this.title = title;
			this.summary = summary;
			this.url = url;
		}
	}

	public interface Route {
		Res run(Req r) throws Exception;
	}

	static final Map<String, Route> ROUTES = new LinkedHashMap<>();

	static void on(String path, Route route) {
		ROUTES.put(path, route);
	}

	/** A route that needs a signed-in user; without one it answers 4001. */
	static void auth(String path, Route route) {
		ROUTES.put(path, r -> r.user == null ? err(4001, "请先登录") : route.run(r));
	}

	static Res ok(Object summary, Object url) {
		return new Res(2000, "ok", summary == null ? new LinkedHashMap<>() : summary, url == null ? new LinkedHashMap<>() : url);
	}

	static Res ok() {
		return ok(null, null);
	}

	static Res err(int code, String title) {
		return new Res(code, title, new LinkedHashMap<>(), new LinkedHashMap<>());
	}

	/** Starts the server once per JVM on port 8028 of the address the hosts file gives the app's hosts
	 *  (127.0.0.1 without one), with a fresh store over the seed data. */
	public static synchronized void start() {
		if (http != null) return;
		try {
			Store.reset();
			Routes.register();
			String host = System.getProperty("jdk.net.hosts.file") == null ? "127.0.0.1"
					: InetAddress.getByName("api.example").getHostAddress();
			http = HttpServer.create(new InetSocketAddress(host, PORT), 0);
			http.createContext("/", Server::handle);
			http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}));
			http.start();
		} catch (IOException e) {
			throw new IllegalStateException("backend cannot start on port " + PORT, e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("backend stand-in on http://127.0.0.1:" + PORT + " (" + ROUTES.size() + " paths)");
		Thread.currentThread().join();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
			Req r = new Req(ex.getRequestMethod(), path);
			ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
			form(r.params, ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String type = r.headers.getOrDefault("content-type", "");
			if (type.startsWith("multipart/form-data")) multipart(r, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			else {
				if (type.startsWith("application/x-www-form-urlencoded")) form(r.params, new String(body, StandardCharsets.UTF_8));
				if (body.length > 0) r.body = body;
			}
			if (path.startsWith("/files/") && r.method.equals("GET")) {
				byte[] file;
				synchronized (Store.class) {
					file = Store.files.get(path.substring(7));
				}
				send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
				return;
			}
			String answer;
			synchronized (Store.class) {
				r.user = Store.userByToken(r.headers.get("uid"), r.headers.get("token"));
				Store.seen.add(r);
				Route route = ROUTES.get(path);
				Res res = route == null ? err(4000, "no such path: " + path) : route.run(r);
				Map<String, Object> env = new LinkedHashMap<>();
				env.put("code", res.code);
				env.put("title", res.title);
				env.put("summary", res.summary);
				env.put("url", res.url);
				// the answer may hold live store rows: written out before another request changes them
				answer = Json.write(env);
			}
			send(ex, 200, answer.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, ("{\"code\":5000,\"title\":\"" + e + "\",\"summary\":{},\"url\":{}}").replace("\\", "/").getBytes(StandardCharsets.UTF_8), "application/json");
		}
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void form(Map<String, String> into, String text) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Fields go to r.params; the (first) file part to r.body and r.fileName. */
	private static void multipart(Req r, byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) continue;
			String headers = part.substring(0, head);
			String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (file.find()) {
				if (r.body == null) {
					r.body = content.getBytes(StandardCharsets.ISO_8859_1);
					r.fileName = file.group(1);
				}
			} else if (name.find()) {
				r.params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}
}
