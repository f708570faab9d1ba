package com.dranelio.web.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dranelio.apnet.InformationHandler;
import com.dranelio.apnet.SharedFileHandler;
import com.dranelio.server.core.BaseHandler;

import fi.iki.elonen.NanoHTTPD.Response.Status;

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
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The core as the servers use it: a server on 127.0.0.1 routing to the handlers, a plain HttpURLConnection client. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NanoServerTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final List<Message> messages = new ArrayList<Message>();
	private NanoServer server;
	private String base;
	private File file;

	/** Routes by path prefix like LocalHttpServer.dispatch; anything else is a bad request. */
	private static class Server extends NanoServer
	{
		final Map<String, BaseHandler> routes = new LinkedHashMap<String, BaseHandler>();

		Server(String tempDir)
		{
			super("127.0.0.1", 0, tempDir);
		}

		@Override
		public Response2 serve(HttpRequest request)
		{
			try
			{
				for (Map.Entry<String, BaseHandler> route : routes.entrySet())
				{
					if (request.getUri().startsWith(route.getKey()))
					{
						return route.getValue().serve(request.getHeaders(), request, request.getUri());
					}
				}
				return new Response2(Status.BAD_REQUEST, "text/plain", "bad request");
			}
			catch (Exception e)
			{
				return new Response2("error");
			}
		}
	}

	@Before
	public void start() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		file = tmp.newFile("shared.bin");
		byte[] data = new byte[100000];
		for (int i = 0; i < data.length; i++)
		{
			data[i] = (byte) (i * 31);
		}
		Files.write(file.toPath(), data);
		final File uploads = tmp.newFolder("uploads");
		Server s = new Server(tmp.newFolder("temp").getPath());
		s.routes.put("/downloadApSharedFile", new SharedFileHandler(context));
		s.routes.put("/waiter/shareSomethingOnMessage", new InformationHandler(context, new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				messages.add(Message.obtain(msg));
			}
		}));
		// as SlideImageHandler takes a slide's image
		s.routes.put("/waiter/image", new BaseHandler(context)
		{
			@Override
			public Response2 serve(Map<String, String> headers, HttpRequest request, String uri)
			{
				List<String> saved = saveUploadedFiles(headers, request, uploads.getPath());
				return new Response2(saved == null ? "-1" : saved.get(0));
			}
		});
		// as WebServer.serveFileWithRange answers "Range: bytes=10-19"
		s.routes.put("/static", new BaseHandler(context)
		{
			@Override
			public Response2 serve(Map<String, String> headers, HttpRequest request, String uri) throws java.io.IOException
			{
				FileInputStream fis = new FileInputStream(file);
				fis.skip(10);
				Response2 res = new Response2(Status.PARTIAL_CONTENT, "application/octet-stream", fis);
				res.addHeader("Content-Length", "10");
				res.addHeader("Content-Range", "bytes 10-19/" + file.length());
				return res;
			}
		});
		server = s;
		server.start();
		base = "http://127.0.0.1:" + server.getListeningPort();
	}

	@After
	public void stop()
	{
		server.stop();
	}

	private static byte[] read(InputStream in) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[8192];
		for (int n; (n = in.read(buff)) > 0; )
		{
			out.write(buff, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private HttpURLConnection open(String path) throws Exception
	{
		return (HttpURLConnection) new URL(base + path).openConnection();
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
	public void getReachesItsHandlerAndAnUnknownPathIsABadRequest() throws Exception
	{
		HttpURLConnection c = open("/downloadApSharedFile?fileurl=" + URLEncoder.encode(file.getPath(), "UTF-8"));
		assertEquals(200, c.getResponseCode());
		assertEquals(String.valueOf(file.length()), c.getHeaderField("Content-Length"));
		assertArrayEquals(Files.readAllBytes(file.toPath()), read(c.getInputStream()));

		c = open("/waiter/unknown");
		assertEquals(400, c.getResponseCode());
		assertEquals("bad request", new String(read(c.getErrorStream()), "UTF-8"));
	}

	@Test
	public void postBodiesReachTheHandler() throws Exception
	{
		// a raw JSON body (the peer's share message) comes to the handler as postData
		String info = "[{\"category\":\"other\",\"res_name\":\"x.bin\"}]";
		assertEquals("1", post(open("/waiter/shareSomethingOnMessage"), "application/json", info.getBytes("UTF-8")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, messages.size());
		assertEquals(8241, messages.get(0).what);
		assertEquals(info, messages.get(0).getData().getString("information"));

		// a form field (the browser's download form)
		String form = "fileurl=" + URLEncoder.encode(file.getPath(), "UTF-8");
		HttpURLConnection c = open("/downloadApSharedFile");
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		assertArrayEquals(Files.readAllBytes(file.toPath()), read(c.getInputStream()));
	}

	@Test
	public void chunkedMultipartUploadIsSaved() throws Exception
	{
		byte[] image = Files.readAllBytes(file.toPath());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--xyz\r\nContent-Disposition: form-data; name=\"file\"; filename=\"slide.jpg\"\r\n"
				+ "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		body.write(image);
		body.write("\r\n--xyz--\r\n".getBytes("UTF-8"));
		HttpURLConnection c = open("/waiter/image");
		c.setChunkedStreamingMode(4096);
		String saved = post(c, "multipart/form-data; boundary=xyz", body.toByteArray());
		assertEquals("slide.jpg", new File(saved).getName());
		assertArrayEquals(image, Files.readAllBytes(new File(saved).toPath()));
	}

	@Test
	public void rangeResponseSendsOnlyTheRange() throws Exception
	{
		HttpURLConnection c = open("/static/shared.bin");
		c.setRequestProperty("Range", "bytes=10-19");
		assertEquals(206, c.getResponseCode());
		assertEquals("bytes 10-19/100000", c.getHeaderField("Content-Range"));
		byte[] all = Files.readAllBytes(file.toPath());
		assertArrayEquals(java.util.Arrays.copyOfRange(all, 10, 20), read(c.getInputStream()));
		// the kept-alive connection carries the next request cleanly
		assertEquals(400, open("/none").getResponseCode());
	}
}
