package com.dranelio.activity.weline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dranelio.DranelioApplication;
import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.weline.service.NetworkService;
import com.dranelio.activity.weline.web.server.MediaStoreProvider;
import com.dranelio.activity.weline.web.server.WebServerTest;
import com.dranelio.activity.weline.web.server.WebServerTest.Reply;
import com.dranelio.messenger.download.TransferList;
import com.dranelio.messenger.model.ImagePayload;
import com.dranelio.messenger.model.PayloadInfo;
import com.dranelio.service.ShanchuanService;
import com.dranelio.util2.NetworkUtil;
import com.dranelio.views.materialdesign.dialog.DialogAction;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The browser screens of the main screen: the connect page opened from the drawer, with the PC
 * browser played by HTTP requests to 127.0.0.1:33455, the tabs shown once it is in, the shortcut.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelineScreensTest {
	private final ExecutorService browser = Executors.newSingleThreadExecutor();
	private ServiceController<NetworkService> service;
	private ActivityController<ConnectMainActivity> main;

	@Before
	public void setUp() throws Exception {
		System.setProperty(NetworkUtil.IP_PROPERTY, "127.0.0.1");
		Context app = RuntimeEnvironment.getApplication();
		File storage = Environment.getExternalStorageDirectory();
		((DranelioApplication) app).applyStoragePath(storage.getAbsolutePath());
		MediaStoreProvider mediaStore = MediaStoreProvider.install();
		mediaStore.add(photo(new File(storage, "DCIM/Camera/cat.jpg")), "image/jpeg");
		mediaStore.add(photo(new File(storage, "Pictures/Trips/hill.jpg")), "image/jpeg");
		// the phone is on Wi-Fi
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi());
		service = networkService();
		main = Robolectric.buildActivity(ConnectMainActivity.class).setup();
		idle();
	}

	/**
	 * The browser service created and bound as the host binds it for the main screen, the phone-to-phone service
	 * refused (these tests need none of it).
	 */
	static ServiceController<NetworkService> networkService() {
		// the main screen's transfer panel makes the transfer list on the main thread before the service starts
		TransferList.getInstance();
		ServiceController<NetworkService> service = Robolectric.buildService(NetworkService.class).create();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetworkService.class), service.get().onBind(null));
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, ShanchuanService.class));
		return service;
	}

	@After
	public void tearDown() {
		main.pause().stop().destroy();
		service.destroy();
		browser.shutdownNow();
		System.clearProperty(NetworkUtil.IP_PROPERTY);
	}

	@Test
	public void browserGetsInOnlyWhenTheUserAcceptsOnTheConnectPageAndTheTabsShowTheNetworkThePhotosAndTheAlbums() throws Exception {
		main.get().findViewById(R.id.action_connect_pc_layout).performClick();
		idle();
		ConnectFragment page = (ConnectFragment) main.get().currentFragment;
		assertEquals("http://127.0.0.1:33455", page.urlText.getText().toString());

		MaterialDialog dialog = verify(false);
		assertTrue(((TextView) dialog.findViewById(R.id.md_content)).getText().toString().startsWith("127.0.0.1 "));
		// Decline's white text stands on a dark background
		assertTrue(Color.luminance(((ColorDrawable) dialog.getActionButton(DialogAction.NEGATIVE).getBackground()).getColor()) < 0.5f);
		assertEquals(403, get("/webclient").code);

		verify(true);
		assertEquals(200, get("/webclient").code);
		idle();
		assertTrue(main.get().currentFragment instanceof WelineMainFragment);

		// the tabs it gets in to: the network, the photos, the albums
		WelineMainFragment tabs = (WelineMainFragment) main.get().currentFragment;
		assertEquals(3, tabs.viewPager.getAdapter().getCount());
		View network = tabs.networkFragment.getView();
		assertEquals(main.get().getString(R.string.network_none),
				((TextView) network.findViewById(R.id.ssidText)).getText().toString());

		tabs.viewPager.setCurrentItem(1);
		ImageCameraFragment camera = (ImageCameraFragment) tabs.pagerAdapter.getItem(1);
		waitFor(camera.images);
		assertTrue(((ImagePayload) camera.images.get(0)).filePath.endsWith("DCIM/Camera/cat.jpg"));

		tabs.viewPager.setCurrentItem(2);
		ImageGalleryFragment albums = (ImageGalleryFragment) tabs.pagerAdapter.getItem(2);
		waitFor(albums.folders);
		assertEquals("Trips", ((PayloadInfo) albums.folders.get(0)).key);
		ListView list = (ListView) albums.getView().findViewById(R.id.listView);
		assertEquals(View.VISIBLE, list.getVisibility());
		list.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, albums.gridView.getVisibility());
		main.get().onBackPressed();
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void connectPageFollowsTheNetwork() {
		main.get().findViewById(R.id.action_connect_pc_layout).performClick();
		idle();
		ConnectFragment page = (ConnectFragment) main.get().currentFragment;
		network(null);
		assertEquals(View.VISIBLE, page.closedLayout.getVisibility());
		assertEquals(main.get().getString(R.string.connect_description), page.statusText.getText().toString());

		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
				TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		assertEquals(View.GONE, page.closedLayout.getVisibility());
		assertEquals(View.GONE, page.urlText.getVisibility());
		assertEquals("4G", page.statusText.getText().toString());

		network(wifi());
		assertEquals(View.VISIBLE, page.urlText.getVisibility());
		assertEquals("http://127.0.0.1:33455", page.urlText.getText().toString());
	}

	@Test
	public void shortcutOpensTheScanner() {
		Intent intent = new Intent().putExtra("type", 2);
		ShortcutActivity shortcut = Robolectric.buildActivity(ShortcutActivity.class, intent).setup().get();
		Intent started = shadowOf(shortcut).getNextStartedActivity();
		ConnectMainActivity opened = Robolectric.buildActivity(ConnectMainActivity.class, started).setup().get();
		idle();
		assertTrue(opened.currentFragment instanceof CaptureActivity);

		// one started with no extras at all shows its close button
		ShortcutActivity plain = Robolectric.buildActivity(ShortcutActivity.class, new Intent()).setup().get();
		assertTrue(plain.findViewById(R.id.closeButton).isShown());
	}

	/** The browser asks to be let in; the phone's user answers in the dialog on the connect page. */
	private MaterialDialog verify(boolean accept) throws Exception {
		get("/");
		Future<Reply> answer = WebServerTest.submit(browser, "/verify", null, null, null);
		ConnectFragment page = (ConnectFragment) main.get().connectFragment;
		for (long end = System.currentTimeMillis() + 10000; (page.dialog == null || !page.dialog.isShowing())
				&& System.currentTimeMillis() < end;) {
			idle();
		}
		MaterialDialog dialog = page.dialog;
		assertTrue(dialog.isShowing());
		dialog.getActionButton(accept ? DialogAction.POSITIVE : DialogAction.NEGATIVE).performClick();
		String status = JSON.parseObject(finish(answer).text()).getString("status");
		assertEquals(accept ? "200" : "404", status);
		return dialog;
	}

	private void waitFor(java.util.List list) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; list.isEmpty() && System.currentTimeMillis() < end;) {
			idle();
			Thread.sleep(20);
		}
		idle();
	}

	/** A JPEG of noise at file, so that it passes the app's filter of photos under 50 KB. */
	public static File photo(File file) throws Exception {
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		int[] pixels = new int[256 * 192];
		Random random = new Random(1);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = random.nextInt();
		}
		Bitmap.createBitmap(pixels, 256, 192, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file;
	}

	private static NetworkInfo wifi() {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
	}

	/** The phone's network changes, as Android tells the app. */
	private void network(NetworkInfo info) {
		shadowOf((ConnectivityManager) main.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		main.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Reply get(String path) throws Exception {
		return finish(WebServerTest.submit(browser, path, null, null, null));
	}

	private static Reply finish(Future<Reply> reply) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; !reply.isDone() && System.currentTimeMillis() < end;) {
			idle();
			Thread.sleep(5);
		}
		idle();
		return reply.get(0, TimeUnit.SECONDS);
	}
}
