package com.dranelio.messenger.slide;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.dranelio.DranelioApplication;
import com.dranelio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The viewer of a photo a friend slid over: its save button. */
@RunWith(RobolectricTestRunner.class)
public class SlideImgActivityTest {

	@Test
	public void savingAPhotoThatCannotBeCopiedKeepsItAndSaysNothing() throws Exception {
		DranelioApplication app = (DranelioApplication) RuntimeEnvironment.getApplication();
		app.applyStoragePath(Environment.getExternalStorageDirectory().getAbsolutePath());
		File photo = new File(app.tempDir, "slide.jpg");
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), new byte[] {1, 2, 3});
		// the image folder holds a folder of the photo's name, so the copy can't be written
		new File(app.imageDir, "slide.jpg").mkdirs();
		SlideImgActivity viewer = Robolectric.buildActivity(SlideImgActivity.class,
				new Intent().putExtra("path", photo.getAbsolutePath())).setup().get();
		viewer.findViewById(R.id.save).performClick();
		assertTrue(photo.exists());
		assertNull(ShadowToast.getLatestToast());
	}
}
