package com.dranelio.messenger;

import static com.dranelio.setname.NameSetActivityTest.find;
import static com.dranelio.setname.NameSetActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dranelio.DranelioApplication;
import com.dranelio.R;
import com.dranelio.activity.MainScreen;
import com.dranelio.messenger.media.MessageQueueManager;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.FileEntry;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * T1: the history tab as the pager shows it, on rows the transfer bookkeeping wrote to the history table.
 */
@RunWith(RobolectricTestRunner.class)
// tall enough that the rows the test taps are all laid out under the main screen's bars
@Config(qualifiers = "h1000dp")
public class HistoryFragmentTest {
	DranelioApplication app;

	@Before
	public void host() throws Exception {
		app = MainScreen.host();
		HistoryManager.getInstance().pendingItems.clear();
	}

	/** A transfer as the bookkeeping writes it: type 0 received, 1 sent; priority 2 done. */
	FileEntry record(int type, int priority, File file, String category, long time) throws Exception {
		FileEntry entry = new FileEntry();
		entry.type = type;
		entry.thumbnail = file.getPath();
		entry.url = file.getName();
		entry.mimeType = category;
		entry.createTime = file.length();
		entry.priority = priority;
		entry.version = "000000000000000";
		entry.path = "Ann";
		entry.title = "Ann";
		entry.speed = time;
		entry.totalBytes = time - 4500;
		entry.size = com.dranelio.provider.HistoryManager.getInstance().insertRecord(app,
				MessageQueueManager.getInstance().toContentValues(entry));
		return entry;
	}

