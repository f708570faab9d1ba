package com.dranelio.httpserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.dranelio.DranelioApplication;
import com.dranelio.activity.dranelio.DranelioMainFragment;
import com.dranelio.backup.Messages;
import com.dranelio.messenger.slide.SlideImgActivity;
import com.dranelio.service.TransferPeer;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The peer server's endpoints on 127.0.0.1, called as a browser or a friend's phone calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DranelioApplication.class)
public class LocalHttpServerTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Messages messages;
	private DranelioApplication app;
	private LocalHttpServer server;
	private String base;
	private File file;

	@Before
	public void start() throws Exception
	{
		app = (DranelioApplication) RuntimeEnvironment.getApplication();
		app.applyStoragePath(tmp.newFolder("sdcard").getPath());
		file = TransferPeer.write(tmp.newFile("shared.bin"), 100000, 31);
		server = new LocalHttpServer(app, "127.0.0.1", 0, new ParamsListener()
		{
			@Override
			public void onParams(Map map)
			{
			}
		}, messages = new Messages());
		server.start();
		base = "http://127.0.0.1:" + server.getListeningPort();
	}

	@After
	public void stop()
	{
		server.stop();
		DranelioMainFragment.lastPath = "";
	}

	private static byte[] read(InputStream in) throws Exception
	{
		byte[] data = IOUtils.toByteArray(in);
		in.close();
		return data;
	}

	private HttpURLConnection open(String path) throws Exception
	{
		return (HttpURLConnection) new URL(base + path).openConnection();
	}

	private String get(String path) throws Exception
	{
		return new String(read(open(path).getInputStream()), "UTF-8");
	}

	private static String post(HttpURLConnection c, String contentType, byte[] body) throws Exception
	{
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", contentType);
		OutputStream out = c.getOutputStream();
		out.write(body);
		out.close();
		return new String(read(c.getInputStream()), "UTF-8");
	}

	@Test
	public void aBrowserGetsTheShareListAndASharedFile() throws Exception
	{
		server.createNewDirectUrl();
		// nothing shared: the friend's browser is offered the app
		assertTrue(get("/").contains("href=\"/waiter/andouMessenger\""));
		// the selection, as the tabs keep it for the page
		DranelioMainFragment.lastPath = "[{\"category\":\"other\",\"items\":[{\"name\":\"shared.bin\",\"size\":100000,\"url\":\""
				+ AppUtils.encodeUrl(file.getPath()) + "\"}]}]";
		String page = get("/");
		assertTrue(page.contains("'/apsharelist'"));
		assertEquals(DranelioMainFragment.lastPath, get("/apsharelist"));

		// the link the page builds for the item
		assertTrue(page.contains("'/downloadApSharedFile?fileurl=' + item.url"));
		HttpURLConnection c = open("/downloadApSharedFile?fileurl=" + AppUtils.encodeUrl(file.getPath()));
		assertEquals(200, c.getResponseCode());
		assertEquals("100000", c.getHeaderField("Content-Length"));
		assertArrayEquals(Files.readAllBytes(file.toPath()), read(c.getInputStream()));
	}

	@Test
	public void unknownPathMissingFileAndForbiddenPath() throws Exception
	{
		HttpURLConnection c = open("/waiter/unknown");
		assertEquals(400, c.getResponseCode());
		assertEquals("bad request", new String(read(c.getErrorStream()), "UTF-8"));

		String missing = URLEncoder.encode(new File(tmp.getRoot(), "gone.bin").getPath(), "UTF-8");
		assertEquals("-1", get("/waiter/downloadSharedFile?taskid=t1&fileurl=" + missing));
		assertEquals("-1", get("/downloadApSharedFile?fileurl=" + missing));

		c = open("/downloadApSharedFile/../../etc/passwd");
		assertEquals(403, c.getResponseCode());
		assertTrue(new String(read(c.getErrorStream()), "UTF-8").startsWith("FORBIDDEN"));
	}

	@Test
	public void anOfferAndANameCardReachTheMainHandler() throws Exception
	{
		String info = "[{\"category\":\"other\",\"res_name\":\"x.bin\"}]";
		assertEquals("1", post(open("/waiter/shareSomethingOnMessage"), "text/plain", info.getBytes("UTF-8")));
		assertEquals("1", post(open("/waiter/namecard"), "text/plain", "refuse_get_my_contacts".getBytes("UTF-8")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, messages.received.size());
		assertEquals(8241, messages.received.get(0).what);
		assertEquals(info, messages.received.get(0).getData().getString("information"));
		assertEquals(8242, messages.received.get(1).what);
		assertEquals("refuse_get_my_contacts", messages.received.get(1).getData().getString("verification_code"));
	}

	@Test
	public void aFriendJoinsWithAFormPost() throws Exception
	{
		final List<String> lists = new ArrayList<String>();
		app.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				lists.add(intent.getStringExtra("CurrentIpList"));
			}
		}, new IntentFilter("cn.andoumiao2.action.RECEIVE_FRIENDS_INFO"), Context.RECEIVER_NOT_EXPORTED);
		String friend = "{\"nickname\":\"B\",\"imei\":\"peer-b\",\"ip\":\"127.0.0.9\",\"device_type\":\"android\",\"packagename\":\"p\"}";
		String form = "clientIP=" + URLEncoder.encode(friend, "UTF-8") + "&status=online";
		assertEquals("1", post(open("/waiter/waitingClientIPOnAP"), "application/x-www-form-urlencoded", form.getBytes("UTF-8")));
		shadowOf(Looper.getMainLooper()).idle();
		JSONArray group = new JSONArray(lists.get(0));
		assertEquals(AppPrefs.getDeviceId(app), group.getJSONObject(0).getString("imei"));
		assertEquals("127.0.0.9", group.getJSONObject(1).getString("ip"));
	}

	@Test
	public void aSlidImageIsSavedAndAnsweredOnceTheViewerShowsIt() throws Exception
	{
		final byte[] image = Files.readAllBytes(file.toPath());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--xyz\r\nContent-Disposition: form-data; name=\"file\"; filename=\"slide.jpg\"\r\n"
				+ "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		body.write(image);
		body.write("\r\n--xyz--\r\n".getBytes("UTF-8"));
		final byte[] upload = body.toByteArray();
		Future<String> reply = Executors.newSingleThreadExecutor().submit(new Callable<String>()
		{
			public String call() throws Exception
			{
				HttpURLConnection c = open("/waiter/image");
				c.setChunkedStreamingMode(4096);
				return post(c, "multipart/form-data; boundary=xyz", upload);
			}
		});
		Intent shown = null;
		for (int i = 0; i < 200 && shown == null; i++)
		{
			Thread.sleep(50);
			shown = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(SlideImgActivity.class.getName(), shown.getComponent().getClassName());
		File saved = new File(shown.getStringExtra("path"));
		assertEquals(new File(app.tempDir), saved.getParentFile());
		assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
		// the viewer's first resume
		assertEquals("1", get("/waiter/CanSlide"));
		assertEquals("1", reply.get());
	}
}
