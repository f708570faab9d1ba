package com.dranelio.image.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.widget.ImageView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageWorkerTest {

    private final Application context = RuntimeEnvironment.getApplication();

    private File writeJpeg(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(context.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        return file;
    }

    /** A grid worker set up the way the photo tabs do it. */
    private ImageWorker gridWorker() {
        ImageCacheParams params = new ImageCacheParams(context, "", false);
        params.setMemCacheSizePercent(0.06f);
        params.diskCacheEnabled = false;
        ImageWorker worker = new ImageWorker(context, 200, 200, 1);
        worker.setImageCache(new ImageCache(params));
        worker.setFadeIn(false);
        return worker;
    }

    /** Runs the main looper until the view shows a loaded bitmap (not the placeholder task). */
    private Bitmap awaitBitmap(ImageView view) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable d = view.getDrawable();
            if (d instanceof BitmapDrawable && !(d instanceof AsyncDrawable)) {
                return ((BitmapDrawable) d).getBitmap();
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no bitmap shown");
    }

    @Test
    public void secondRequestIsServedFromTheCacheWithoutDecoding() throws Exception {
        File file = writeJpeg("a.jpg", 400, 300);
        ImageWorker worker = gridWorker();
        Bitmap first = awaitBitmapAfterLoad(worker, file.getPath());

        // The file is gone: only the cache can answer, and it answers at once.
        assertTrue(file.delete());
        ImageView second = new ImageView(context);
        worker.loadImage(file.getPath(), second, null);
        assertSame(first, ((BitmapDrawable) second.getDrawable()).getBitmap());
    }

    private Bitmap awaitBitmapAfterLoad(ImageWorker worker, String path) throws Exception {
        ImageView view = new ImageView(context);
        worker.loadImage(path, view, null);
        return awaitBitmap(view);
    }

    @Test
    public void pausedWorkerLoadsNothingUntilResumed() throws Exception {
        File file = writeJpeg("b.jpg", 40, 30);
        ImageWorker worker = gridWorker();
        worker.setPaused(true);
        ImageView view = new ImageView(context);
        worker.loadImage(file.getPath(), view, null);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.getDrawable() instanceof AsyncDrawable);

        worker.setPaused(false);
        assertEquals(40, awaitBitmap(view).getWidth());
    }

    @Test
    public void bigImageIsDecodedAtTheLargestReductionThatStillCoversTheCell() throws Exception {
        File file = writeJpeg("big.jpg", 2000, 1500);
        ImageWorker worker = new ImageWorker(context, 400, 300, 1);
        Bitmap bitmap = worker.processBitmap(file.getPath());
        assertEquals(500, bitmap.getWidth());
        assertEquals(375, bitmap.getHeight());
    }

    @Test
    public void exifOrientationTurnsThePhotoUpright() throws Exception {
        File file = writeJpeg("rotated.jpg", 40, 30);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION,
                String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        int rotation = ExifUtil.readRotation(file.getPath());
        assertEquals(90, rotation);
        Bitmap upright = ImageIoUtil.rotateBitmap(
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), rotation);
        assertEquals(30, upright.getWidth());
        assertEquals(40, upright.getHeight());
        assertEquals(0, ExifUtil.readRotation(new File(context.getCacheDir(), "none.jpg").getPath()));
    }
}
