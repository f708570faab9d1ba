package com.dranelio.activity;

import static com.dranelio.service.TransferPeer.app;
import static com.dranelio.service.TransferPeer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.view.View;

import com.dranelio.DranelioApplication;
import com.dranelio.R;
import com.dranelio.backup.ContactExporter;
import com.dranelio.backup.ContactsImporter;
import com.dranelio.backup.PhoneProviders;
import com.dranelio.messenger.HistoryManager;
import com.dranelio.messenger.TransferType;
import com.dranelio.messenger.model.CategoryPayload;
import com.dranelio.messenger.slide.SlideImgActivity;
import com.dranelio.service.TransferPeer;
import com.dranelio.util2.HttpHelper;
import com.dranelio.util2.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Phone B of PhoneGroupTest, run on its own (JUnitCore) in a second JVM: TransferPeer's phone, which joins A's
 * group and then plays the role in peer.role. "group": waits to be turned out, joins again once A has seen it leave
 * (peer.dir/rejoin) and waits for the group to close. "slide": shows the picture A slides to it as the server asks,
 * and saves it once it has come across. "namecard": asks for A's name card, stores it and sends its own. Each step
 * it reaches is a file in peer.dir.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DranelioApplication.class)
public class FriendPeer
{
	File dir = new File(System.getProperty("peer.dir"));

	void waitAlone(String step) throws Exception
	{
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return app.items.isEmpty();
			}
		});
		new File(dir, step).createNewFile();
	}

	@Test
	public void run() throws Exception
	{
		TransferPeer.start("B", "peer-b", new File(dir, "sdcard").getPath());
		TransferPeer.join(new File(dir, "joined"));
		if ("group".equals(System.getProperty("peer.role")))
		{
			waitAlone("kicked");
			// A has seen B leave
			while (!new File(dir, "rejoin").exists())
			{
				Thread.sleep(50);
			}
			TransferPeer.join(new File(dir, "rejoined"));
			waitAlone("closed");
			return;
		}
		if ("namecard".equals(System.getProperty("peer.role")))
		{
			exchangeNameCards();
			return;
		}
		// the server starts the screen (SlideImageHandler) with the saved picture
		Intent intent = null;
		while (intent == null)
		{
			Thread.sleep(50);
			intent = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(SlideImgActivity.class.getName(), intent.getComponent().getClassName());
		final SlideImgActivity screen = Robolectric.buildActivity(SlideImgActivity.class, intent).setup().get();
		final byte[] picture = Files.readAllBytes(new File(intent.getStringExtra("path")).toPath());
		new File(dir, "shown").createNewFile();
		// A slides it across: the Save bar shows
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return screen.findViewById(R.id.bottom_scroll_layout).getVisibility() == View.VISIBLE;
			}
		});
		screen.findViewById(R.id.save).performClick();
		// saved with the pictures, in the "image" folder (imageDir)
		File saved = new File(app.imageDir, new File(intent.getStringExtra("path")).getName());
		assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
		Files.write(new File(dir, "saved").toPath(), picture);
	}

	/** The given names in the phone's contacts. */
	static List<String> names(ContentResolver resolver)
	{
		List<String> names = new ArrayList<String>();
		Cursor c = resolver.query(Data.CONTENT_URI, new String[] {StructuredName.GIVEN_NAME}, Data.MIMETYPE + "=?",
				new String[] {StructuredName.CONTENT_ITEM_TYPE}, Data._ID);
		while (c.moveToNext())
		{
			names.add(c.getString(0));
		}
		c.close();
		return names;
	}

	/**
	 * B asks A for its contacts (the request VerificationThread posts), stores the name card A sends as the
	 * progress panel imports one, then sends its own card to A.
	 */
	void exchangeNameCards() throws Exception
	{
		PhoneProviders.installPhone();
		ContentResolver resolver = app.getContentResolver();
		PhoneProviders.addContact(resolver, "Alan", null, 0, "555-0102", null, null, null, null);
		JSONObject request = new JSONObject().put("name", "B").put("ip", NetworkUtil.getLocalIp(app)).put("sync_contact", true)
				.put("sync_sms", false).put("sync_app", false).put("sync_photos", false).put("sync_audios", false)
				.put("sync_videos", false).put("sync_phonecall", false);
		assertEquals("1", HttpHelper.post("http://127.0.0.1:6789/waiter/namecard", request.toString()));
		waitFor(new Callable<Boolean>()
		{
			public Boolean call() throws Exception
			{
				return TransferPeer.history(0).length() == 1;
			}
		});
		JSONObject card = TransferPeer.history(0).getJSONObject(0);
		assertEquals("name_card", card.getString("category"));
		assertEquals("1", ContactsImporter.importContacts(resolver, card.getString("path"), new Handler(Looper.getMainLooper())));
		assertEquals(Arrays.asList("Alan", "Ada"), names(resolver));
		new File(dir, "stored").createNewFile();

		String path = new ContactExporter(app).exportContacts();
		CategoryPayload mine = new CategoryPayload();
		mine.category = "name_card";
		mine.filePath = path;
		mine.resName = new File(path).getName();
		mine.fileSize = new File(path).length();
		mine.createTime = new File(path).lastModified();
		JSONArray items = new JSONArray();
		mine.addToArray(app, items);
		HistoryManager.getInstance().runTask(app, TransferType.TYPE_SEND, items.toString());
		waitFor(new Callable<Boolean>()
		{
			public Boolean call() throws Exception
			{
				return TransferPeer.history(1).length() == 1;
			}
		});
	}
}
