package com.dranelio.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

/** The protocol's client calls against a server on this machine. */
public class HttpHelperTest {
    private HttpServer server;
    private String method, contentType, body;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/waiter/", (HttpExchange exchange) -> {
            method = exchange.getRequestMethod();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            body = IOUtils.toString(exchange.getRequestBody(), "ISO-8859-1");
            byte[] reply = (exchange.getRequestURI().getPath().endsWith("refuse") ? "-1" : "1").getBytes("UTF-8");
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("missing") ? 404 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/waiter/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void sendRequestGetsTheReplyAndAnUnreachablePeerGivesMinusOne() throws Exception {
        assertEquals("1", HttpHelper.sendRequest(base + "waitingClientIPOnAP?clientIP=%7B%7D&status=online"));
        assertEquals("GET", method);
        assertEquals("-1", HttpHelper.sendRequest(base + "refuse"));
        assertEquals("-1", HttpHelper.sendRequest(base + "missing"));
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        assertEquals("-1", HttpHelper.sendRequest("http://127.0.0.1:" + port + "/waiter/name"));
    }

    /** The peer's server reads a raw body as "postData" only when it is not form-encoded. */
    @Test
    public void postSendsTheBodyAsPlainText() {
        String json = "[{\"category\":\"app\",\"res_name\":\"\u00e9t\u00e9\"}]";
        assertEquals("1", HttpHelper.post(base + "shareSomethingOnMessage", json));
        assertEquals("POST", method);
        assertTrue(contentType, contentType.startsWith("text/plain"));
        assertEquals(json, new String(body.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Test
    public void uploadImageSendsTheFileAsAMultipartPart() throws Exception {
        File image = File.createTempFile("slide", ".png");
        image.deleteOnExit();
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff};
        Files.write(image.toPath(), bytes);
        assertEquals("1", HttpHelper.uploadImage(null, base + "image", image.getPath()));
        assertTrue(contentType, contentType.startsWith("multipart/form-data; boundary="));
        String boundary = contentType.substring(contentType.indexOf('=') + 1);
        assertTrue(body, body.startsWith("--" + boundary + "\r\n"));
        assertTrue(body, body.contains("filename=\"" + image.getName() + "\""));
        assertTrue(body, body.contains("\r\n\r\n" + new String(bytes, "ISO-8859-1") + "\r\n--" + boundary + "--"));
    }
}
