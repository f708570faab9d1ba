// Stand-in: starts the replacements of the app's outside servers (ranking, app catalog, update check) on this machine.
package servers;

import com.dranelio.util2.NetworkUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * One HTTP server on 127.0.0.1 (a free port) that answers for each host under its own path:
 * {@code /top.appranking.example/}, {@code /adm.appcatalog.example/}, {@code /u.update-service.example/}.
 * Starting it sets {@link NetworkUtil#SERVERS_PROPERTY} so that the app asks it.
 */
public class Servers {
    public final RankingServer ranking = new RankingServer();
    public final CatalogServer catalog = new CatalogServer();
    public final UpdateServer update = new UpdateServer();
    private final HttpServer server;

    public Servers() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/top.appranking.example/", ranking);
        server.createContext("/adm.appcatalog.example/", catalog);
        server.createContext("/u.update-service.example/", update);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.setProperty(NetworkUtil.SERVERS_PROPERTY, address());
    }

    /** host:port that the app is pointed at. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty(NetworkUtil.SERVERS_PROPERTY);
        server.stop(0);
    }

    /** The request path below the host's own path, e.g. "mobile/recommend". */
    static String path(HttpExchange exchange) {
        return exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
    }

    /** The URL of a path below the host's own path on this server, as the client reached it. */
    static String url(HttpExchange exchange, String path) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getHttpContext().getPath() + path;
    }

    static byte[] body(HttpExchange exchange) throws IOException {
        return IOUtils.toByteArray(exchange.getRequestBody());
    }

    static void reply(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        reply(exchange, status, type, data, 0);
    }

    /** Sends the data in 4 KB pieces, pausing between them (a slow network) when delayMs > 0. */
    static void reply(HttpExchange exchange, int status, String type, byte[] data, long delayMs) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        try {
            for (int i = 0; i < data.length; i += 4096) {
                out.write(data, i, Math.min(4096, data.length - i));
                out.flush();
                if (delayMs > 0) {
                    Thread.sleep(delayMs);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        exchange.close();
    }

    static void reply(HttpExchange exchange, String json) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", json.getBytes("UTF-8"));
    }
}
