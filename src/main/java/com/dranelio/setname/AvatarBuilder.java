package com.dranelio.setname;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Draws the default avatar: the given letter in white on a round coloured badge. The colour
 * follows the letter, so the same nickname always gets the same badge.
 */
public class AvatarBuilder {
	private static final int[] COLORS = {0xff4e6a78, 0xff0f9d58, 0xff7492b7, 0xffdb4437, 0xfff4b400, 0xff8e44ad};
	final Context context;

	public AvatarBuilder(Context context) {
		this.context = context;
	}

	/**
	 * Returns a size x size bitmap, or null when size is not positive.
	 */
	public Bitmap buildAvatar(int size, String text) {
		if (size <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(COLORS[(text.hashCode() & 0x7fffffff) % COLORS.length]);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setColor(Color.WHITE);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(size / 2f);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		canvas.drawText(text, size / 2f, size / 2f - (metrics.ascent + metrics.descent) / 2f, paint);
		return bitmap;
	}
}
