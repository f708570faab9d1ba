package com.dranelio.image.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dranelio.R;
import com.dranelio.image.paths.ImagePathStore;
import com.dranelio.messenger.model.ImagePayload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * O7: the picture viewer, opened from a photo tap and from another app's ACTION_VIEW.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDetailActivityTest {

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ImagePathStore.paths = null;
	}

	private static Bitmap photo(int width, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	private static File write(String name, Bitmap bitmap) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** The picture the current page shows, once its worker has decoded it. */
	private static Bitmap shownPicture(ImageDetailActivity activity) throws InterruptedException {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (int c = 0; c < pager.getChildCount(); c++) {
				View page = pager.getChildAt(c);
				if (page.getLeft() - pager.getScrollX() == 0) {
					Drawable d = ((ImageView) page.findViewById(R.id.image_detail)).getDrawable();
					if (d != null && d.getClass() == BitmapDrawable.class) {
						return ((BitmapDrawable) d).getBitmap();
					}
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no picture shown");
	}

	@Test
	public void photoTapOpensTheViewerThatPagesThroughThePhotos() throws Exception {
		// What a photo tab does on a tap on its second photo.
		List<ImagePayload> photos = new ArrayList<ImagePayload>();
		for (Object[] p : new Object[][]{{"red.png", 40, Color.RED}, {"blue.png", 50, Color.BLUE}}) {
			ImagePayload payload = new ImagePayload();
			payload.filePath = write((String) p[0], photo((Integer) p[1], (Integer) p[2])).getPath();
			photos.add(payload);
		}
		ImagePathStore.setFromMessages(photos);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageDetailActivity.class).putExtra("extra_image", 1);
		ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class, open).setup().visible().get();

		ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(50, shownPicture(viewer).getWidth());
		// Each page holds just its own picture.
		assertEquals(2, pager.getChildCount());

		pager.setCurrentItem(0, false);
		assertEquals(40, shownPicture(viewer).getWidth());
	}

	@Test
	public void viewIntentOpensADownloadedImage() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo(60, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri download = Uri.parse("content://downloads/all_downloads/7");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(download, new java.io.ByteArrayInputStream(png.toByteArray()));

		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(download, "image/png");
		ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class, view).setup().visible().get();
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.view_pager)).getAdapter().getCount());
		assertEquals(60, shownPicture(viewer).getWidth());
		assertTrue(((String) ImagePathStore.paths.get(0)).startsWith(Environment.getExternalStorageDirectory() + "/temp_"));

		// A missing file opened after that shows no picture, not the earlier one.
		File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png");
		viewer = Robolectric.buildActivity(ImageDetailActivity.class, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(missing), "image/png")).create().get();
		assertTrue(viewer.isFinishing());
		assertEquals(viewer.getString(R.string.preview_image_no_file), ShadowToast.getTextOfLatestToast());
	}
}
