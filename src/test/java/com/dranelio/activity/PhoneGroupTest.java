package com.dranelio.activity;

import static com.dranelio.service.TransferPeer.history;
import static com.dranelio.service.TransferPeer.payload;
import static com.dranelio.service.TransferPeer.startPeer;
import static com.dranelio.service.TransferPeer.waitFor;
import static com.dranelio.service.TransferPeer.waitForExit;
import static com.dranelio.service.TransferPeer.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranelio.DranelioApplication;
import com.dranelio.R;
import com.dranelio.activity.weline.service.NetworkService;
import com.dranelio.backup.Messages;
import com.dranelio.connectphone.ConnectionStateHolder;
import com.dranelio.connectphone.DialogState;
import com.dranelio.backup.PhoneProviders;
import com.dranelio.messenger.HistoryManager;
import com.dranelio.messenger.TransferType;
import com.dranelio.messenger.download.TransferList;
import com.dranelio.messenger.slide.ImageShow;
import com.dranelio.messenger.model.GenericPayload;
import com.dranelio.service.ExportMyInfoService;
import com.dranelio.service.ExportMyInfoServiceTest;
import com.dranelio.service.ShanchuanService;
import com.dranelio.service.TransferPeer;
import com.dranelio.util2.NetworkUtil;
import com.nineoldandroids.animation.ValueAnimator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Phone A is the main screen in this JVM (127.0.0.1) with its server bound as the host binds it; phone B, its
 * friend, runs in a second JVM (127.0.0.2): TransferPeer for a transfer, FriendPeer for the other roles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DranelioApplication.class)
