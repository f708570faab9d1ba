package com.dranelio.util2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Avatar shaping: the centre square of a picture cut to a circle, so that every avatar is stored,
 * sent and shown alike.
 */
public class BitmapCodec {

    /** The round avatar made from the bitmap; null for null (a picture that could not be read). */
    public static Bitmap convert(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap avatar = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(avatar);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return avatar;
    }

    /** A peer's avatar as fetched, made round like this device's own. */
    public static Bitmap process(Bitmap bitmap) {
        return convert(bitmap);
    }
}
