// Stand-in for the cloud relay of the PC connection (the site at the manifest's WEB_ADDR): it joins a browser and the phone that scanned its code.
package relay;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

/**
 * Each browser session has two message queues. The browser side:
 * GET /qr starts a session and answers the text its QR code holds, a short link /short?id=S;
 * POST /browser?id=S sends a message (a JSON object) to the phone; GET /browser?id=S answers the
 * phone's next message (empty after 20 s without one).
 * The phone side, as the app's workers call it: GET /short?id=S&imei=.. answers the session's
 * address /invite?id=S; GET /invite?id=S (the long poll) sets the session cookie and answers the
 * browser's next message (empty after 20 s); POST /channel (plain or gzip) sends a message to the
 * browser of the cookie's session, or, without the cookie, of the session last seen from that address.
 * Files either side sends: POST /upload?name=N answers the address /file/K/N where they are served.
 * Run alone: java -cp target/classes:<commons-io jar> relay.RelayServer [port] (8088 by default, on 127.0.0.1).
 */
public class RelayServer {
	private static final int POLL_SECONDS = 20;
	private final Map<String, BlockingQueue<String>[]> sessions = new ConcurrentHashMap<String, BlockingQueue<String>[]>();
	private final Map<String, String> sessionOfAddress = new ConcurrentHashMap<String, String>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final AtomicInteger fileCount = new AtomicInteger();
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final String site;

	private RelayServer(String host, int port) throws IOException {
		site = "http://" + host + ":" + port;
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} catch (InterruptedException e) {
					answer(exchange, 503, "");
				} finally {
					exchange.close();
				}
			}
		});
		server.setExecutor(executor);
		server.start();
	}

	public static RelayServer start(String host, int port) throws IOException {
		return new RelayServer(host, port);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		start("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("relay on http://127.0.0.1:" + (args.length > 0 ? args[0] : "8088"));
	}

	@SuppressWarnings("unchecked")
	private void serve(HttpExchange exchange) throws IOException, InterruptedException {
		String path = exchange.getRequestURI().getPath();
		String id = parameter(exchange, "id");
		String address = exchange.getRemoteAddress().getAddress().getHostAddress();
		boolean post = "POST".equals(exchange.getRequestMethod());
		if (path.equals("/qr")) {
			id = UUID.randomUUID().toString().replace("-", "");
			sessions.put(id, new BlockingQueue[] {new LinkedBlockingQueue<String>(), new LinkedBlockingQueue<String>()});
			answer(exchange, 200, site + "/short?id=" + id);
		} else if (path.startsWith("/file/") && files.containsKey(path)) {
			answer(exchange, 200, files.get(path));
		} else if (path.equals("/upload") && post) {
			String name = "/file/" + fileCount.incrementAndGet() + "/";
			files.put(name + parameter(exchange, "name"), read(exchange));
			answer(exchange, 200, site + name + URLEncoder.encode(parameter(exchange, "name"), "UTF-8").replace("+", "%20"));
		} else if (path.equals("/channel") && post) {
			String session = cookie(exchange);
			BlockingQueue<String>[] queues = sessions.get(session != null ? session : String.valueOf(sessionOfAddress.get(address)));
			if (queues == null) {
				answer(exchange, 404, "no session");
				return;
			}
			queues[1].put(new String(read(exchange), "UTF-8"));
			answer(exchange, 200, "success");
		} else if (id == null || !sessions.containsKey(id)) {
			answer(exchange, 404, "no session");
		} else if (path.equals("/short")) {
			sessionOfAddress.put(address, id);
			answer(exchange, 200, site + "/invite?id=" + id);
		} else if (path.equals("/invite")) {
			sessionOfAddress.put(address, id);
			exchange.getResponseHeaders().add("Set-Cookie", "relay=" + id + "; Path=/");
			answer(exchange, 200, next(sessions.get(id)[0]));
		} else if (path.equals("/browser") && post) {
			sessions.get(id)[0].put(new String(read(exchange), "UTF-8"));
			answer(exchange, 200, "success");
		} else if (path.equals("/browser")) {
			answer(exchange, 200, next(sessions.get(id)[1]));
		} else {
			answer(exchange, 404, "not found");
		}
	}

	private static String next(BlockingQueue<String> queue) throws InterruptedException {
		String message = queue.poll(POLL_SECONDS, TimeUnit.SECONDS);
		return message == null ? "" : message;
	}

	private static String parameter(HttpExchange exchange, String name) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
				}
			}
		}
		return null;
	}

	private static String cookie(HttpExchange exchange) {
		List<String> cookies = exchange.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String cookie : header.split(";")) {
					if (cookie.trim().startsWith("relay=")) {
						return cookie.trim().substring("relay=".length());
					}
				}
			}
		}
		return null;
	}

	private static byte[] read(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
			in = new GZIPInputStream(in);
		}
		return IOUtils.toByteArray(in);
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		answer(exchange, status, text.getBytes("UTF-8"));
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
