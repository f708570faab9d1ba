package com.dranelio.activity.weline.web.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranelio.DranelioApplication;
import com.dranelio.activity.weline.WelineScreensTest;
import com.dranelio.activity.weline.service.ChannelBroadcastReceiver;
import com.dranelio.activity.weline.service.ChannelMessage;
import com.dranelio.activity.weline.service.MessageListener;
import com.dranelio.activity.weline.service.NetworkBinder;
import com.dranelio.activity.weline.service.NetworkService;
import com.dranelio.activity.weline.service.StoragePaths;
import com.dranelio.messenger.download.TransferList;
import com.dranelio.util2.NetworkUtil;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The PC browser against the phone's web server on 127.0.0.1:33455, the phone's user played by a
 * listener on the service's binder that answers the connect question as the connect screen does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebServerTest {
	private final ExecutorService browserThread = Executors.newSingleThreadExecutor();
	private final List<Integer> phoneGot = new ArrayList<Integer>();
	private ServiceController<NetworkService> controller;
	private NetworkBinder binder;
	private ChannelBroadcastReceiver phone;
	private boolean accept = true;
	private File photo;
	private File song;
	private String channel;

	@Before
	public void setUp() throws Exception {
		System.setProperty(NetworkUtil.IP_PROPERTY, "127.0.0.1");
		// storage set up as the splash does on a first run
		File storage = Environment.getExternalStorageDirectory();
		((DranelioApplication) RuntimeEnvironment.getApplication()).applyStoragePath(storage.getAbsolutePath());
		MediaStoreProvider mediaStore = MediaStoreProvider.install();
		photo = WelineScreensTest.photo(new File(storage, "DCIM/Camera/cat.jpg"));
		mediaStore.add(photo, "image/jpeg");
		song = new File(storage, "Music/song.mp3");
		song.getParentFile().mkdirs();
		Files.write(song.toPath(), "ID3 song".getBytes("UTF-8"));
		mediaStore.add(song, "audio/mpeg");
		// the main screen's transfer panel makes the transfer list on the main thread before the service starts
		TransferList.getInstance();
		controller = Robolectric.buildService(NetworkService.class).create();
		binder = (NetworkBinder) controller.get().onBind(null);
		phone = binder.register(new MessageListener() {
			@Override
			public void onMessage(ChannelMessage message) {
				phoneGot.add(message.getType());
				if (message.getType() == -1325400046) {
					phone.send(new ChannelMessage(-1325400045, accept));
				}
			}
		});
	}

	@After
	public void tearDown() {
		phone.unregister();
		controller.destroy();
		browserThread.shutdownNow();
		System.clearProperty(NetworkUtil.IP_PROPERTY);
	}

	@Test
	public void acceptedBrowserConnectsAndTheChannelCarriesMessagesBothWays() throws Exception {
		Reply root = get("/");
		assertEquals(301, root.code);
		assertEquals("/web/index.html", root.connection.getHeaderField("Location"));
		assertTrue(get("/web/index.html").text().contains("/verify"));

		JSONObject verified = JSON.parseObject(get("/verify").text());
		assertEquals("200", verified.getString("status"));
		assertTrue(get(verified.getString("responseUrl")).text().contains("/webclient"));

		openChannel();
		assertEquals(Build.MODEL, next("phoneInfo").getJSONObject("data").getString("name"));
		send("introInfo", "1");
		assertTrue(phoneGot.contains(-1610285039));
		assertTrue(StoragePaths.isWebDemoShown(controller.get()));
	}

	@Test
	public void browserManagesThePhonesFiles() throws Exception {
		connect();
		JSONObject photoEntry = list("image").getJSONObject(0);
		String photoPath = photoEntry.getString("filepath").replace("/cutimage", "");
		assertTrue(photoPath.endsWith(photo.getAbsolutePath()));
		JSONObject songEntry = list("music").getJSONObject(0);
		String songPath = songEntry.getString("path");
		assertTrue(songPath.endsWith(song.getAbsolutePath()));

		Reply download = get("/static" + photoPath + "?download");
		assertEquals(200, download.code);
		assertArrayEquals(Files.readAllBytes(photo.toPath()), download.body);
		assertTrue(download.connection.getHeaderField("Content-Disposition").startsWith("attachment"));
		Reply part = request("/static" + photoPath, "Range", "bytes=10-19", null);
		assertEquals(206, part.code);
		assertArrayEquals(Arrays.copyOfRange(download.body, 10, 20), part.body);

		send("sendFile", JSON.parseObject("{\"fileName\":\"notes.txt\",\"fileType\":\"document\",\"savePath\":\"\"}"));
		byte[] notes = "shopping list".getBytes("UTF-8");
		assertEquals("success", upload("notes.txt", notes).text());
		File uploaded = new File(StoragePaths.getDocumentsDir(), "notes.txt");
		assertArrayEquals(notes, Files.readAllBytes(uploaded.toPath()));
		assertEquals("notes.txt", next("ack").getJSONObject("data").getString("path"));
		send("getStorageList", uploaded.getParent());
		assertTrue(next("storageList").getJSONObject("data").getJSONArray("files").toString().contains("notes.txt"));

		JSONObject zipRequest = new JSONObject();
		zipRequest.put("filelist", Arrays.asList(photoPath, uploaded.getAbsolutePath()));
		zipRequest.put("requestPath", "two.zip");
		send("requestZipFile", zipRequest);
		assertEquals(Arrays.asList("cat.jpg", "notes.txt"), zipEntries());
		File empty = new File(uploaded.getParent(), "empty");
		empty.mkdir();
		zipRequest.put("filelist", Arrays.asList(empty.getAbsolutePath()));
		send("requestZipFile", zipRequest);
		assertEquals("10000", next("zipFileurl").getJSONObject("data").getString("url"));
		zipRequest.put("filelist", Arrays.asList(new File(empty, "gone.jpg").getAbsolutePath()));
		send("requestZipFile", zipRequest);
		assertEquals("10000", next("zipFileurl").getJSONObject("data").getString("url"));
		// a photo and a later folder that holds a photo of the same name: both keep their folder
		File holiday = WelineScreensTest.photo(new File(photo.getParentFile().getParentFile(), "Holiday/cat.jpg"));
		zipRequest.put("filelist", Arrays.asList(photoPath, holiday.getParent()));
		send("requestZipFile", zipRequest);
		assertEquals(Arrays.asList("Camera/cat.jpg", "Holiday/cat.jpg"), zipEntries());

		JSONObject rename = new JSONObject();
		rename.put("path", uploaded.getParent());
		rename.put("oldName", "notes.txt");
		rename.put("newName", "todo.txt");
		send("fileRename", rename);
		assertEquals(1, next("fileOperateStatus").getJSONObject("data").getIntValue("status"));
		assertTrue(new File(uploaded.getParent(), "todo.txt").exists());
		assertFalse(uploaded.exists());

		send("deleteMusic", Arrays.asList(songPath));
		String songs = null;
		for (long end = System.currentTimeMillis() + 5000; !"".equals(songs) && System.currentTimeMillis() < end;) {
			send("requestFileList", "music");
			songs = next("fileList").getJSONObject("data").getString("files");
		}
		assertEquals("", songs);
		assertFalse(song.exists());
	}

	@Test
	public void refusedBrowserGetsNoLists() throws Exception {
		accept = false;
		get("/");
		get("/web/index.html");
		JSONObject refused = JSON.parseObject(get("/verify").text());
		assertEquals("404", refused.getString("status"));
		assertEquals(403, get("/webclient").code);
		assertEquals(403, post("/channel?id=x", "application/json",
				"{\"type\":\"requestFileList\",\"data\":\"image\"}".getBytes("UTF-8")).code);
		assertEquals(403, get("/static" + photo.getAbsolutePath()).code);
	}

	@Test
	public void pagesOfOtherSitesInTheBrowserCanNeitherReadFilesNorUpload() throws Exception {
		connect();
		String read = fromOtherSite("GET /static" + photo.getAbsolutePath() + " HTTP/1.1", null, new byte[0]);
		assertTrue(read.startsWith("HTTP/1.1 200"));
		assertTrue(read.contains("Access-Control-Allow-Origin: http://127.0.0.1:33455\r\n"));
		send("sendFile", JSON.parseObject("{\"fileName\":\"notes.txt\",\"fileType\":\"document\",\"savePath\":\"\"}"));
		String upload = fromOtherSite("POST /upload HTTP/1.1", "multipart/form-data; boundary=browserform",
				uploadForm("notes.txt", "shopping list".getBytes("UTF-8")));
		assertTrue(upload.startsWith("HTTP/1.1 403"));
		assertFalse(new File(StoragePaths.getDocumentsDir(), "notes.txt").exists());
	}

	private void connect() throws Exception {
		get("/");
		get("/web/index.html");
		assertEquals("200", JSON.parseObject(get("/verify").text()).getString("status"));
		openChannel();
	}

	/** The list the browser gets for a type, once the phone's first scan has written it. */
	private JSONArray list(String type) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			send("requestFileList", type);
			Object files = next("fileList").getJSONObject("data").get("files");
			if (files instanceof JSONArray) {
				return (JSONArray) files;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type + " list");
	}

	private Reply upload(String name, byte[] content) throws Exception {
		return post("/upload", "multipart/form-data; boundary=browserform", uploadForm(name, content));
	}

	private byte[] uploadForm(String name, byte[] content) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String boundary = "browserform";
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"filePath\"\r\n\r\n" + name + "\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"fileSize\"\r\n\r\n" + content.length
				+ "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
				+ "\"\r\nContent-Type: text/plain\r\n\r\n").getBytes("UTF-8"));
		body.write(content);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		return body.toByteArray();
	}

	/** The status line and headers of a request that a page of another site makes in the browser, with that site's Origin. */
	private String fromOtherSite(final String requestLine, final String type, final byte[] body) throws Exception {
		Future<String> reply = browserThread.submit(new Callable<String>() {
			@Override
			public String call() throws Exception {
				Socket socket = new Socket("127.0.0.1", 33455);
				OutputStream out = socket.getOutputStream();
				out.write((requestLine + "\r\nHost: 127.0.0.1:33455\r\nOrigin: http://pages.example\r\n"
						+ (type == null ? "" : "Content-Type: " + type + "\r\n") + "Content-Length: " + body.length
						+ "\r\n\r\n").getBytes("UTF-8"));
				out.write(body);
				out.flush();
				InputStream in = socket.getInputStream();
				StringBuilder head = new StringBuilder();
				for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) != -1;) {
					head.append((char) c);
				}
				socket.close();
				return head.toString();
			}
		});
		return answered(reply);
	}

	private void openChannel() throws Exception {
		channel = "/" + JSON.parseObject(get("/webclient").text()).getString("channelurl");
	}

	/** The browser's long poll until a message of the type comes. */
	private JSONObject next(String type) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			JSONObject message = JSON.parseObject(get(channel).text());
			if (type.equals(message.getString("type"))) {
				return message;
			}
		}
		throw new AssertionError("no " + type);
	}

	private void send(String type, Object data) throws Exception {
		JSONObject message = new JSONObject();
		message.put("type", type);
		message.put("data", data);
		assertEquals("success", post(channel, "application/json", message.toJSONString().getBytes("UTF-8")).text());
	}

	/** What the browser got back. */
	public static class Reply {
		public int code;
		public byte[] body;
		public HttpURLConnection connection;

		public String text() throws Exception {
			return new String(body, "UTF-8");
		}
	}

	/** The names in the zip whose URL the phone sends next, as the browser downloads it. */
	private List<String> zipEntries() throws Exception {
		String zipUrl = next("zipFileurl").getJSONObject("data").getString("url");
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(get(new URL(zipUrl).getPath()).body));
		List<String> entries = new ArrayList<String>();
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
			entries.add(entry.getName());
		}
		return entries;
	}

	private Reply get(String path) throws Exception {
		return request(path, null, null, null);
	}

	private Reply post(String path, String type, byte[] body) throws Exception {
		return request(path, "Content-Type", type, body);
	}

	/** One request from the browser's thread; the phone's main looper runs meanwhile. */
	private Reply request(String path, String header, String value, byte[] body) throws Exception {
		return answered(submit(browserThread, path, header, value, body));
	}

	/** The answer to a request made on the browser's thread, the phone's main looper running meanwhile. */
	private <T> T answered(Future<T> reply) throws Exception {
		while (!reply.isDone()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return reply.get();
	}

	/** The browser's request to the phone's web server, made on the browser's thread (header and body may be null). */
	public static Future<Reply> submit(ExecutorService browser, final String path, final String header, final String value,
			final byte[] body) {
		return browser.submit(new Callable<Reply>() {
			@Override
			public Reply call() throws Exception {
				HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:33455" + path)
						.openConnection();
				connection.setInstanceFollowRedirects(false);
				// a body the server refuses unread is not drained: a kept-alive connection would read it as a request
				connection.setRequestProperty("Connection", "close");
				if (header != null) {
					connection.setRequestProperty(header, value);
				}
				if (body != null) {
					connection.setDoOutput(true);
					OutputStream out = connection.getOutputStream();
					out.write(body);
					out.close();
				}
				Reply reply = new Reply();
				reply.connection = connection;
				reply.code = connection.getResponseCode();
				InputStream in = reply.code < 400 ? connection.getInputStream() : connection.getErrorStream();
				reply.body = in == null ? new byte[0] : IOUtils.toByteArray(in);
				return reply;
			}
		});
	}
}
