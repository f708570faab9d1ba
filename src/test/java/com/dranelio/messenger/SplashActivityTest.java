package com.dranelio.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.dranelio.DranelioApplication;
import com.dranelio.R;
import com.dranelio.StartApp;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.MainScreen;
import com.dranelio.backup.PhoneProviders;
import com.dranelio.provider.ProfileUris;
import com.dranelio.setname.DeviceBrand;
import com.dranelio.util2.AppPrefs;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * S1 (start) and S2 (share into the app), through SplashActivity as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void mountedStorageAndFreshPrefs() throws Exception {
		MainScreen.host();
	}

	static Intent launch(Intent intent) throws InterruptedException {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
		Intent next = StartApp.next(splash.get());
		assertTrue(splash.get().isFinishing());
		return next;
	}

	static Intent launcherIntent() {
		return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dranelio");
	}

	@Test
	public void firstRunGoesThroughTheGuideAndLaterRunsStraightToTheMainScreen() throws Exception {
		DranelioApplication app = DranelioApplication.getInstance();
		Intent next = launch(launcherIntent());
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

		// Storage paths, nickname and letter avatar are set up on the first run.
		assertTrue(new File(app.otherDir).isDirectory());
		assertEquals(app.baseDir, AppPrefs.getSavePosition(app));
		assertEquals(DeviceBrand.getBrand(), AppPrefs.getNickname(app));
		Cursor cursor = app.getContentResolver().query(ProfileUris.CONTENT_URI, new String[]{"_value"}, "_key=?",
				new String[]{AppPrefs.getDeviceId(app)}, null);
		assertTrue(cursor.moveToFirst());
		byte[] png = cursor.getBlob(0);
		cursor.close();
		assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));

		// The guide's start button opens the main screen.
		ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, next).setup();
		guide.get().findViewById(R.id.welcome_next).performClick();
		guide.get().findViewById(R.id.welcome_next).performClick();
		guide.get().findViewById(R.id.welcome_start).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent main = shadowOf(guide.get()).getNextStartedActivity();
		assertEquals(ConnectMainActivity.class.getName(), main.getComponent().getClassName());
		ConnectMainActivity mainActivity = Robolectric.buildActivity(ConnectMainActivity.class, main).setup().get();
		assertNotNull(mainActivity.findViewById(R.id.drawer_layout));

		// A later start skips the guide.
		next = launch(launcherIntent());
		assertEquals(ConnectMainActivity.class.getName(), next.getComponent().getClassName());
		assertNull(next.getStringExtra("extra_res_info"));
	}

	@Test
	public void aResumeAfterThePermissionDialogOpensNoSecondScreen() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
		splash.pause().resume();
		Intent next = StartApp.next(splash.get());
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void sharedTextAndFileReachTheMainScreen() throws Exception {
		// A share is the first start of the process: the text is saved before any screen ran.
		Intent sendText = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, "Meeting").putExtra(Intent.EXTRA_TEXT, "At ten in room 4");
		Intent next = launch(sendText);
		assertEquals(ConnectMainActivity.class.getName(), next.getComponent().getClassName());
		JSONObject item = new JSONArray(next.getStringExtra("extra_res_info")).getJSONObject(0);
		assertTrue(item.getString("res_name").matches("Meeting\\(\\d\\d-\\d\\d\\)\\.txt"));
		assertEquals("doc", item.getString("category"));
		File saved = new File(item.getString("file_path"));
		assertEquals(new File(DranelioApplication.getInstance().otherDir), saved.getParentFile());
		assertEquals("At ten in room 4", new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));

		// A mail's text is kept when it has a subject.
		Intent sendMail = new Intent(Intent.ACTION_SEND).setType("message/rfc822")
				.putExtra(Intent.EXTRA_SUBJECT, "Minutes").putExtra(Intent.EXTRA_TEXT, "Budget agreed");
		item = new JSONArray(launch(sendMail).getStringExtra("extra_res_info")).getJSONObject(0);
		assertEquals("Budget agreed", new String(java.nio.file.Files.readAllBytes(new File(item.getString("file_path")).toPath()), "UTF-8"));

		File file = new File(android.os.Environment.getExternalStorageDirectory(), "notes.txt");
		java.nio.file.Files.write(file.toPath(), "shopping list".getBytes("UTF-8"));
		Intent sendFile = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		next = launch(sendFile);
		assertEquals(ConnectMainActivity.class.getName(), next.getComponent().getClassName());
		item = new JSONArray(next.getStringExtra("extra_res_info")).getJSONObject(0);
		assertEquals(file.getAbsolutePath(), item.getString("file_path"));
		assertEquals("notes.txt", item.getString("res_name"));
		assertEquals("other", item.getString("category"));
	}

	/** The contacts app's share of a contact: a vCard of no declared length, as it streams it. */
	public static class ContactCards extends PhoneProviders {
		@Override
		public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
			File card = new File(getContext().getCacheDir(), uri.getLastPathSegment());
			return new AssetFileDescriptor(ParcelFileDescriptor.open(card, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
		}
	}

	@Test
	public void sharedVcardOfNoDeclaredLengthReachesTheMainScreen() throws Exception {
		Robolectric.setupContentProvider(ContactCards.class, "com.android.contacts");
		File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ann");
		java.nio.file.Files.write(card.toPath(), "BEGIN:VCARD\nVERSION:2.1\nFN:Ann Lee\nTEL:555\nEND:VCARD\n".getBytes("UTF-8"));
		Intent sendCard = new Intent(Intent.ACTION_SEND).setType("text/x-vcard")
				.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.android.contacts/contacts/as_vcard/ann"));
		JSONObject item = new JSONArray(launch(sendCard).getStringExtra("extra_res_info")).getJSONObject(0);
		assertEquals("Ann Lee.vcf", item.getString("res_name"));
		assertEquals("vcard", item.getString("category"));
	}
}
