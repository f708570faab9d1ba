package com.dranelio.messenger;

import static com.dranelio.setname.NameSetActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.MainScreen;
import com.dranelio.activity.weline.web.server.MediaStoreProvider;
import com.dranelio.util2.FileEntry;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * T8: the storage browser page as the main screen's pager shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SDCardAllPhoneFragmentTest {

	@Before
	public void host() throws Exception {
		MainScreen.storageHost();
	}

	/** Runs the main looper while the page loads, until its list shows the given first row. */
	static void waitForRow(ListView list, String first) throws Exception {
		MainScreen.until(() -> first.equals(rowName(list, 0)));
		assertEquals(first, rowName(list, 0));
	}

	static String rowName(ListView list, int index) {
		View row = list.getChildAt(index);
		return row == null ? null : ((TextView) row.findViewById(R.id.tv_file_name)).getText().toString();
	}

	@Test
	public void browsesFoldersSelectsSendsAndDeletes() throws Exception {
		MediaStoreProvider media = MediaStoreProvider.install();
		File report = SDCardCateFragmentTest.put(media, "Documents/report.pdf", 2000);
		File draft = SDCardCateFragmentTest.put(media, "Documents/old/draft.txt", 100);
		SDCardCateFragmentTest.put(media, "Music/song.mp3", 3000);
		SDCardCateFragmentTest.put(media, "photo.jpg", 500);

		ConnectMainActivity activity = MainScreen.start();
		SDCardAllPhoneFragment page = (SDCardAllPhoneFragment) MainScreen.page(activity, 7);
		ListView list = page.fileBrowser;

		// the storage root: the app's folder, then the other folders, then files
		waitForRow(list, "Dranelio (8)");
		assertEquals("Documents (2)", rowName(list, 1));
		assertEquals("Music (1)", rowName(list, 2));
		assertEquals("photo.jpg", rowName(list, 3));

		// a folder opens, and the path bar shows it
		list.performItemClick(list.getChildAt(1), 1, 1);
		waitForRow(list, "old (1)");
		assertEquals("report.pdf", rowName(list, 1));
		ViewGroup parts = (ViewGroup) ((ViewGroup) page.pathGallery.getChildAt(0)).getChildAt(0);
		assertEquals(2, parts.getChildCount());

		// its first part goes back to the root
		parts.getChildAt(0).performClick();
		waitForRow(list, "Dranelio (8)");
		list.performItemClick(list.getChildAt(1), 1, 1);
		waitForRow(list, "old (1)");

		// a folder and a file selected
		list.getChildAt(0).findViewById(R.id.cb_file_check).performClick();
		list.getChildAt(1).findViewById(R.id.cb_file_check).performClick();
		assertEquals("2 selected", ((TextView) activity.findViewById(R.id.selection_count)).getText().toString());
		activity.findViewById(R.id.selection_send).performClick();
		File old = draft.getParentFile();
		Map<String, FileEntry> queued = SDCardCateFragmentTest.queued(report, old);
		assertEquals("other", queued.get(report.getPath()).mimeType);
		assertEquals("folder", queued.get(old.getPath()).mimeType);
		assertTrue(queued.get(old.getPath()).description.contains("/draft.txt"));

		// the action sheet's delete removes the file and its row
		list.performItemClick(list.getChildAt(1), 1, 1);
		row(ShadowDialog.getLatestDialog(), activity.getString(R.string.action_delete)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(report.exists());
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
	}
}
