package com.dranelio.messenger;

import static com.dranelio.setname.NameSetActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.MainScreen;
import com.dranelio.activity.weline.web.server.MediaStoreProvider;
import com.dranelio.util2.FileEntry;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * T7: the file categories page as the main screen's pager shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SDCardCateFragmentTest {

	@Before
	public void host() throws Exception {
		MainScreen.storageHost();
	}

	/** A file on the storage, indexed by the MediaStore as the phone's scanner would. */
	static File put(MediaStoreProvider media, String path, int size) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[size]);
		media.add(file, null);
		return file;
	}

	static String rowText(ListView list, int index, int id) {
		return ((TextView) list.getChildAt(index).findViewById(id)).getText().toString();
	}

	@Test
	public void categoriesCountAndListTheirFiles() throws Exception {
		MediaStoreProvider media = MediaStoreProvider.install();
		File report = put(media, "Documents/report.pdf", 2000);
		File notes = put(media, "Documents/notes.docx", 3000);
		// an index row whose file is gone (so not listed), told only by its case from the one deleted below
		File twin = new File(notes.getParentFile(), "NOTES.docx");
		media.add(twin, null);
		put(media, "books/novel.epub", 4000);
		put(media, "books/short.txt", 10);
		put(media, "Download/photos.zip", 5000);
		put(media, "Download/game.apk", 6000);
		put(media, ".hidden/secret.pdf", 2000);
		// 50 MiB: a big file, and an archive as well
		RandomAccessFile big = new RandomAccessFile(put(media, "Movies/backup.iso", 0), "rw");
		big.setLength(50L << 20);
		big.close();

		ConnectMainActivity activity = MainScreen.start();
		SDCardCateFragment page = (SDCardCateFragment) MainScreen.page(activity, 6);
		ListView list = page.listView;
		MainScreen.until(() -> page.docs.size() >= 2 && rowText(list, 0, R.id.cata_file_name).contains("(2)"));
		assertEquals("Documents (2)", rowText(list, 0, R.id.cata_file_name));
		assertEquals("E-books (1)", rowText(list, 1, R.id.cata_file_name));
		assertEquals("Apps (1)", rowText(list, 2, R.id.cata_file_name));
		assertEquals("Archives (2)", rowText(list, 3, R.id.cata_file_name));
		assertEquals("Big files (1)", rowText(list, 4, R.id.cata_file_name));

		// a category opens its list
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("notes.docx", rowText(list, 0, R.id.cata_file_name));
		assertEquals("report.pdf", rowText(list, 1, R.id.cata_file_name));

		// a checked file shows on the selection bar, and send queues it while no friend is connected
		list.getChildAt(1).findViewById(R.id.cata_file_check).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.selection_bar).getVisibility());
		assertEquals("1 selected", ((TextView) activity.findViewById(R.id.selection_count)).getText().toString());
		activity.findViewById(R.id.selection_send).performClick();
		FileEntry queued = queued(report).get(report.getPath());
		assertEquals("doc", queued.mimeType);

		// the action sheet's delete removes the file and its row
		list.performItemClick(list.getChildAt(0), 0, 0);
		row(ShadowDialog.getLatestDialog(), activity.getString(R.string.action_delete)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(notes.exists());
		assertEquals(0, media.query(null, null, "_data=?", new String[]{notes.getPath()}, null).getCount());
		assertEquals(1, media.query(null, null, "_data=?", new String[]{twin.getPath()}, null).getCount());
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());

		// the header's back returns to the categories
		page.getView().findViewById(R.id.back_category).performClick();
		assertEquals(5, list.getAdapter().getCount() - list.getFooterViewsCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Documents (1)", rowText(list, 0, R.id.cata_file_name));
	}

	/** Runs the main looper until the items to send hold the files, by path. */
	static Map<String, FileEntry> queued(File... files) throws Exception {
		Map<String, FileEntry> queued = new HashMap<String, FileEntry>();
		MainScreen.until(() -> {
			for (Object o : HistoryManager.getInstance().pendingItems.toArray()) {
				for (File file : files) {
					if (file.getPath().equals(((FileEntry) o).thumbnail)) {
						queued.put(file.getPath(), (FileEntry) o);
					}
				}
			}
			return queued.size() == files.length;
		});
		assertEquals(files.length, queued.size());
		return queued;
	}
}
