// Stand-in for the update server (u.update-service.example): the newest APK it holds, and the ad mode.
package servers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dranelio.push.CloudUploader;
import com.dranelio.push.HexUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Both POSTs carry the client's stats JSON, encrypted as "X-Encoding: E1" says (AES-128/CBC/PKCS5 under
 * CloudUploader.KEY, the 16-byte IV first). POST c: {md5, hint, url} of the APK held when its version code
 * is above the client's "versioncode", else all three empty; GET update.apk: that APK; POST adc/v1: {mode}.
 */
public class UpdateServer implements HttpHandler {
    private int versionCode;
    private String hint = "";
    private byte[] apk;
    private String md5;
    private int mode = 2;
    private final List<JSONObject> posts = new ArrayList<>();

    /** The newest version: its code, the text the app shows, and the APK. */
    public synchronized void setUpdate(int versionCode, String hint, byte[] apk) {
        this.versionCode = versionCode;
        this.hint = hint;
        this.apk = apk;
        try {
            md5 = apk == null ? null : HexUtil.toHexString(MessageDigest.getInstance("MD5").digest(apk));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void setMode(int mode) {
        this.mode = mode;
    }

    /** The stats JSON of each request, decrypted, in order. */
    public synchronized List<JSONObject> posts() {
        return new ArrayList<>(posts);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = Servers.path(exchange);
        if (path.equals("update.apk")) {
            byte[] data;
            synchronized (this) {
                data = apk;
            }
            if (data == null) {
                Servers.reply(exchange, 404, "text/plain", new byte[0]);
            } else {
                Servers.reply(exchange, 200, "application/vnd.android.package-archive", data);
            }
            return;
        }
        if (!exchange.getRequestMethod().equals("POST") || !(path.equals("c") || path.equals("adc/v1"))
                || !"E1".equals(exchange.getRequestHeaders().getFirst("X-Encoding"))) {
            Servers.reply(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        JSONObject stats;
        try {
            stats = JSON.parseObject(decrypt(Servers.body(exchange)));
        } catch (Exception e) {
            Servers.reply(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        synchronized (this) {
            posts.add(stats);
            if (path.equals("adc/v1")) {
                reply.put("mode", mode);
            } else if (apk != null && versionCode > stats.getIntValue("versioncode")) {
                reply.put("md5", md5);
                reply.put("hint", hint);
                reply.put("url", Servers.url(exchange, "update.apk"));
            } else {
                reply.put("md5", "");
                reply.put("hint", "");
                reply.put("url", "");
            }
        }
        Servers.reply(exchange, JSON.toJSONString(reply));
    }

    private static String decrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CloudUploader.KEY, "AES"),
                new IvParameterSpec(Arrays.copyOf(data, 16)));
        return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
    }
}
