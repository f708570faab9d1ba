package com.dranelio.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.net.Uri;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.widget.EditText;
import android.widget.ListView;

import com.dranelio.DranelioApplication;
import com.dranelio.R;
import com.dranelio.activity.MainScreen;
import com.dranelio.activity.weline.storage.StorageUtil;
import com.dranelio.provider.HistoryManager;
import com.dranelio.util2.AppPrefs;
import com.dranelio.views.materialdesign.dialog.DialogAction;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * O1: the settings screen, as the drawer's Settings entry opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	private SettingsActivity activity;

	@Before
	public void setUp() throws Exception {
		MainScreen.host();
		activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private MaterialDialog latestDialog() {
		return (MaterialDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void hiddenFilesSwitchIsReadByTheFileBrowser() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "docs");
		dir.mkdirs();
		new File(dir, ".secret").createNewFile();
		new File(dir, "notes.txt").createNewFile();
		assertEquals(1, StorageUtil.listFiles(dir.getPath(), activity).size());

		activity.findViewById(R.id.cb_file_hidden).performClick();
		List files = StorageUtil.listFiles(dir.getPath(), activity);
		assertEquals(2, files.size());
		assertTrue(files.toString().contains(".secret"));
	}

	@Test
	public void passwordIsSavedOnlyWithEightCharacters() {
		activity.findViewById(R.id.cb_enable_pwd).performClick();
		MaterialDialog dialog = latestDialog();
		EditText input = (EditText) dialog.getCustomView().findViewById(R.id.et_pwd);
		input.setText("1234567");
		assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
		input.setText("12345678");
		assertTrue(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
		dialog.getActionButton(DialogAction.POSITIVE).performClick();
		assertTrue(AppPrefs.hasPwd(activity));
		assertEquals("12345678", AppPrefs.getPwdContent(activity));

		// Turned off, the password is no longer asked for.
		activity.findViewById(R.id.cb_enable_pwd).performClick();
		assertFalse(AppPrefs.hasPwd(activity));
	}

	@Test
	public void chosenStorageLocationBecomesTheSaveDirectory() {
		AppPrefs.setSavePosition(activity, "/nowhere");
		activity.findViewById(R.id.settings_data).performClick();
		MaterialDialog dialog = latestDialog();
		ListView list = dialog.getListView();
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(0, 0);
		list.layout(0, 0, 1000, 1000);
		list.performItemClick(list.getChildAt(0), 0, 0);
		dialog.getActionButton(DialogAction.POSITIVE).performClick();

		String chosen = activity.paths[0];
		assertEquals(chosen, AppPrefs.getSavePosition(activity));
		assertEquals(chosen, DranelioApplication.getInstance().baseDir);
	}

	@Test
	public void sdCardGrantIsAskedForStoredAndUsedAsStorage() {
		// A phone with its own storage and an SD card that can only be written through a grant.
		File sdCard = new File(activity.getCacheDir(), "sdcard-not-mounted-here");
		ShadowStorageManager storage = shadowOf(activity.getSystemService(StorageManager.class));
		storage.addStorageVolume(new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(), "Phone",
				UserHandle.SYSTEM, Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
		storage.addStorageVolume(new StorageVolumeBuilder("sd", sdCard, "SD card", UserHandle.SYSTEM,
				Environment.MEDIA_MOUNTED).setIsRemovable(true).setFsUuid("1A2B-3C4D").build());

		activity.findViewById(R.id.settings_data).performClick();
		MaterialDialog chooser = latestDialog();
		int sd = Arrays.asList(activity.paths).indexOf(activity.getString(R.string.settings_path_request));
		ListView list = chooser.getListView();
		list.measure(0, 0);
		list.layout(0, 0, 1000, 1000);
		list.performItemClick(list.getChildAt(sd), sd, sd);
		latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
		assertNull(picker.getCategories());

		Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/1A2B-3C4D%3A");
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
		assertEquals(tree.toString(), AppPrefs.getTreeUri(activity));
		chooser.getActionButton(DialogAction.POSITIVE).performClick();
		assertTrue(AppPrefs.isStorageFlag(activity));
		assertEquals(sdCard.getPath(), AppPrefs.getSavePosition(activity));
		assertEquals(sdCard.getPath(), DranelioApplication.getInstance().baseDir);
	}

	@Test
	public void clearingHistoryHidesEveryRecord() throws Exception {
		ContentValues row = new ContentValues();
		row.put("p2_t1", "L3NkY2FyZC9hLmpwZw==");
		row.put("d3", 0);
		HistoryManager.getInstance().insertRecord(activity, row);

		activity.findViewById(R.id.settings_clear_histories).performClick();
		latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
		// the clearing thread posts the toast and the dialog's dismissal to the main thread one after the other
		MainScreen.until(() -> ShadowToast.getLatestToast() != null && !ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.setting_cache_clear_done), ShadowToast.getTextOfLatestToast());
		Cursor cursor = HistoryManager.getInstance().queryRecords(activity, "history", new String[]{"d1_l8"}, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals(1, cursor.getInt(0));
		cursor.close();
		// The "clearing" dialog is gone.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
