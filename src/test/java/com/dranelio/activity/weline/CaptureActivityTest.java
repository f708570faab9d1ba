package com.dranelio.activity.weline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.weline.service.LocalChannel;
import com.dranelio.activity.weline.service.NetworkService;
import com.dranelio.util2.NetworkUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import relay.RelayServer;

/**
 * The scanner on the main screen reads the code a PC browser shows on the relay site (the relay
 * replacement on 127.0.0.1:8088, the manifest's WEB_ADDR) from a camera preview frame; the browser is
 * this test's HTTP calls. The host's part: the preview surface is created, frames come from the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
	private static final String SITE = "http://127.0.0.1:8088";
	private final ExecutorService browser = Executors.newCachedThreadPool();
	private RelayServer relay;
	private ServiceController<NetworkService> service;
	private ActivityController<ConnectMainActivity> main;
	private CaptureActivity scanner;
	private Camera camera;
	private String session;

	@Before
	public void setUp() throws Exception {
		System.setProperty(NetworkUtil.IP_PROPERTY, "127.0.0.1");
		relay = RelayServer.start("127.0.0.1", 8088);
		service = WelineScreensTest.networkService();
		main = Robolectric.buildActivity(ConnectMainActivity.class).setup();
		scanner = new CaptureActivity();
		main.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, scanner).commitNow();
		SurfaceView preview = (SurfaceView) scanner.getView().findViewById(R.id.preview_view);
		scanner.surfaceCreated(preview.getHolder());
		scanner.surfaceChanged(preview.getHolder(), PixelFormat.RGB_565, 320, 470);
		camera = ReflectionHelpers.getField(scanner.getCameraManager(), "camera");
		String link = text(call("GET", SITE + "/qr", null));
		session = link.substring(link.indexOf("id=") + 3);
	}

	@After
	public void tearDown() {
		main.pause().stop().destroy();
		service.get().stopNetworking();
		service.destroy();
		relay.stop();
		browser.shutdownNow();
		System.clearProperty(NetworkUtil.IP_PROPERTY);
	}

	@Test
	public void scannedRelayCodeConnectsThePhoneAndTheRelayCarriesMessagesBothWays() throws Exception {
		scan(SITE + "/short?id=" + session);
		assertEquals(View.VISIBLE, scanner.getView().findViewById(R.id.main_result_layout).getVisibility());
		assertEquals(Build.MODEL, next("phoneInfo").getJSONObject("data").getString("name"));

		assertEquals("success", text(call("POST", SITE + "/browser?id=" + session, "{\"type\":\"getDeviceStorageInfo\"}")));
		assertTrue(next("deviceStorageInfo").getJSONObject("data").containsKey("devices"));
	}

	@Test
	public void unreadableFrameKeepsScanning() throws Exception {
		shadowOf(camera).invokePreviewCallback(frame(null));
		scan(SITE + "/short?id=" + session);
		assertEquals(View.GONE, scanner.getView().findViewById(R.id.main_scan_layout).getVisibility());
	}

	@Test
	public void unknownCodeTellsTheConnectionFailedAndScansAgain() throws Exception {
		scan(SITE + "/short?id=unknown");
		for (long end = System.currentTimeMillis() + 10000; scanner.hasResult(); Thread.sleep(10)) {
			assertTrue("still connecting", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(main.get().getString(R.string.connect_failed_showmsg), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, scanner.getView().findViewById(R.id.main_scan_layout).getVisibility());
		scan(SITE + "/short?id=" + session);
	}

	@Test
	public void scannerPausedWhileItsSurfaceStaysOpensTheCameraAgain() {
		main.pause().resume();
		assertTrue(scanner.getCameraManager().isOpen());
	}

	@Test
	public void browserOnTheSameNetworkSwitchesToThePhonesOwnServer() throws Exception {
		scan(SITE + "/short?id=" + session);
		String direct = next("direct").getJSONObject("data").getString("url");
		assertTrue(direct.startsWith("http://127.0.0.1:33455/connect?id="));
		assertEquals("direct connection is ok", text(call("GET", direct, null)));
		String channel = next("directChannel").getJSONObject("data").getString("url");

		Future<String> poll = call("GET", channel, null);
		while (!LocalChannel.getInstance().isChannelEnabled()) {
			Thread.sleep(5);
		}
		assertEquals("success", text(call("POST", channel, "{\"type\":\"getDeviceStorageInfo\"}")));
		assertEquals("deviceStorageInfo", JSON.parseObject(text(poll)).getString("type"));
	}

	/** Preview frames until the scanner has read one: frames that come while it decodes are dropped. */
	private void scan(String content) throws Exception {
		byte[] frame = frame(content);
		for (long end = System.currentTimeMillis() + 10000; !scanner.hasResult(); Thread.sleep(10)) {
			assertTrue("no result", System.currentTimeMillis() < end);
			shadowOf(camera).invokePreviewCallback(frame);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A preview frame (NV21) of a white sheet, with the QR code of the content in the viewfinder. */
	private byte[] frame(String content) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		if (content != null) {
			Rect rect = scanner.getCameraManager().getFramingRectInPreview();
			BitMatrix code = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, rect.width(), rect.height());
			for (int y = 0; y < rect.height(); y++) {
				for (int x = 0; x < rect.width(); x++) {
					if (code.get(x, y)) {
						frame[(rect.top + y) * size.width + rect.left + x] = 0;
					}
				}
			}
		}
		return frame;
	}

	/** The browser's long poll on the relay until a message of the type comes. */
	private JSONObject next(String type) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
			String message = text(call("GET", SITE + "/browser?id=" + session, null));
			if (message.length() > 0 && type.equals(JSON.parseObject(message).getString("type"))) {
				return JSON.parseObject(message);
			}
		}
		throw new AssertionError("no " + type);
	}

	private Future<String> call(final String method, final String url, final String body) {
		return browser.submit(new Callable<String>() {
			@Override
			public String call() throws Exception {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestMethod(method);
				if (body != null) {
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json");
					OutputStream out = connection.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
				}
				return IOUtils.toString(connection.getInputStream(), "UTF-8");
			}
		});
	}

	/** The answer of a browser call; the phone's main looper runs meanwhile. */
	private String text(Future<String> reply) throws Exception {
		while (!reply.isDone()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		return reply.get();
	}
}
