// Stand-in for the app ranking server (top.appranking.example): the top-10 list from the apps it holds.
package servers;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** GET top10/: a JSON array of {an, category, apk_url, img, pkg}, the first ten apps held. */
public class RankingServer implements HttpHandler {
    private final List<Map<String, Object>> apps = new ArrayList<>();

    public synchronized void addApp(String name, String category, String packageName, String iconUrl, String apkUrl) {
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("an", name);
        app.put("category", category);
        app.put("apk_url", apkUrl);
        app.put("img", iconUrl);
        app.put("pkg", packageName);
        apps.add(app);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!Servers.path(exchange).equals("top10/")) {
            Servers.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String json;
        synchronized (this) {
            json = JSON.toJSONString(apps.subList(0, Math.min(10, apps.size())));
        }
        Servers.reply(exchange, json);
    }
}
