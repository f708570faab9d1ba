package com.dranelio.messenger;

import static com.dranelio.activity.MainScreen.selectionBar;
import static com.dranelio.activity.MainScreen.until;
import static com.dranelio.setname.NameSetActivityTest.find;
import static com.dranelio.setname.NameSetActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.MainScreen;
import com.dranelio.activity.weline.web.server.MediaStoreProvider;
import com.dranelio.connectphone.ConnectionStateHolder;
import com.dranelio.connectphone.DialogState;
import com.dranelio.image.paths.ImagePathStore;
import com.dranelio.image.ui.ImageDetailActivity;
import com.dranelio.messenger.media.GridItemHolder;
import com.dranelio.messenger.media.ImageItemHolder;
import com.dranelio.messenger.media.ItemViewHolder;
import com.dranelio.messenger.model.ImagePayload;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.FileEntry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * T3-T6: the camera, gallery, music and video pages of the main screen, on files that the test puts
 * on the storage and in the MediaStore.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTabsTest {
	static final long DAY = 24 * 3600 * 1000L;
	File storage;
	MediaStoreProvider mediaStore;
	ConnectMainActivity activity;

	@Before
	public void setUp() throws Exception {
		MainScreen.host();
		storage = Environment.getExternalStorageDirectory();
		mediaStore = MediaStoreProvider.install();
		HistoryManager.getInstance().clearPending();
		// no friend connected, whatever an earlier test in this process left
		ConnectionStateHolder.state = DialogState.STATE_NORMAL;
	}

	/** A photo (over the app's 50 KB photo filter), on the storage and in the MediaStore. */
	File photo(String path, long time) throws Exception {
		File file = new File(storage, path);
		file.getParentFile().mkdirs();
		byte[] bytes = new byte[60 * 1024];
		new Random(path.hashCode()).nextBytes(bytes);
		Files.write(file.toPath(), bytes);
		file.setLastModified(time);
		mediaStore.add(file, "image/jpeg");
		return file;
	}

	/** A song or video file with its MediaStore row; extra columns (album_id, duration) as given. */
	File media(String path, String mimeType, String column, long value) throws Exception {
		File file = new File(storage, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), ("media " + path).getBytes("UTF-8"));
		mediaStore.add(file, mimeType);
		ContentValues values = new ContentValues();
		values.put("duration", 205000);
		values.put(column, value);
		RuntimeEnvironment.getApplication().getContentResolver()
				.update(MediaStore.Files.getContentUri("external"), values, "_data=?", new String[]{file.getPath()});
		return file;
	}

	/** Starts the main screen as the app does and taps the page's tab. */
	void showPage(int page) {
		activity = MainScreen.start();
		((ViewGroup) activity.dranelioFragment.tabStrip.getChildAt(0)).getChildAt(page).performClick();
		assertEquals(page, activity.dranelioFragment.viewPager.getCurrentItem());
	}

	/** What a page's list or grid shows from the top: the headers and the rows under them. */
	static List<String> shown(ViewGroup list, List items) {
		List<String> shown = new ArrayList<String>();
		if (!list.isShown()) {
			return shown;
		}
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			Object tag = row.getTag();
			if (tag instanceof ImageItemHolder) {
				if (((ImageItemHolder) tag).root.getVisibility() == View.VISIBLE) {
					shown.add(((ImagePayload) items.get(((ImageItemHolder) tag).position)).resName);
				}
			} else if (tag instanceof GridItemHolder) {
				shown.add(((GridItemHolder) tag).nameView.getText() + " " + ((GridItemHolder) tag).dateView.getText());
			} else if (tag instanceof GalleryViewHolder) {
				shown.add(((GalleryViewHolder) tag).titleView.getText() + " " + ((GalleryViewHolder) tag).countView.getText());
			} else if (tag instanceof AudioRowHolder) {
				shown.add(((AudioRowHolder) tag).titleView.getText().toString());
			} else if (tag instanceof ItemViewHolder) {
				shown.add(((ItemViewHolder) tag).subtitle.getText() + " " + ((ItemViewHolder) tag).title.getText());
			} else if (row instanceof ViewGroup && row.findViewById(R.id.header_bar) != null
					&& row.findViewById(R.id.header_bar).getVisibility() == View.VISIBLE) {
				shown.add(((TextView) row.findViewById(R.id.header_text)).getText().toString());
			}
		}
		return shown;
	}

	/** The row (child index) of the item with this name. */
	static int rowOf(ViewGroup list, String name, List items) {
		for (int i = 0; i < list.getChildCount(); i++) {
			Object tag = list.getChildAt(i).getTag();
			if (name.equals(tag instanceof ImageItemHolder ? ((ImagePayload) items.get(((ImageItemHolder) tag).position)).resName
					: tag instanceof GalleryViewHolder ? ((GalleryViewHolder) tag).titleView.getText().toString()
					: tag instanceof GridItemHolder ? ((GridItemHolder) tag).nameView.getText().toString()
					: tag instanceof ItemViewHolder ? ((ItemViewHolder) tag).subtitle.getText().toString() : null)) {
				return i;
			}
		}
		throw new AssertionError(name + " not shown");
	}

	static void tap(AbsListView list, String text, List items) {
		int i = rowOf(list, text, items);
		list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
	}

	static void longPress(AbsListView list, String text, List items) {
		int i = rowOf(list, text, items);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
	}

	/** Sends the selection from the selection bar; with no friend connected the items wait in the queue. */
	List<String> send(int count) throws Exception {
		activity.findViewById(R.id.selection_send).performClick();
		until(() -> HistoryManager.getInstance().pendingItems.size() == count);
		List<String> queued = new ArrayList<String>();
		for (Object o : HistoryManager.getInstance().pendingItems) {
			FileEntry entry = (FileEntry) o;
			queued.add(entry.mimeType + " " + entry.url + " " + entry.thumbnail + " " + entry.createTime);
		}
		HistoryManager.getInstance().clearPending();
		return queued;
	}

	static String queued(String category, String name, File file) {
		return category + " " + name + " " + file.getPath() + " " + file.length();
	}

	/** Deletes from the action sheet: the file and its MediaStore row go. */
	void delete(String actionText, File file) {
		row(ShadowDialog.getLatestDialog(), actionText).performClick();
		assertFalse(file.exists());
		Cursor row = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, "_data=?",
				new String[]{file.getPath()}, null);
		assertEquals(0, row.getCount());
		row.close();
	}

	static boolean red(ImageView view) {
		Drawable shown = view.getDrawable();
		if (shown instanceof LayerDrawable) {
			// a thumbnail fading in over its placeholder
			shown = ((LayerDrawable) shown).getDrawable(((LayerDrawable) shown).getNumberOfLayers() - 1);
		}
		return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getPixel(0, 0) == Color.RED;
	}

	static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY) // the photos are not decoded: the grids' loaders run side by side
	public void cameraPageGroupsPhotosByDay() throws Exception {
		long now = System.currentTimeMillis();
		File new1 = photo("DCIM/Camera/new1.jpg", now - 1000);
		File new2 = photo("DCIM/Camera/new2.jpg", now);
		File old = photo("DCIM/Camera/old.jpg", now - 3 * DAY);
		photo("Download/elsewhere.jpg", now);
		showPage(2);
		final ImageCameraFragment camera = activity.dranelioFragment.imageCameraFragment;
		until(() -> camera.mediaItems.size() == 4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(day(now) + " (2)", "new2.jpg", "new1.jpg", day(now - 3 * DAY) + " (1)", "old.jpg"),
				shown(camera.gridView, camera.mediaItems));
		// photos taken since the app started are marked new
		assertEquals(View.VISIBLE, ((ImageItemHolder) camera.gridView.getChildAt(rowOf(camera.gridView, "new2.jpg", camera.mediaItems))
				.getTag()).newMark.getVisibility());
		assertEquals(View.GONE, ((ImageItemHolder) camera.gridView.getChildAt(rowOf(camera.gridView, "old.jpg", camera.mediaItems))
				.getTag()).newMark.getVisibility());

		tap(camera.gridView, "new2.jpg", camera.mediaItems);
		tap(camera.gridView, "old.jpg", camera.mediaItems);
		assertEquals(activity.getString(R.string.selected_count, 2), selectionBar(activity));
		// the check of today's header selects all of today's photos
		View header = find(camera.gridView, day(now) + " (2)");
		((View) header.getParent()).findViewById(R.id.header_check).performClick();
		assertEquals(activity.getString(R.string.selected_count, 3), selectionBar(activity));
		assertEquals(Arrays.asList(queued("image", "old.jpg", old), queued("image", "new1.jpg", new1),
				queued("image", "new2.jpg", new2)), send(3));
		assertEquals(0, camera.getCheckedCount());

		// long press: view opens the viewer on the photo, slide hands the photo to the main screen
		longPress(camera.gridView, "new1.jpg", camera.mediaItems);
		row(ShadowDialog.getLatestDialog(), activity.getString(R.string.action_view)).performClick();
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageDetailActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(new1.getPath(), ImagePathStore.paths.get(viewer.getIntExtra("extra_image", -1)));
		longPress(camera.gridView, "new1.jpg", camera.mediaItems);
		row(ShadowDialog.getLatestDialog(), activity.getString(R.string.action_slide)).performClick();
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent slide = broadcasts.get(broadcasts.size() - 1);
		assertEquals("cn.andoumiao2.messenger.action.IMAGE_SLIDE", slide.getAction());
		assertEquals(new1.getPath(), slide.getStringExtra("image_path"));

		longPress(camera.gridView, "old.jpg", camera.mediaItems);
		delete(activity.getString(R.string.action_delete), old);
		until(() -> camera.mediaItems.size() == 3);
		assertEquals(Arrays.asList(day(now) + " (2)", "new2.jpg", "new1.jpg"), shown(camera.gridView, camera.mediaItems));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY) // the photos are not decoded: the grids' loaders run side by side
	public void galleryPageListsAlbumsAndShowsTheirPhotosUnderAlbumHeaders() throws Exception {
		long now = System.currentTimeMillis();
		File d1 = photo("Download/d1.jpg", now);
		File d2 = photo("Download/d2.jpg", now - 5000);
		File s1 = photo("Pictures/Screenshots/s1.jpg", now);
		photo("DCIM/Camera/c.jpg", now);
		showPage(3);
		final ImageGalleryFragment gallery = activity.dranelioFragment.imageGalleryFragment;
		until(() -> gallery.images.size() == 4);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup albums = (ViewGroup) gallery.getView().findViewById(R.id.bucketList);
		assertEquals(Arrays.asList("Download (2)", "Screenshots (1)"), shown(albums, gallery.buckets));
		assertEquals(View.GONE, gallery.gridView.getVisibility());

		// an album opens the photos, each album under its header
		tap((AbsListView) albums, "Screenshots", gallery.buckets);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, gallery.gridView.getVisibility());
		assertEquals(Arrays.asList("Download (2)", "d1.jpg", "d2.jpg", "Screenshots (1)", "s1.jpg"),
				shown(gallery.gridView, gallery.images));
		// the grid goes to the tapped album's header
		View selected = gallery.gridView.getChildAt(gallery.gridView.getSelectedItemPosition() - gallery.gridView.getFirstVisiblePosition());
		assertEquals("Screenshots (1)", ((TextView) selected.findViewById(R.id.header_text)).getText().toString());

		tap(gallery.gridView, "d2.jpg", gallery.images);
		tap(gallery.gridView, "s1.jpg", gallery.images);
		tap(gallery.gridView, "d2.jpg", gallery.images);
		assertEquals(activity.getString(R.string.selected_count, 1), selectionBar(activity));
		assertEquals(Arrays.asList(queued("image", "s1.jpg", s1)), send(1));

		longPress(gallery.gridView, "d1.jpg", gallery.images);
		delete(activity.getString(R.string.action_delete), d1);
		until(() -> gallery.images.size() == 3);
		assertEquals(Arrays.asList("Download (1)", "d2.jpg", "Screenshots (1)", "s1.jpg"), shown(gallery.gridView, gallery.images));

		// back goes from the photos to the albums
		activity.onBackPressed();
		assertEquals(View.VISIBLE, albums.getVisibility());
		assertEquals(View.GONE, gallery.gridView.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Download (1)", "Screenshots (1)"), shown(albums, gallery.buckets));
	}

	@Test
	public void musicPageListsSongsByLetterWithAlbumArt() throws Exception {
		Bitmap art = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		art.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(mediaStore.albumArt(7));
		art.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		File apple = media("Music/Apple.mp3", "audio/mpeg", "album_id", 7);
		File avocado = media("Music/Avocado.mp3", "audio/mpeg", "album_id", 8);
		File banana = media("Music/Banana.mp3", "audio/mpeg", "album_id", 7);
		media("Movies/clip.mp4", "video/mp4", "album_id", 0);
		showPage(4);
		final MediaAudioFragment music = (MediaAudioFragment) MainScreen.page(activity, 4);
		until(() -> music.audios.size() == 3);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup list = (ViewGroup) music.getView().findViewById(R.id.music_activity_listview);
		assertEquals("3 " + activity.getString(R.string.music_unit),
				((TextView) list.findViewById(R.id.tv_music_count)).getText().toString());
		assertEquals(Arrays.asList("A (2)", "Apple.mp3 03:25", "Avocado.mp3 03:25", "B (1)", "Banana.mp3 03:25"),
				shown(list, music.audios));
		// the album's art, or the placeholder where the album has none
		until(() -> red(((GridItemHolder) list.getChildAt(rowOf(list, "Apple.mp3", music.audios)).getTag()).thumbnail));
		assertFalse(red(((GridItemHolder) list.getChildAt(rowOf(list, "Avocado.mp3", music.audios)).getTag()).thumbnail));

		// the check of the letter B selects its song, then one more song
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).getTag() instanceof AudioRowHolder
					&& "B (1)".equals(((AudioRowHolder) list.getChildAt(i).getTag()).titleView.getText().toString())) {
				((AudioRowHolder) list.getChildAt(i).getTag()).checkedView.performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		((GridItemHolder) list.getChildAt(rowOf(list, "Apple.mp3", music.audios)).getTag()).checkBox.performClick();
		assertEquals(activity.getString(R.string.selected_count, 2), selectionBar(activity));
		assertEquals(Arrays.asList(queued("audio", "Banana.mp3", banana), queued("audio", "Apple.mp3", apple)), send(2));
		assertEquals(0, music.getSelectedCount());

		// a tap opens the sheet: open plays the song
		tap((AbsListView) list, "Avocado.mp3", music.audios);
		row(ShadowDialog.getLatestDialog(), activity.getString(R.string.action_open)).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("audio/mpeg", play.getType());

		tap((AbsListView) list, "Banana.mp3", music.audios);
		delete(activity.getString(R.string.action_delete), banana);
		until(() -> music.audios.size() == 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("A (2)", "Apple.mp3 03:25", "Avocado.mp3 03:25"), shown(list, music.audios));
	}

	@Test
	public void videoPageListsVideosWithThumbnails() throws Exception {
		File zeta = media("Movies/zeta.mp4", "video/mp4", "duration", 3725000);
		File alpha = media("Movies/alpha.mkv", "video/x-matroska", "duration", 205000);
		media("Music/song.mp3", "audio/mpeg", "duration", 0);
		// the frame the thumbnail is taken from: the middle of the video
		Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.RED);
		ShadowMediaMetadataRetriever.addMetadata(alpha.getPath(), 18, "320");
		ShadowMediaMetadataRetriever.addMetadata(alpha.getPath(), 19, "240");
		ShadowMediaMetadataRetriever.addMetadata(alpha.getPath(), 9, "205000");
		ShadowMediaMetadataRetriever.addFrame(alpha.getPath(), 205000 * 1000L / 2, frame);
		showPage(5);
		final MediaVideoFragment videos = (MediaVideoFragment) MainScreen.page(activity, 5);
		until(() -> videos.items.size() == 2);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup list = (ViewGroup) videos.getView().findViewById(R.id.video_listview);
		assertEquals(Arrays.asList("alpha.mkv 00:03:25", "zeta.mp4 01:02:05"), shown(list, videos.items));
		assertEquals("2 " + activity.getString(R.string.video_unit),
				((TextView) list.findViewById(R.id.res_count)).getText().toString());
		until(() -> red(((ItemViewHolder) list.getChildAt(rowOf(list, "alpha.mkv", videos.items)).getTag()).icon));
		assertFalse(red(((ItemViewHolder) list.getChildAt(rowOf(list, "zeta.mp4", videos.items)).getTag()).icon));

		final List<String> sent = new ArrayList<String>();
		videos.setListener((json, toBeSent) -> {
			sent.add(json);
			activity.dranelioFragment.onResult(json, toBeSent);
		});
		// cancel drops a selection
		CheckBox alphaCheck = ((ItemViewHolder) list.getChildAt(rowOf(list, "alpha.mkv", videos.items)).getTag()).checkBox;
		alphaCheck.performClick();
		assertEquals(activity.getString(R.string.selected_count, 1), selectionBar(activity));
		activity.findViewById(R.id.selection_cancel).performClick();
		assertEquals("", selectionBar(activity));
		assertFalse(alphaCheck.isChecked());
		assertEquals(0, videos.getSelectedCount());
		((ItemViewHolder) list.getChildAt(rowOf(list, "zeta.mp4", videos.items)).getTag()).checkBox.performClick();
		assertEquals(activity.getString(R.string.selected_count, 1), selectionBar(activity));
		assertEquals(Arrays.asList(queued("video", "zeta.mp4", zeta)), send(1));
		JSONObject item = new JSONArray(sent.get(0)).getJSONObject(0);
		assertEquals("video", item.getString("category"));
		assertEquals(zeta.getPath(), item.getString("file_path"));
		assertEquals(zeta.length(), item.getLong("file_size"));
		assertEquals(zeta.lastModified() / 1000, item.getLong("create_time"));
		assertEquals(AppPrefs.getNickname(activity), item.getString("spirit_name"));
		assertEquals(Build.MODEL, item.getString("model"));
		assertEquals(0, videos.getSelectedCount());

		// a tap opens the sheet: open plays the video
		tap((AbsListView) list, "alpha.mkv", videos.items);
		row(ShadowDialog.getLatestDialog(), activity.getString(R.string.open_with)).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertTrue(play.getType().startsWith("video/"));

		tap((AbsListView) list, "zeta.mp4", videos.items);
		delete(activity.getString(R.string.file_delete), zeta);
		until(() -> videos.items.size() == 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("alpha.mkv 00:03:25"), shown(list, videos.items));
	}
}
