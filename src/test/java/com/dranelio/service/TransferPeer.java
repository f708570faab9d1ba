package com.dranelio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dranelio.DranelioApplication;
import com.dranelio.backup.Messages;
import com.dranelio.backup.PhoneProviders;
import com.dranelio.backup.SmsHelper;
import com.dranelio.backup.SmsTransfer;
import com.dranelio.messenger.HistoryManager;
import com.dranelio.messenger.TransferType;
import com.dranelio.messenger.download.TransferList;
import com.dranelio.messenger.model.GenericPayload;
import com.dranelio.messenger.media.MessageQueueManager;
import com.dranelio.messenger.model2.TransferInfo;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.HttpHelper;
import com.dranelio.util2.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * One phone of a transfer: the app's storage, its history writer and ShanchuanService on the address set in
 * NetworkUtil.IP_PROPERTY, joined as the main screen joins them: the friends of RECEIVE_FRIENDS_INFO become
 * DranelioApplication.items, a friend's offer (message 8241) is received through HistoryManager. Run on its own
 * (JUnitCore; surefire does not pick it), it is phone B of PhoneGroupTest's transfer, in a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DranelioApplication.class)
public class TransferPeer
{
	public static DranelioApplication app;

	/** The phone's name and device id, and its storage on root (a 4 GB card), as the splash sets them. */
	public static DranelioApplication phone(String name, String deviceId, String root)
	{
		app = (DranelioApplication) RuntimeEnvironment.getApplication();
		AppPrefs.setNickname(app, name);
		AppPrefs.setDeviceId(app, deviceId);
		ShadowStatFs.registerStats(root, 1000000, 1000000, 1000000);
		app.applyStoragePath(root);
		return app;
	}

