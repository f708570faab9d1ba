package com.dranelio.messenger.view;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import com.dranelio.image.util.ResizingImageWorker;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Icons of media items by MediaStore id, loaded on a MediaIconThread. mediaType picks what the
 * thread loads: 10 image thumbnail, 11 video thumbnail, 12 album art at screen size, 13 album art.
 */
public class MediaIconLoader extends SoftImageLoader {

    final int mediaType;
    int thumbWidth;
    int thumbHeight;

    public MediaIconLoader(Context context, int placeholderResId, int mediaType) {
        super(context, placeholderResId);
        this.mediaType = mediaType;
    }

    @Override
    HandlerThread newLoaderThread() {
        return new MediaIconThread(this, context.getContentResolver());
    }

    @Override
    void requestLoad(HandlerThread thread) {
        ((MediaIconThread) thread).requestLoad();
    }

    /**
     * Size of the image and video thumbnails, in pixels.
     */
    public void setIconSize(int width, int height) {
        thumbWidth = width;
        thumbHeight = height;
    }

    /**
     * The album's art decoded to cover width x height; null when the album has none.
     */
    Bitmap loadAlbumThumb(long albumId, int width, int height, ContentResolver resolver) {
        Uri uri = ContentUris.withAppendedId(
                Uri.parse("content://media/external/audio/albumart"), albumId);
        ParcelFileDescriptor fd = null;
        try {
            fd = resolver.openFileDescriptor(uri, "r");
            if (fd == null) {
                return null;
            }
            FileDescriptor fs = fd.getFileDescriptor();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fs, null, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = ResizingImageWorker.calculateInSampleSize(options, width, height);
            return BitmapFactory.decodeFileDescriptor(fs, null, options);
        } catch (Exception e) {
            return null;
        } finally {
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The largest power of two that keeps both sides at or above reqSize.
     */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqSize) {
        return ResizingImageWorker.calculateInSampleSize(options, reqSize, reqSize);
    }

    public void loadIcon(ImageView view, long id) {
        load(view, Long.valueOf(id));
    }
}
