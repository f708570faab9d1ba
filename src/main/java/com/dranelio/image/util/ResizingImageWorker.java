package com.dranelio.image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads image files, decoded at the smallest power-of-two reduction that still covers the
 * requested width and height.
 */
public class ResizingImageWorker extends ImageWorker2 {
    protected int imageWidth;
    protected int imageHeight;

    public ResizingImageWorker(Context context, int imageWidth, int imageHeight) {
        super(context, Math.max(imageWidth, imageHeight));
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    /**
     * data is a file path; an unreadable file gives null.
     */
    @Override
    protected Bitmap processBitmap(Object data) {
        return decodeSampledBitmapFromFile(String.valueOf(data), imageWidth, imageHeight);
    }

    public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     * The largest power of two that keeps both sides at or above the request. Example: 4000x3000
     * for 1080x1920 gives 1, for 960x720 gives 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
