// Stand-in for the app catalog server (adm.appcatalog.example): recommended apps, their APKs and icons, the download count.
package servers;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET mobile/recommend: a JSON array of {name, type, apk_path, link, icon_path, package, size, app_code,
 * note}; GET apk/&lt;app_code&gt;.apk: the APK held for that app (404 when none); GET icon/&lt;app_code&gt;.png: its
 * icon (404 when none); POST statistic/downcount: {app_code, ...}, counted per app code.
 */
public class CatalogServer implements HttpHandler {
    private final List<Map<String, Object>> apps = new ArrayList<>();
    private final Map<String, byte[]> apks = new HashMap<>();
    private final Map<String, byte[]> icons = new HashMap<>();
    private final Map<String, Integer> downloads = new HashMap<>();
    /** Pause between 4 KB pieces of an APK, as on a slow network. */
    public volatile long sendDelayMs;

    /**
     * Lists an app; its icon (a PNG) and its APK are served when not null (the listed size is the APK's, else 0;
     * the listed icon_path is empty without an icon).
     */
    public synchronized void addApp(String appCode, String name, String type, String packageName, String note,
            byte[] icon, byte[] apk) {
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("name", name);
        app.put("type", type);
        app.put("apk_path", "apk/" + appCode + ".apk");
        app.put("link", "");
        app.put("icon_path", icon == null ? "" : "icon/" + appCode + ".png");
        app.put("package", packageName);
        app.put("size", apk == null ? 0 : apk.length);
        app.put("app_code", appCode);
        app.put("note", note);
        apps.add(app);
        if (apk != null) {
            apks.put(appCode, apk);
        }
        if (icon != null) {
            icons.put(appCode, icon);
        }
    }

    /** How many downloads of the app were posted. */
    public synchronized int downloads(String appCode) {
        Integer n = downloads.get(appCode);
        return n == null ? 0 : n;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = Servers.path(exchange);
        if (path.equals("mobile/recommend")) {
            String json;
            synchronized (this) {
                json = JSON.toJSONString(apps);
            }
            Servers.reply(exchange, json);
        } else if (path.equals("statistic/downcount") && exchange.getRequestMethod().equals("POST")) {
            String code = JSON.parseObject(new String(Servers.body(exchange), "UTF-8")).getString("app_code");
            synchronized (this) {
                downloads.put(code, downloads(code) + 1);
            }
            Servers.reply(exchange, "{\"result\":1}");
        } else if (path.startsWith("apk/") && path.endsWith(".apk")) {
            serve(exchange, apks, path.substring(4, path.length() - 4), "application/vnd.android.package-archive",
                    sendDelayMs);
        } else if (path.startsWith("icon/") && path.endsWith(".png")) {
            serve(exchange, icons, path.substring(5, path.length() - 4), "image/png", 0);
        } else {
            Servers.reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** The app's file from one of the maps (its APK or its icon), or 404 when it has none. */
    private void serve(HttpExchange exchange, Map<String, byte[]> files, String appCode, String type, long delayMs)
            throws IOException {
        byte[] data;
        synchronized (this) {
            data = files.get(appCode);
        }
        if (data == null) {
            Servers.reply(exchange, 404, "text/plain", new byte[0]);
        } else {
            Servers.reply(exchange, 200, type, data, delayMs);
        }
    }
}
