package com.dranelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dranelio.DranelioApplication;
import com.dranelio.R;
import com.dranelio.activity.weline.service.NetworkService;
import com.dranelio.apnet.ApClientMonitor;
import com.dranelio.connectphone.ConnectionStateHolder;
import com.dranelio.connectphone.DialogState;
import com.dranelio.connectphone.FloatWithTextButton;
import com.dranelio.service.GroupOwnerPeer;
import com.dranelio.service.ShanchuanService;
import com.dranelio.util2.HotSpotManager;
import com.dranelio.util2.HttpHelper;
import com.dranelio.util2.NetworkUtil;
import com.dranelio.views.materialdesign.dialog.DialogAction;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * P1 and P2: the connection panel of the main screen creates a group (hotspot) or joins one (scan, pick,
 * password, Wi-Fi, registration with the group owner). The system's Wi-Fi broadcasts, which Robolectric's
 * WifiManager does not send, are sent here as the system sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectPanelTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	DranelioApplication app;
	ActivityController<ConnectMainActivity> main;
	ServiceController<ShanchuanService> server;

	@Before
	public void host() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = DranelioApplication.getInstance();
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, NetworkService.class));
		// as in a new process
		ConnectionStateHolder.state = DialogState.STATE_NORMAL;
	}

	@After
	public void leave() throws Exception {
		// the animations end before the next test's looper starts afresh; the group and the server are gone as
		// in a new process
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		main.pause().stop().destroy();
		server.destroy();
		final String lan = "http://" + NetworkUtil.getIpOverride() + ":6789/waiter/lan";
		MainScreen.until(new Callable<Boolean>() {
			public Boolean call() {
				return "-1".equals(HttpHelper.sendRequest(lan));
			}
		});
		new HotSpotManager(app).setWifiApEnabled(null, false);
		ApClientMonitor.clients.clear();
		System.clearProperty(NetworkUtil.IP_PROPERTY);
	}

	static Callable<Boolean> state(final DialogState state) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ConnectionStateHolder.state == state;
			}
		};
	}

	/** The main screen, with this phone's server bound for real on the address set. */
	ConnectMainActivity startMainScreen(String ip) throws Exception {
		System.setProperty(NetworkUtil.IP_PROPERTY, ip);
		server = Robolectric.buildService(ShanchuanService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ShanchuanService.class), server.get().onBind(null));
		main = Robolectric.buildActivity(ConnectMainActivity.class).setup();
		ConnectMainActivity activity = main.get();
		final String lan = "http://" + ip + ":6789/waiter/lan";
		MainScreen.until(new Callable<Boolean>() {
			public Boolean call() {
				return !"-1".equals(HttpHelper.sendRequest(lan));
			}
		});
		activity.connectionDialog.addButton.performClick();
		MainScreen.until(state(DialogState.STATE_OPEN));
		return activity;
	}

	@Test
	public void createOpensTheHotspotAndAFriendThatRegistersShowsInTheFriendsBar() throws Exception {
		final ConnectMainActivity activity = startMainScreen("127.0.0.1");
		activity.wifiManager.setWifiEnabled(true);

		((FloatWithTextButton) activity.findViewById(R.id.create_btn)).getFloatButton().performClick();
		MainScreen.until(new Callable<Boolean>() {
			public Boolean call() {
				return ConnectionStateHolder.state == DialogState.STATE_CREATING && !activity.wifiManager.isWifiEnabled();
			}
		});
		// the system tells that Wi-Fi is off
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
		MainScreen.until(state(DialogState.STATE_CREATED));
		assertTrue(activity.apHelper.isWifiApEnabled());

		JSONObject friend = new JSONObject().put("nickname", "Bo").put("imei", "friend-1").put("ip", "127.0.0.3")
				.put("device_type", "android").put("packagename", app.getPackageName());
		assertEquals("1", HttpHelper.sendRequest("http://127.0.0.1:6789/waiter/waitingClientIPOnAP?clientIP="
				+ URLEncoder.encode(friend.toString(), "utf-8") + "&status=online"));
		MainScreen.until(new Callable<Boolean>() {
			public Boolean call() {
				return activity.connectedFriendsLayout.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("Bo", activity.connectedFriendsView.getFriend(0).getTitle());
	}

	/** Join: the radar shows the owner's hotspot from a Wi-Fi scan; it is picked and its password typed. */
	ConnectMainActivity pickOwnerAndTypePassword() throws Exception {
		final ConnectMainActivity activity = startMainScreen("127.0.0.2");
		shadowOf(activity.wifiManager).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:09", "[WPA2-PSK-CCMP][ESS]", -40, 2412),
				ShadowScanResult.newInstance("GMAOwner", OWNER_BSSID, "[WPA2-PSK-CCMP][ESS]", -50, 2412)));
		((FloatWithTextButton) activity.findViewById(R.id.join_btn)).getFloatButton().performClick();
		MainScreen.until(state(DialogState.STATE_SCAN_RESULT));
		assertEquals(1, activity.connectionDialog.getScanResultCount());
		// the found phone shows on the radar, its name under its button
		FloatWithTextButton phone = (FloatWithTextButton) activity.connectionDialog.getScanResultItem().getItemView(0);
		MainScreen.until(new Callable<Boolean>() {
			public Boolean call() {
				return phone.getTextView().isShown();
			}
		});
		assertTrue(phone.getFloatButton().isShown());
		assertEquals("Owner", phone.getTextView().getText().toString());
		phone.performClick();
		MainScreen.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof MaterialDialog;
			}
		});
		MaterialDialog password = (MaterialDialog) ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.input_password)).setText("12345678");
		password.getActionButton(DialogAction.POSITIVE).performClick();
		MainScreen.until(state(DialogState.STATE_CONNECTING));
		return activity;
	}

	static final String OWNER_BSSID = "02:00:00:00:00:01";

	@Test
	public void joinConnectsToThePickedPhoneAndRegistersWithItsOwner() throws Exception {
		File dir = tmp.newFolder("owner");
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		cmd.add("-D" + NetworkUtil.IP_PROPERTY + "=127.0.0.1");
		cmd.add("-Dpeer.dir=" + dir);
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add("org.junit.runner.JUnitCore");
		cmd.add(GroupOwnerPeer.class.getName());
		Process owner = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(dir, "peer.log")).start();
		try {
			final ConnectMainActivity activity = pickOwnerAndTypePassword();
			MainScreen.until(new Callable<Boolean>() {
				public Boolean call() {
					return !activity.wifiManager.getConfiguredNetworks().isEmpty();
				}
			});
			WifiConfiguration config = activity.wifiManager.getConfiguredNetworks().get(0);
			assertEquals("\"12345678\"", config.preSharedKey);
			final File ready = new File(dir, "ready");
			MainScreen.until(new Callable<Boolean>() {
				public Boolean call() {
					return ready.exists();
				}
			});
			// the system: Wi-Fi is on the owner's hotspot
			WifiInfo info = ShadowWifiInfo.newInstance();
			shadowOf(info).setSSID("GMAOwner");
			shadowOf(info).setBSSID(OWNER_BSSID);
			shadowOf(info).setNetworkId(config.networkId);
			shadowOf(activity.wifiManager).setConnectionInfo(info);
			app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
					ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)));
			MainScreen.until(state(DialogState.STATE_CONNECTED));
			assertEquals("Owner", activity.connectedFriendsView.getFriend(0).getTitle());
			// the owner's server takes the registration on a thread of its own; its file may come a moment later
			final File registeredFile = new File(dir, "registered");
			MainScreen.until(new Callable<Boolean>() {
				public Boolean call() {
					return registeredFile.exists();
				}
			});
			JSONObject registered = new JSONObject(new String(Files.readAllBytes(registeredFile.toPath()), "UTF-8"));
			assertEquals("127.0.0.2", registered.getString("ip"));
		} finally {
			new File(dir, "done").createNewFile();
			owner.waitFor(30, TimeUnit.SECONDS);
			owner.destroy();
		}
	}

	@Test
	public void aWrongPasswordEndsTheJoinWithTheErrorAndTheChoiceAgain() throws Exception {
		ConnectMainActivity activity = pickOwnerAndTypePassword();
		// the system: authentication failed
		app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
		MainScreen.until(state(DialogState.STATE_OPEN));
		assertEquals(app.getString(R.string.password_incorrect), ShadowToast.getTextOfLatestToast());
		assertEquals(0, activity.connectionDialog.getScanResultCount());
	}
}
