package com.dranelio.service;

import static com.dranelio.service.TransferPeer.app;
import static com.dranelio.service.TransferPeer.history;
import static com.dranelio.service.TransferPeer.payload;
import static com.dranelio.service.TransferPeer.waitFor;
import static com.dranelio.service.TransferPeer.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.os.Environment;

import com.dranelio.DranelioApplication;
import com.dranelio.backup.Messages;
import com.dranelio.backup.PhoneProviders;
import com.dranelio.messenger.HistoryManager;
import com.dranelio.messenger.TransferType;
import com.dranelio.messenger.model.GenericPayload;
import com.dranelio.util2.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

/**
 * P3, P4 and P8: phone A (this JVM, 127.0.0.1) sends a file, a folder and its exported messages to phone B (TransferPeer in a second JVM,
 * 127.0.0.2, same port 6789, its own storage) after B has joined A's group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DranelioApplication.class)
public class PeerTransferTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clearAddress()
	{
		System.clearProperty(NetworkUtil.IP_PROPERTY);
	}

	private static void assertSameBytes(File expected, String actual) throws Exception
	{
		assertNotEquals(expected.getPath(), actual);
		assertArrayEquals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(new File(actual).toPath()));
	}

	@Test
	public void aFileAFolderAndExportedMessagesReachTheFriendWholeAndBothHistoriesShowThem() throws Exception
	{
		System.setProperty(NetworkUtil.IP_PROPERTY, "127.0.0.1");
		TransferPeer.start("A", "peer-a", Environment.getExternalStorageDirectory().getPath());
		File photo = write(tmp.newFile("photo.bin"), 300000, 7);
		File album = tmp.newFolder("album");
		File note = write(new File(album, "note.txt"), 1000, 3);
		new File(album, "sub").mkdir();
		File clip = write(new File(album, "sub/clip.bin"), 70000, 5);

		final File dir = tmp.newFolder("peer");
		new File(dir, "export").createNewFile();
		final Process peer = TransferPeer.startPeer(TransferPeer.class, dir, "receive");
		try
		{
			waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return new File(dir, "joined").exists() && app.items.size() == 1 || !peer.isAlive();
				}
			});
			JSONArray items = new JSONArray();
			payload(photo, 0).addToArray(app, items);
			payload(album, GenericPayload.KIND_FOLDER).addToArray(app, items);
			HistoryManager.getInstance().runTask(app, TransferType.TYPE_SEND, items.toString());
			// P8: A's messages exported for B (ExportDialogCallback's extras), sent as message 620 has MainMessageHandler send them
			PhoneProviders.installPhone();
			ExportMyInfoServiceTest.addSms(app.getContentResolver(), "555-0101", "see you at noon", 1700000000000L, 1);
			Messages messages = new Messages();
			ExportMyInfoService service = ExportMyInfoServiceTest.export(app, messages, false, true, false);
			service.setSendInfo((String) messages.await(611).obj);
			Bundle send = messages.await(620).getData();
			HistoryManager.getInstance().dispatchTask(app, TransferType.TYPE_EXPORT, send.getString("send_information"),
					send.getString("send_to"), messages);
			assertNotNull(messages.await(621));
			TransferPeer.waitForExit(peer, dir);
		}
		finally
		{
			peer.destroy();
		}
		waitFor(new Callable<Boolean>()
		{
			public Boolean call() throws Exception
			{
				return history(1).length() == 3;
			}
		});

		JSONArray sent = history(1);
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
	}
}
