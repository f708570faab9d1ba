package com.dranelio.image.util;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads how far a photo must be turned to stand upright.
 */
public class ExifUtil {

    /**
     * Degrees clockwise (0, 90, 180 or 270) from the file's EXIF orientation; 0 when the file has
     * none or cannot be read.
     */
    public static int readRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
