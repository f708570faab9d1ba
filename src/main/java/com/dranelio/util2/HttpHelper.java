package com.dranelio.util2;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.fileupload.util.Streams;

/**
 * Client calls of the phone-to-phone protocol (the peer's server on port 6789). Each returns the
 * peer's reply text ("1" when it accepts), or "-1" when the peer cannot be reached or refuses.
 */
public class HttpHelper {
    private static final String TAG = "HttpHelper";
    private static final int CONNECT_TIMEOUT = 6 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setRequestProperty("Connection", "close");
        return conn;
    }

    private static String readReply(HttpURLConnection conn) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Streams.copy(conn.getInputStream(), out, false);
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /** GETs the URL and returns the reply. */
    public static String sendRequest(String url) {
        try {
            return readReply(open(url));
        } catch (IOException e) {
            Logger.error(TAG, "sendRequest " + url + " " + e);
            return "-1";
        }
    }

    public static String request(String url) {
        return sendRequest(url);
    }

    /**
     * POSTs the body as plain text, which the peer's server hands to its handler as "postData" (a
     * form-encoded body would be parsed into parameters instead).
     */
    public static String post(String url, String body) {
        try {
            HttpURLConnection conn = open(url);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            return readReply(conn);
        } catch (IOException e) {
            Logger.error(TAG, "post " + url + " " + e);
            return "-1";
        }
    }

    /**
     * Uploads the image as a multipart form file. The peer answers only when its viewer is closed,
     * so the reply is awaited without a time limit.
     */
    public static String uploadImage(Context context, String url, String filePath) {
        String boundary = "----dranelio" + System.currentTimeMillis();
        File file = new File(filePath);
        String type = URLConnection.guessContentTypeFromName(file.getName());
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            conn.setReadTimeout(0);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
                        + "\r\n\r\n").getBytes("UTF-8"));
                Streams.copy(new FileInputStream(file), out, false);
                out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return readReply(conn);
        } catch (IOException e) {
            Logger.error(TAG, "uploadImage " + url + " " + e);
            if (conn != null) {
                conn.disconnect();
            }
            return "-1";
        }
    }
}