public class PhoneGroupTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	DranelioApplication app;
	ServiceController<ShanchuanService> server;
	ConnectMainActivity activity;

	@Before
	public void startA() throws Exception
	{
		System.setProperty(NetworkUtil.IP_PROPERTY, "127.0.0.1");
		MainScreen.newProcess();
		// a new process: no transfers listed, and no animation left running, from an earlier test
		TransferList.getInstance().clearAll();
		ValueAnimator.clearAllAnimations();
		app = TransferPeer.phone("A", "peer-a", Environment.getExternalStorageDirectory().getPath());
		Intent bind = new Intent(app, ShanchuanService.class);
		server = Robolectric.buildService(ShanchuanService.class, bind).create();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, ShanchuanService.class),
				server.get().onBind(bind));
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, NetworkService.class));
		activity = Robolectric.buildActivity(ConnectMainActivity.class).setup().get();
		TransferPeer.waitForServer("127.0.0.1", true);
	}

	@After
	public void stopA() throws Exception
	{
		server.destroy();
		TransferPeer.waitForServer("127.0.0.1", false);
		System.clearProperty(NetworkUtil.IP_PROPERTY);
		// the next test's phone starts with no history and no animation running (the history database and the
		// animation lists outlive a test)
		com.dranelio.provider.HistoryManager.getInstance().getDatabase(app, true).delete("history", null, null);
		ValueAnimator.clearAllAnimations();
	}

	private void waitForFriends(final int count, final File dir, final Process peer) throws Exception
	{
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return activity.onlineFriends.size() == count && activity.connectedFriendsView.getItemCount() == count || !peer.isAlive();
			}
		});
		assertTrue(peer.isAlive());
	}

	/** The texts of the shown text views under a view, in order. */
	private static List<String> texts(View view, List<String> into)
	{
		if (view instanceof TextView && view.isShown())
		{
			into.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				texts(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}

	private static void assertSameBytes(File expected, String actual) throws Exception
	{
		assertNotEquals(expected.getPath(), actual);
		assertArrayEquals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(new File(actual).toPath()));
	}

	/** A's sent rows of these paths, in order (the history database outlives a test: earlier tests' rows may come first). */
	private static JSONArray sent(List<String> paths) throws Exception
	{
		JSONArray all = history(1);
		JSONArray rows = new JSONArray();
		for (int i = 0; i < all.length(); i++)
		{
			if (paths.contains(all.getJSONObject(i).getString("path")))
			{
				rows.put(all.getJSONObject(i));
			}
		}
		return rows;
	}

	/**
	 * P3, P4 and P8: a file, a folder and A's exported messages reach B (TransferPeer) whole, both histories show them,
	 * and A's progress panel lists them with their states.
	 */
	@Test
	public void aFileAFolderAndExportedMessagesReachTheFriendWholeAndTheProgressPanelListsThemWithTheirStates() throws Exception
	{
		File photo = write(tmp.newFile("photo.bin"), 300000, 7);
		File album = tmp.newFolder("album");
		File note = write(new File(album, "note.txt"), 1000, 3);
		new File(album, "sub").mkdir();
		File clip = write(new File(album, "sub/clip.bin"), 70000, 5);
		File dir = tmp.newFolder("peer");
		// B waits for the exported messages too, and imports them
		new File(dir, "export").createNewFile();
		Process peer = startPeer(TransferPeer.class, dir, "receive");
		final Bundle send;
		try
		{
			waitForFriends(1, dir, peer);
			while (!new File(dir, "joined").exists())
			{
				Thread.sleep(50);
			}
			JSONArray items = new JSONArray();
			payload(photo, 0).addToArray(app, items);
			payload(album, GenericPayload.KIND_FOLDER).addToArray(app, items);
			HistoryManager.getInstance().runTask(app, TransferType.TYPE_SEND, items.toString());
			// the count of running transfers shows, and a tap on it opens the panel
			waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return activity.historyPrompt.getVisibility() == View.VISIBLE;
				}
			});
			activity.historyPrompt.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.findViewById(R.id.historyList_view).isShown());
			// P8: A's messages exported for B (ExportDialogCallback's extras), sent as message 620 has MainMessageHandler send them
			PhoneProviders.installPhone();
			ExportMyInfoServiceTest.addSms(app.getContentResolver(), "555-0101", "see you at noon", 1700000000000L, 1);
			Messages messages = new Messages();
			ExportMyInfoService service = ExportMyInfoServiceTest.export(app, messages, false, true, false);
			service.setSendInfo((String) messages.await(611).obj);
			send = messages.await(620).getData();
			HistoryManager.getInstance().dispatchTask(app, TransferType.TYPE_EXPORT, send.getString("send_information"),
					send.getString("send_to"), messages);
			assertNotNull(messages.await(621));
			waitForExit(peer, dir);
		}
		finally
		{
			peer.destroy();
		}
		final List<String> paths = Arrays.asList(photo.getPath(), album.getPath(),
				new JSONArray(send.getString("send_information")).getJSONObject(0).getString("file_path"));
		waitFor(new Callable<Boolean>()
		{
			public Boolean call() throws Exception
			{
				return sent(paths).length() == 3;
			}
		});
		JSONArray sent = sent(paths);
		assertEquals("other", sent.getJSONObject(0).getString("category"));
		assertEquals(photo.getPath(), sent.getJSONObject(0).getString("path"));
		assertEquals("folder", sent.getJSONObject(1).getString("category"));

		JSONArray received = new JSONArray(new String(Files.readAllBytes(new File(dir, "received.json").toPath()), "UTF-8"));
		JSONObject file = received.getJSONObject(0);
		assertEquals("other", file.getString("category"));
		assertSameBytes(photo, file.getString("path"));
		assertEquals(new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(photo.toPath()))).toString(16),
				file.getString("md5"));
		JSONObject folder = received.getJSONObject(1);
		assertEquals("folder", folder.getString("category"));
		assertSameBytes(note, folder.getString("path") + "/note.txt");
		assertSameBytes(clip, folder.getString("path") + "/sub/clip.bin");
		assertEquals("sms", received.getJSONObject(2).getString("category"));
		assertEquals("[\"555-0101|see you at noon|1700000000000|1\"]", received.getJSONObject(2).getString("imported"));

		// each row (the messages' too) ends with the done tick, once the panel has caught up with the history
		final ViewGroup list = (ViewGroup) activity.findViewById(R.id.historyList_view);
		MainScreen.until(new Callable<Boolean>()
		{
			public Boolean call()
			{
				int done = 0;
				for (int i = 0; i < list.getChildCount(); i++)
				{
					View tick = list.getChildAt(i).findViewById(R.id.transfer_record_state_img);
					done += tick != null && tick.isShown() ? 1 : 0;
				}
				return done == 3;
			}
		});
		List<String> shown = texts(list, new ArrayList<String>());
		assertTrue(shown.toString(), shown.contains("Sent files (3/3)"));
		assertTrue(shown.toString(), shown.contains("photo.bin"));
		assertTrue(shown.toString(), shown.contains("album"));
		// no transfer runs: the count goes
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return activity.historyPrompt.getVisibility() == View.INVISIBLE;
			}
		});
	}

	private static void waitForFile(final File file, final Process peer) throws Exception
	{
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return file.exists() || !peer.isAlive();
			}
		});
		assertTrue(new String(Files.readAllBytes(new File(file.getParentFile(), "peer.log").toPath()), "UTF-8"), file.exists());
	}

	@Test
	public void aKickedFriendLeavesBothListsAndClosingTheGroupEmptiesThem() throws Exception
	{
		// A owns the group: it is creating it on the panel, and its hotspot comes on (CREATED)
		ConnectionStateHolder.state = DialogState.STATE_CREATING;
		activity.apHelper.setWifiApEnabled(null, true);
		File dir = tmp.newFolder("peer");
		Process peer = startPeer(FriendPeer.class, dir, "group");
		try
		{
			waitForFriends(1, dir, peer);
			// B has seen the group too, so that the kick does not reach it first
			waitForFile(new File(dir, "joined"), peer);
			assertTrue(activity.connectedFriendsLayout.isShown());
			// a tap on the friend, then "remove B from the group"
			activity.connectedFriendsView.getItemView(0).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
			List<View> found = new ArrayList<View>();
			sheet.findViewsWithText((ArrayList<View>) found, activity.getString(R.string.hotspot_turn_off, "B"), View.FIND_VIEWS_WITH_TEXT);
			// the sheet's rows show (they are not 0 px under a strip that fills the window)
			assertTrue(((View) found.get(0).getParent()).getHeight() > 0);
			((View) found.get(0).getParent()).performClick();
			waitForFile(new File(dir, "kicked"), peer);
			waitForFriends(0, dir, peer);

			new File(dir, "rejoin").createNewFile();
			waitForFile(new File(dir, "rejoined"), peer);
			waitForFriends(1, dir, peer);
			// A's hotspot stayed on: B is connected again, and A's sends go out
			assertEquals(DialogState.STATE_CONNECTED, ConnectionStateHolder.state);
			activity.findViewById(R.id.btn_interruption).performClick();
			waitForFile(new File(dir, "closed"), peer);
			waitForFriends(0, dir, peer);
			waitForExit(peer, dir);
		}
		finally
		{
			peer.destroy();
		}
		assertTrue(app.items.isEmpty());
		assertEquals(false, activity.apHelper.isWifiApEnabled());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DialogState.STATE_NORMAL, ConnectionStateHolder.state);
	}

	@Test
	public void aSlidPictureReachesTheFriendWhoSavesIt() throws Exception
	{
		File picture = write(tmp.newFile("beach.jpg"), 50000, 7);
		File dir = tmp.newFolder("peer");
		Process peer = startPeer(FriendPeer.class, dir, "slide");
		try
		{
			waitForFriends(1, dir, peer);
			// the picture pages' "slide" action
			app.sendBroadcast(new Intent("cn.andoumiao2.messenger.action.IMAGE_SLIDE").putExtra("image_id", 1L)
					.putExtra("image_path", picture.getPath()));
			waitForFile(new File(dir, "shown"), peer);
			// once B shows it, A's screen to slide it opens
			Intent next = null;
			for (int i = 0; i < 200 && next == null; i++)
			{
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
				next = shadowOf(app).getNextStartedActivity();
			}
			assertEquals(ImageShow.class.getName(), next.getComponent().getClassName());
			assertEquals("127.0.0.2,", next.getStringExtra("ip"));
			ImageShow show = Robolectric.buildActivity(ImageShow.class, next).setup().get();
			View pager = show.findViewById(R.id.image_scroll_layout);
			int w = pager.getWidth();
			// the finger drags the picture most of the way across, then lets go
			pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
			pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10 + w * 2 / 5, 100, 0));
			pager.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10 + w * 4 / 5, 100, 0));
			pager.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10 + w * 4 / 5, 100, 0));
			waitForFile(new File(dir, "saved"), peer);
			waitForExit(peer, dir);
		}
		finally
		{
			peer.destroy();
		}
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(dir, "saved").toPath()));
	}

	@Test
	public void aNameCardGoesEachWayAndEachSideStoresIt() throws Exception
	{
		PhoneProviders.installPhone();
		final ContentResolver contacts = app.getContentResolver();
		PhoneProviders.addContact(contacts, "Ada", null, 0, "555-0101", null, null, null, null);
		File dir = tmp.newFolder("peer");
		Process peer = startPeer(FriendPeer.class, dir, "namecard");
		// the host binds the export service for real, with the extras of its intent
		System.setProperty("robolectric.bindRealServices", "true");
		try
		{
			waitForFriends(1, dir, peer);
			// B's request (/waiter/namecard, message 8242) names B; A accepts and sends its card
			final String asks = activity.getString(R.string.data_request_from, "B");
			waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					Dialog dialog = ShadowDialog.getLatestDialog();
					return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.md_content) != null
							&& asks.equals(((TextView) dialog.findViewById(R.id.md_content)).getText().toString());
				}
			});
			ShadowDialog.getLatestDialog().findViewById(R.id.md_buttonDefaultPositive).performClick();
			waitForFile(new File(dir, "stored"), peer);

			// B's card arrives: the progress panel opens with it, and its button imports it
			final View list = activity.findViewById(R.id.historyList_view);
			final ArrayList<View> buttons = new ArrayList<View>();
			waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					list.findViewsWithText(buttons, activity.getString(R.string.action_import), View.FIND_VIEWS_WITH_TEXT);
					return list.isShown() && !buttons.isEmpty() && buttons.get(0).isShown() || !peer.isAlive();
				}
			});
			buttons.get(0).performClick();
			waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return FriendPeer.names(contacts).contains("Alan");
				}
			});
			waitForExit(peer, dir);
		}
		finally
		{
			System.clearProperty("robolectric.bindRealServices");
			peer.destroy();
		}
		// B's card is stored and leaves the panel; the card A sent stays
		assertEquals(Arrays.asList("Ada", "Alan", "Ada"), FriendPeer.names(contacts));
		shadowOf(Looper.getMainLooper()).idle();
		List<String> panel = texts(activity.findViewById(R.id.historyList_view), new ArrayList<String>());
		assertTrue(panel.toString(), panel.contains("Sent files (1/1)"));
		assertTrue(panel.toString(), !panel.contains("Received files (1/1)") && !panel.contains(activity.getString(R.string.action_import)));
	}
}
