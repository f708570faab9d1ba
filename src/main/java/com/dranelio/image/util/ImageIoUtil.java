package com.dranelio.image.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Opening, closing and turning image files and bitmaps.
 */
public class ImageIoUtil {

    /**
     * The file opened for reading, or null when it cannot be opened.
     */
    public static ParcelFileDescriptor openFileDescriptor(String path) {
        try {
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            return null;
        }
    }

    public static void closeQuietly(ParcelFileDescriptor descriptor) {
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * The bitmap turned clockwise by degrees; the source is recycled when a new bitmap is made.
     * A null bitmap stays null.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
