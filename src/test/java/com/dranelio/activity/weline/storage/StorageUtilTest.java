package com.dranelio.activity.weline.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The browser's fileRename on a folder. */
@RunWith(RobolectricTestRunner.class)
public class StorageUtilTest {

	@Test
	public void renamingAFolderKeepsItsFiles() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		File photo = new File(storage, "Trip/beach.jpg");
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), new byte[] {1, 2, 3});

		assertEquals(1, StorageUtil.renameInDir(RuntimeEnvironment.getApplication(), storage.getAbsolutePath(), "Trip",
				"Holiday"));
		assertFalse(photo.getParentFile().exists());
		assertTrue(new File(storage, "Holiday/beach.jpg").exists());
	}
}
