/*
 * Finds or creates a MediaStore Files row for a path on external storage. It matches on the DATA
 * column and returns a content URI built from the row id.
 */
package com.dranelio.util2;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.dranelio.DranelioApplication;

@TargetApi(11)
public final class MediaStoreUtil {

	public static Uri getMediaUriForPath(String path) {
		final ContentResolver cr = DranelioApplication.getInstance().getContentResolver();
		// Newest DATE_ADDED first, so if several rows share the path, the most recently added one
		// is used.
		Cursor cursor = cr.query(MediaStore.Files.getContentUri("external"),
				new String[] { BaseColumns._ID }, MediaStore.Files.FileColumns.DATA + " = ?",
				new String[] { path }, MediaStore.Files.FileColumns.DATE_ADDED + " desc");
		cursor.moveToFirst();
		Uri uri;
		// An empty result leaves the cursor after-last. A new row is then inserted with DATA set
		// to the path, and the insert's returned URI is used.
		if (cursor.isAfterLast()) {
			cursor.close();
			ContentValues cv = new ContentValues();
			cv.put(MediaStore.MediaColumns.DATA, path);
			uri = cr.insert(MediaStore.Files.getContentUri("external"), cv);

		} else {
			int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
			uri = MediaStore.Files.getContentUri("external").buildUpon()
					.appendPath(Integer.toString(id)).build();
			cursor.close();

		}
		return uri;

	}
}
