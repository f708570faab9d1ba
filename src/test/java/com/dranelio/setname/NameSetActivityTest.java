package com.dranelio.setname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.MainScreen;
import com.dranelio.cropimage.CropImage;
import com.dranelio.provider.HistoryManager;
import com.dranelio.provider.ProfileUris;
import com.dranelio.util2.AppPrefs;
import com.dranelio.views.materialdesign.dialog.DialogAction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * O5: the profile screen as the drawer starts it: nickname dialog, avatar from the gallery through CropImage,
 * stats from the history and user tables, and back saving into the profile provider.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NameSetActivityTest {
	Activity app;

	@Before
	public void freshPrefsAndDatabase() throws Exception {
		MainScreen.host();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** The tappable row of an open dialog that shows the text. */
	public static View row(Dialog dialog, String text) {
		View v = find(dialog.getWindow().getDecorView(), text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		return v;
	}

	public static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The host's media index: records what the app asks it to delete. */
	public static class MediaRows extends ContentProvider {
		String deleted = "";

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			deleted += selection;
			return 0;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void nicknameDialogDropsInvalidCharactersAndSaves() {
		NameSetActivity activity = Robolectric.setupActivity(NameSetActivity.class);
		AppPrefs.setNickname(activity, "Old");
		activity.findViewById(R.id.from_camera).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText edit = dialog.findViewById(R.id.edit);
		edit.setText("Bob 1!");
		assertEquals("Bob", edit.getText().toString());
		edit.setText("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b");
		assertEquals("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d", edit.getText().toString());
		edit.setText("Bob7");
		((com.dranelio.views.materialdesign.dialog.MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals("Bob7", AppPrefs.getNickname(activity));
		assertEquals("Bob7", ((TextView) activity.findViewById(R.id.name_text)).getText().toString());

		// An emptied field keeps the current nickname.
		activity.findViewById(R.id.from_camera).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit)).setText("");
		((com.dranelio.views.materialdesign.dialog.MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals("Bob7", AppPrefs.getNickname(activity));
		assertEquals("Bob7", ((TextView) activity.findViewById(R.id.name_text)).getText().toString());
	}

	@Test
	public void theLetterAvatarIsMadeForAnEmptyNickname() {
		NameSetActivity activity = Robolectric.setupActivity(NameSetActivity.class);
		AppPrefs.setNickname(activity, "");
		activity.findViewById(R.id.from_album).performClick();
		row(ShadowDialog.getLatestDialog(), activity.getString(R.string.input_method_download_auto)).performClick();
		assertTrue(activity.avatarChanged);
	}

	@Test
	public void galleryPhotoIsCroppedAndStoredAsAvatarOnBack() throws Exception {
		NameSetActivity activity = Robolectric.setupActivity(NameSetActivity.class);
		AppPrefs.setNickname(activity, "Ann");
		activity.findViewById(R.id.from_album).performClick();
		row(ShadowDialog.getLatestDialog(), activity.getString(R.string.input_method_face_gal)).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		// a 300x200 photo: its left 50 pixels are blue and fall outside the square centre crop
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		Bitmap strip = Bitmap.createBitmap(50, 200, Bitmap.Config.ARGB_8888);
		strip.eraseColor(Color.BLUE);
		new Canvas(photo).drawBitmap(strip, 0, 0, null);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		cropImage.findViewById(R.id.save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cropImage).getResultCode());
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropImage).getResultIntent());

		MediaRows media = Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals(ConnectMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertFalse(activity.photoFile.exists());
		assertTrue(media.deleted, media.deleted.contains(activity.photoFile.getAbsolutePath()));

		Cursor c = activity.getContentResolver().query(ProfileUris.CONTENT_URI, new String[] {"_value"}, "_key=?",
				new String[] {AppPrefs.getDeviceId(activity)}, null);
		assertTrue(c.moveToFirst());
		byte[] stored = c.getBlob(0);
		c.close();
		Bitmap avatar = BitmapFactory.decodeByteArray(stored, 0, stored.length);
		int size = crop.intent.getIntExtra("outputX", 0);
		assertEquals(size, avatar.getWidth());
		assertEquals(size, avatar.getHeight());
		int edge = avatar.getPixel(3, size / 2);
		assertTrue(Integer.toHexString(edge), Color.green(edge) > 200 && Color.blue(edge) < 60);
	}

	@Test
	public void statsCountHistoryRowsAndListFriends() throws Exception {
		Activity context = Robolectric.setupActivity(Activity.class);
		String me = AppPrefs.getDeviceId(context);
		int[] directions = {1, 1, 0};
		String[] groups = {"image", "app", "image"};
		for (int i = 0; i < directions.length; i++) {
			ContentValues row = new ContentValues();
			row.put("d3", directions[i]);
			row.put("c1_g4", groups[i]);
			row.put("t1_s1", 1024L * 1024);
			HistoryManager.getInstance().insertRecord(context, row);
		}
		String[][] users = {{me, "Me", "0"}, {"peer-1", "Bob", "0"}, {"peer-2", "Gone", "1"}};
		for (String[] u : users) {
			ContentValues user = new ContentValues();
			user.put("_key", u[0]);
			user.put("nick_name", u[1]);
			user.put("deleted", Integer.valueOf(u[2]));
			HistoryManager.getInstance().getDatabase(context, true).insert("user", null, user);
		}

		NameSetActivity activity = Robolectric.setupActivity(NameSetActivity.class);
		TextView sent = activity.findViewById(R.id.first_count_text);
		MainScreen.until(() -> "2".contentEquals(sent.getText()));
		assertEquals("2", sent.getText().toString());
		assertEquals("1", ((TextView) activity.findViewById(R.id.second_count_text)).getText().toString());
		assertEquals(3.0, ((com.dranelio.messenger.view.RunningTextView) activity.findViewById(R.id.total_text)).value, 0);
		assertEquals(3.0, ((com.dranelio.messenger.view.RunningTextView) activity.findViewById(R.id.first_text)).value, 0);
		assertEquals("MB", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
		assertEquals(1.0, ((com.dranelio.messenger.view.RunningTextView) activity.findViewById(R.id.second_text)).value, 0);

		GridView friends = activity.findViewById(R.id.friends_grid);
		assertNotNull(friends.getAdapter());
		assertEquals(1, friends.getAdapter().getCount());
		assertEquals("Bob", friends.getAdapter().getItem(0));
	}
}