	File file(String name, int length) throws Exception {
		File file = new File(app.getExternalFilesDir(null), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[length]);
		return file;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	/** The main screen as the app starts it, on the history tab once its rows are read. */
	HistoryFragment open() throws Exception {
		HistoryFragment page = (HistoryFragment) MainScreen.page(MainScreen.start(), 0);
		MainScreen.until(() -> page.adapter != null);
		idle();
		return page;
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static View tap(HistoryFragment page, int position) {
		View row = page.listView.getChildAt(position);
		page.listView.performItemClick(row, position, position);
		idle();
		return row;
	}

	static String sheet(String action) {
		View item = row(ShadowDialog.getLatestDialog(), action);
		item.performClick();
		idle();
		return action;
	}

	@Test
	public void showsTransfersByDateAndActsOnThem() throws Exception {
		long now = System.currentTimeMillis();
		long earlier = now - 3 * 86400000L;
		record(0, 2, file("song.mp3", 300), "audio", earlier);
		File photo = file("photo.jpg", 1234);
		record(0, 2, photo, "image", now);
		record(1, 2, file("notes.txt", 10), "other", now);
		HistoryFragment page = open();

		// received, newest first, a date header where the date changes
		assertEquals(2, page.listView.getAdapter().getCount() - 1);
		View first = page.listView.getChildAt(0);
		assertEquals("photo.jpg", text(first, R.id.history_item_text_username));
		assertEquals("From Ann", text(first, R.id.history_item_text_filename));
		assertEquals("Today", text(first, R.id.nav_item_header));
		assertEquals("4.5 s", text(first, R.id.history_item_text_time));
		assertEquals("View", text(first, R.id.history_item_button_action));
		View second = page.listView.getChildAt(1);
		assertEquals("song.mp3", text(second, R.id.history_item_text_username));
		assertEquals(AppUtils.formatDate(earlier, AppUtils.dateFormatPattern), text(second, R.id.nav_item_header));

		// a tap opens the sheet: details, then open by type
		tap(page, 0);
		sheet("Details");
		View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(find(details, "Name: photo.jpg\nType: Picture\nPath: " + photo.getPath() + "\nSize: 1.23 kB\nDate: "
				+ AppUtils.formatDate(now, "yyyy/MM/dd kk:mm:ss")));
		tap(page, 0);
		sheet("View");
		Intent view = shadowOf(page.getActivity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/jpeg", view.getType());
		assertEquals(photo.getPath(), view.getData().getPath());

		// the filter menu switches to the sent transfers
		page.filterButton.performClick();
		page.popupWindow.getContentView().findViewById(R.id.sort_by_name).performClick();
		idle();
		assertEquals("Sent", page.filterButton.getText().toString());
		assertEquals(1, page.items.size());
		assertEquals("notes.txt", text(page.listView.getChildAt(0), R.id.history_item_text_username));
		assertEquals("Sent to Ann", text(page.listView.getChildAt(0), R.id.history_item_text_filename));
	}

	/** Only finished rows that were not deleted are read; select, count and delete mark the rows deleted. */
	@Test
	public void selectionCountsAndDeletesRows() throws Exception {
		long now = System.currentTimeMillis();
		record(0, 2, file("a.txt", 1), "other", now);
		record(0, 2, file("b.txt", 1), "other", now);
		record(0, 2, file("c.txt", 1), "other", now);
		record(0, 1, file("running.txt", 1), "other", now);
		FileEntry gone = record(0, 2, file("gone.txt", 1), "other", now);
		ContentValues deleted = new ContentValues();
		deleted.put("d1_l8", 1);
		com.dranelio.provider.HistoryManager.getInstance().updateRecordById(app, deleted, gone.size);
		HistoryFragment page = open();
		assertEquals(3, page.items.size());

		page.multiSelectButton.performClick();
		idle();
		assertTrue(page.isMultiSelecting());
		assertEquals(View.VISIBLE, page.bottomBar.getVisibility());
		TextView delete = page.getActivity().findViewById(R.id.activity_history_button_delete);
		TextView all = page.getActivity().findViewById(R.id.activity_history_button_select_all);
		assertEquals("Delete (0)", delete.getText().toString());
		assertFalse(delete.isEnabled());
		tap(page, 2);
		tap(page, 0);
		assertEquals("Delete (2)", delete.getText().toString());
		assertEquals(2, page.getSelectedCount());
		all.performClick();
		assertEquals("Delete (3)", delete.getText().toString());
		all.performClick();
		assertEquals("Delete (0)", delete.getText().toString());
		tap(page, 1);
		assertEquals("Delete (1)", delete.getText().toString());

		delete.performClick();
		MainScreen.until(() -> !page.isMultiSelecting());
		assertFalse(page.isMultiSelecting());
		assertEquals(2, page.items.size());
		assertEquals("c.txt", ((FileEntry) page.items.get(0)).url);
		assertEquals("a.txt", ((FileEntry) page.items.get(1)).url);
		Cursor left = com.dranelio.provider.HistoryManager.getInstance().queryRecords(app, "history",
				new String[] {"t1_t2"}, "d1_l8=0 and s3_t2=2", null, "_id");
		assertEquals(2, left.getCount());
		left.close();

		// the sheet's delete takes one row
		tap(page, 0);
		sheet("Delete");
		assertEquals(1, page.items.size());
		assertEquals("a.txt", ((FileEntry) page.items.get(0)).url);
		// and it stays gone when the filter goes to the sent transfers and back
		for (int option : new int[] {R.id.sort_by_name, R.id.sort_by_size}) {
			page.filterButton.performClick();
			page.popupWindow.getContentView().findViewById(option).performClick();
			idle();
		}
		assertEquals(1, page.items.size());
	}

	/** "Send" builds the item's JSON as the receiver reads it; with no friend connected it is queued. */
	@Test
	public void sendQueuesTheItemsJson() throws Exception {
		File folder = new File(app.getExternalFilesDir(null), "trip");
		file("trip/a.jpg", 100);
		file("trip/day2/b.jpg", 50);
		file("trip/.hidden", 7);
		record(0, 2, folder, "folder", System.currentTimeMillis());
		File apk = file("game.apk", 500);
		FileEntry game = record(0, 2, apk, "app", System.currentTimeMillis());
		game.icon = "org.example.game";
		game.progress = 12;
		HistoryFragment page = open();

		JSONObject json = new JSONArray(page.buildItemJson(game)).getJSONObject(0);
		assertEquals("app", json.getString("category"));
		assertEquals(apk.getPath(), json.getString("file_path"));
		assertEquals("game.apk", json.getString("res_name"));
		assertEquals(apk.lastModified(), json.getLong("create_time"));
		assertEquals("org.example.game", json.getString("package_name"));
		assertEquals(12, json.getInt("version"));
		assertEquals(AppPrefs.getNickname(app), json.getString("spirit_name"));
		assertEquals(AppPrefs.getDeviceId(app), json.getString("imei"));
		assertTrue(json.has("ip_addr"));

		FileEntry trip = (FileEntry) page.items.get(1);
		tap(page, 1);
		sheet("Send");
		FileEntry queued = SDCardCateFragmentTest.queued(folder).get(folder.getPath());
		assertEquals(1, HistoryManager.getInstance().pendingItems.size());
		assertEquals("folder", queued.mimeType);
		assertEquals(folder.getPath(), queued.thumbnail);
		assertEquals(150, queued.createTime);
		JSONObject contents = new JSONObject(queued.description);
		assertEquals(2, contents.length());
		assertTrue(contents.toString(), contents.toString().contains("\\/a.jpg") && contents.toString().contains("\\/day2\\/b.jpg"));
		assertEquals(101, queued.priority);
		assertEquals(trip.url, queued.url);
	}
}
