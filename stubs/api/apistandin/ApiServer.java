/*
 * Stand-in for the app's backend: a small working HTTP server on 127.0.0.1, written from the app's
 * callers. The app reaches it through the JVM's http.proxyHost/http.proxyPort, so it receives full
 * URLs and routes on the text after the first "/api/" (host and prefix ignored). Data: Store.
 * It also serves the carport pictures that the app sends (Store.pic) at the addresses it answers.
 */
package apistandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "api-standin");
		t.setDaemon(true);
		return t;
	});
	private final Store store = new Store();

	private ApiServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
	}

	public static ApiServer start(int port) {
		try {
			ApiServer s = new ApiServer(port);
			Thread t = new Thread(s.http::start); // the dispatcher thread inherits the daemon flag
			t.setDaemon(true);
			t.start();
			t.join();
			return s;
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		start(port);
		System.out.println("API stand-in listening on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) body.write(buf, 0, n);
		form(body.toString("UTF-8"), p);
		String path = String.valueOf(ex.getRequestURI().getRawPath()).replaceAll("/+", "/");
		int i = path.indexOf("/api/");
		String route = i < 0 ? path : path.substring(i + 5);
		byte[] pic = store.pic(route), out = pic != null ? pic : store.call(route, p).toJSONString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", pic != null ? "image/png" : "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static void form(String s, Map<String, String> p) throws UnsupportedEncodingException {
		if (s == null) return;
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
		}
	}
}
