// Test stub that stands in for the outside HTTP servers the app calls (the SOAP theme/wallpaper
// service at ss.example, the stats hosts, weather hosts...). It is an HTTP proxy target: start()
// points the JVM's http.proxyHost/http.proxyPort at it, so the app keeps its URLs as written and
// the stub gets proxy-style requests with the absolute URL, dispatched here by host + path prefix.
// Built on the JDK's com.sun.net.httpserver.
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StubServer {
	/** Where the SOAP service is registered, as host + path. */
	public static final String SOAP_PREFIX = "ss.example/api/ssclient.php";

	/** Answers the requests under one host + path prefix. */
	public interface Handler {
		Response handle(Request request) throws Exception;
	}

	/** One received request. */
	public static final class Request {
		private final String method;
		private final String url;
		private final String host;
		private final String path;
		private final byte[] body;
		private final Map<String, String> params;

		Request(String method, String url, String host, String path, byte[] body, Map<String, String> params) {
			this.method = method;
			this.url = url;
			this.host = host;
			this.path = path;
			this.body = body;
			this.params = params;
		}

		public String method() {
			return method;
		}

		public String path() {
			return path;
		}

		public byte[] body() {
			return body;
		}

		/**
		 * A query parameter, or for a form POST (x-www-form-urlencoded or no content type) a
		 * parameter of the body, decoded as UTF-8; a later name replaces an earlier one.
		 */
		public String param(String name) {
			return params.get(name);
		}

		@Override
		public String toString() {
			return method + " " + url;
		}
	}

	/** An answer: status, content type and body. */
	public static final class Response {
		final int status;
		final String contentType;
		final byte[] body;

		public Response(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body == null ? new byte[0] : body;
		}

		/** 200 with a UTF-8 text/plain body. */
		public static Response text(String text) {
			return text(200, "text/plain; charset=utf-8", text);
		}

		public static Response text(int status, String contentType, String text) {
			return new Response(status, contentType, text.getBytes(StandardCharsets.UTF_8));
		}

		/** 200 with the given bytes. */
		public static Response bytes(String contentType, byte[] body) {
			return new Response(200, contentType, body);
		}

		/** An empty answer with the given status. */
		public static Response status(int status) {
			return new Response(status, null, null);
		}
	}

	private final HttpServer server;
	private final ExecutorService executor;
	private final Map<String, Handler> handlers = Collections.synchronizedMap(new TreeMap<String, Handler>());
	private final List<Request> requests = new ArrayList<Request>();
	private final SoapService soap = new SoapService();
	private final String oldProxyHost;
	private final String oldProxyPort;

	private StubServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		executor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "StubServer");
			thread.setDaemon(true);
			return thread;
		});
		server.setExecutor(executor);
		server.createContext("/", this::exchange);
		handle(SOAP_PREFIX, soap);
		SoapCatalogue.register(this);
		handle(WeatherService.PREFIX, new WeatherService());
		handle(GeocoderService.PREFIX, new GeocoderService());
		handle(AdvertImageService.PREFIX, new AdvertImageService());
		handle(ReportService.PREFIX, new ReportService());
		handle(ToolApkService.PREFIX, new ToolApkService());
		oldProxyHost = System.getProperty("http.proxyHost");
		oldProxyPort = System.getProperty("http.proxyPort");
	}

	/**
	 * Starts a stub on 127.0.0.1 at a free port and sets http.proxyHost and http.proxyPort to it.
	 * http.nonProxyHosts is left alone: its default keeps localhost and 127.* direct.
	 */
	public static StubServer start() {
		try {
			StubServer stub = new StubServer();
			stub.server.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", Integer.toString(stub.port()));
			return stub;
		} catch (IOException e) {
			throw new IllegalStateException("cannot start the stub server", e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Stops the server and puts back the proxy properties it replaced. */
	public void stop() {
		server.stop(0);
		executor.shutdownNow();
		restore("http.proxyHost", oldProxyHost);
		restore("http.proxyPort", oldProxyPort);
	}

	private static void restore(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	/**
	 * Registers a handler for URLs starting with hostAndPathPrefix, written without the scheme, e.g.
	 * "203.0.113.10/userstat/" or "ss.example/api/ssclient.php" (a leading "http://" is ignored).
	 * A plain string prefix: the longest registered one wins. Replaces a handler with the same prefix.
	 */
	public void handle(String hostAndPathPrefix, Handler handler) {
		handlers.put(key(hostAndPathPrefix), handler);
	}

	/** The SOAP service at http://ss.example/api/ssclient.php, where methods are registered. */
	public SoapService soap() {
		return soap;
	}

	/** A copy of the requests received so far, oldest first. */
	public List<Request> requests() {
		synchronized (requests) {
			return new ArrayList<Request>(requests);
		}
	}

	/** The received requests whose host + path starts with hostAndPathPrefix. */
	public List<Request> requests(String hostAndPathPrefix) {
		String prefix = key(hostAndPathPrefix);
		List<Request> found = new ArrayList<Request>();
		for (Request request : requests()) {
			if ((request.host + request.path).startsWith(prefix)) {
				found.add(request);
			}
		}
		return found;
	}

	/**
	 * Waits up to timeoutMillis for a request whose host + path starts with hostAndPathPrefix and
	 * returns the first one, or null; for requests the app sends from background threads.
	 */
	public Request await(String hostAndPathPrefix, long timeoutMillis) throws InterruptedException {
		long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
		synchronized (requests) {
			while (true) {
				List<Request> found = requests(hostAndPathPrefix);
				if (!found.isEmpty()) {
					return found.get(0);
				}
				long left = TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime());
				if (left <= 0) {
					return null;
				}
				requests.wait(left);
			}
		}
	}

	public void clearRequests() {
		synchronized (requests) {
			requests.clear();
		}
	}

	private static String key(String hostAndPathPrefix) {
		String key = hostAndPathPrefix;
		if (key.startsWith("http://")) {
			key = key.substring("http://".length());
		}
		return key;
	}

	private void exchange(HttpExchange exchange) throws IOException {
		try {
			Request request = read(exchange);
			synchronized (requests) {
				requests.add(request);
				requests.notifyAll();
			}
			Handler handler = find(request.host + request.path);
			Response response;
			if (handler == null) {
				response = Response.text(404, "text/plain; charset=utf-8", "no stub for " + request.url);
			} else {
				try {
					response = handler.handle(request);
				} catch (Exception e) {
					e.printStackTrace();
					response = Response.text(500, "text/plain; charset=utf-8", "stub failed: " + e);
				}
				if (response == null) {
					response = Response.status(204);
				}
			}
			send(exchange, response);
		} finally {
			exchange.close();
		}
	}

	private Handler find(String hostAndPath) {
		String best = null;
		synchronized (handlers) {
			for (String prefix : handlers.keySet()) {
				if (hostAndPath.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
					best = prefix;
				}
			}
			return best == null ? null : handlers.get(best);
		}
	}

	private static Request read(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host;
		if (uri.getHost() != null) {
			// Proxy-style request: the request line holds the absolute URL.
			host = uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
		} else {
			// Direct request to the stub: the Host header names the host.
			host = exchange.getRequestHeaders().getFirst("Host");
		}
		String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
		String url = "http://" + host + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
		byte[] body;
		InputStream in = exchange.getRequestBody();
		try {
			body = in.readAllBytes();
		} finally {
			in.close();
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		parseForm(uri.getRawQuery(), params);
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if ("POST".equals(exchange.getRequestMethod()) && (contentType == null
				|| contentType.toLowerCase().startsWith("application/x-www-form-urlencoded"))) {
			parseForm(new String(body, StandardCharsets.UTF_8), params);
		}
		return new Request(exchange.getRequestMethod(), url, host, path, body, Collections.unmodifiableMap(params));
	}

	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int equals = pair.indexOf('=');
			String name = equals < 0 ? pair : pair.substring(0, equals);
			String value = equals < 0 ? "" : pair.substring(equals + 1);
			try {
				params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
						URLDecoder.decode(value, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				params.put(name, value);
			}
		}
	}

	private static void send(HttpExchange exchange, Response response) throws IOException {
		if (response.contentType != null) {
			exchange.getResponseHeaders().set("Content-Type", response.contentType);
		}
		boolean noBody = "HEAD".equals(exchange.getRequestMethod()) || response.status == 204
				|| response.status == 304;
		exchange.sendResponseHeaders(response.status, noBody ? -1 : response.body.length == 0 ? -1
				: response.body.length);
		if (!noBody && response.body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(response.body);
			out.close();
		}
	}
}