	/** Sets up the phone (see phone) and its server. */
	public static void start(String name, String deviceId, String root) throws Exception
	{
		phone(name, deviceId, root);
		// what the progress panel starts
		MessageQueueManager.getInstance().start(app);
		TransferList.getInstance();
		app.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				try
				{
					String list = intent.getStringExtra("CurrentIpList");
					// "" when the group owner turned this phone out or closed the group
					JSONArray friends = new JSONArray(list.isEmpty() ? "[]" : list);
					app.items.clear();
					for (int i = 0; i < friends.length(); i++)
					{
						JSONObject f = friends.getJSONObject(i);
						if (!f.getString("imei").equals(AppPrefs.getDeviceId(app)))
						{
							app.items.add(new TransferInfo(f.getString("ip"), f.getString("nickname"), f.getString("imei"),
									f.getString("device_type"), f.getString("packagename"), f));
						}
					}
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		}, new IntentFilter("cn.andoumiao2.action.RECEIVE_FRIENDS_INFO"), Context.RECEIVER_NOT_EXPORTED);
		ShanchuanService service = Robolectric.setupService(ShanchuanService.class);
		((ShanchuanBinder) service.onBind(new Intent())).attachHandler(new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == 8241)
				{
					HistoryManager.getInstance().runTask(app, TransferType.TYPE_RECEIVE, msg.getData().getString("information"));
				}
			}
		});
		waitForServer(NetworkUtil.getIpAddress(app), true);
	}

	/** Runs the main looper until the peer server on ip answers (up) or no longer answers. */
	public static void waitForServer(String ip, final boolean up) throws Exception
	{
		final String lan = "http://" + ip + ":6789/waiter/lan";
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return up != "-1".equals(HttpHelper.sendRequest(lan));
			}
		});
	}

	/** Phone B in its own JVM (127.0.0.2): the peer class's test with B's folder and role; its output goes to dir/peer.log. */
	public static Process startPeer(Class<?> peer, File dir, String role) throws Exception
	{
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		cmd.add("-D" + NetworkUtil.IP_PROPERTY + "=127.0.0.2");
		cmd.add("-Dpeer.dir=" + dir);
		cmd.add("-Dpeer.role=" + role);
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add("org.junit.runner.JUnitCore");
		cmd.add(peer.getName());
		return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(dir, "peer.log")).start();
	}

	/** Runs the main looper until phone B's JVM ends, and checks its test passed (its log is the message). */
	public static void waitForExit(final Process peer, File dir) throws Exception
	{
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return !peer.isAlive();
			}
		});
		assertEquals(new String(Files.readAllBytes(new File(dir, "peer.log").toPath()), "UTF-8"), 0, peer.exitValue());
	}

	/** Joins A's group as the join path does (ApOnlineThread), waits for the group's list, then writes the step file. */
	public static void join(File step) throws Exception
	{
		String myIp = NetworkUtil.getLocalIp(app);
		assertEquals("1", HttpHelper.sendRequest("http://" + NetworkUtil.getApIp(myIp) + ":6789/waiter/waitingClientIPOnAP?clientIP="
				+ URLEncoder.encode(AppUtils.buildUserInfoJson(app, myIp).toString(), "utf-8") + "&status=online"));
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return app.items.size() == 1;
			}
		});
		step.createNewFile();
	}

	/** Runs the main looper until the condition holds (60 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** Writes size bytes to file in a pattern of the seed's own. */
	public static File write(File file, int size, int seed) throws Exception
	{
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++)
		{
			data[i] = (byte) (i * seed + i / 1000);
		}
		Files.write(file.toPath(), data);
		return file;
	}

	/** A file, or a folder (kind GenericPayload.KIND_FOLDER), as a page adds it to a send. */
	public static GenericPayload payload(File file, int kind)
	{
		GenericPayload p = new GenericPayload();
		p.filePath = file.getPath();
		p.resName = file.getName();
		p.fileSize = file.length();
		p.createTime = file.lastModified();
		p.kind = kind;
		return p;
	}

	/** The history rows of one direction (0 received, 1 sent) that are done (state 2). */
	public static JSONArray history(int type) throws Exception
	{
		Cursor c = com.dranelio.provider.HistoryManager.getInstance().queryRecords(app, "history",
				new String[] {"p2_t1", "c1_g4", "m2_d6"}, "d3=? and s3_t2=2", new String[] {String.valueOf(type)}, "_id");
		JSONArray rows = new JSONArray();
		while (c.moveToNext())
		{
			rows.put(new JSONObject().put("path", AppUtils.decodeBase64(c.getString(0))).put("category", c.getString(1))
					.put("md5", c.getString(2)));
		}
		c.close();
		return rows;
	}

	/**
	 * Phone B: joins A's group, then waits for A's two items, and a third, exported messages, where A left the file
	 * "export" in the step folder; imports the messages as the progress panel does and writes its history.
	 */
	@Test
	public void receive() throws Exception
	{
		File dir = new File(System.getProperty("peer.dir"));
		final boolean export = new File(dir, "export").exists();
		start("B", "peer-b", new File(dir, "sdcard").getPath());
		join(new File(dir, "joined"));
		waitFor(new Callable<Boolean>()
		{
			public Boolean call() throws Exception
			{
				return history(0).length() == (export ? 3 : 2);
			}
		});
		JSONArray rows = history(0);
		if (export)
		{
			importMessages(rows.getJSONObject(2));
		}
		File received = new File(dir, "received.tmp");
		Files.write(received.toPath(), rows.toString().getBytes("UTF-8"));
		received.renameTo(new File(dir, "received.json"));
	}

	/** The progress panel's import of a received "sms" item; the messages B then holds go into the row as "imported". */
	private static void importMessages(JSONObject row) throws Exception
	{
		PhoneProviders.installPhone();
		Messages panel = new Messages();
		new SmsTransfer(app, panel).startImport(row.getString("path"));
		assertNotNull(panel.await(SmsTransfer.MSG_WHAT_IMPORT_FINISHED));
		JSONArray imported = new JSONArray();
		Cursor c = app.getContentResolver().query(SmsHelper.SMS_URI, new String[] {"address", "body", "date", "type"}, null, null, "date");
		while (c.moveToNext())
		{
			imported.put(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
		}
		c.close();
		row.put("imported", imported.toString());
	}
}
