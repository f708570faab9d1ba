package com.dranelio.activity.weline.web.server;

import android.content.ContentValues;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.dranelio.backup.PhoneProviders;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Test stand-in for the phone's MediaStore: every content://media URI is one SQLite table of the
 * files, with the columns the app reads.
 */
public class MediaStoreProvider extends PhoneProviders {

	public static MediaStoreProvider install() {
		return create(MediaStoreProvider.class, "media", "create table t_files (_id integer primary key, _data, _display_name,"
				+ " _size, date_added, date_modified, bucket_id, bucket_display_name, orientation default 0, mime_type, title,"
				+ " album, artist, album_id default 0, duration default 0, media_type)",
				"create view files as select * from t_files");
	}

	@Override
	protected String table(Uri uri) {
		return "files";
	}

	/** Adds a row for a file that is on the storage. */
	public void add(File file, String mimeType) {
		ContentValues values = new ContentValues();
		values.put("_data", file.getAbsolutePath());
		values.put("_display_name", file.getName());
		values.put("title", file.getName());
		values.put("_size", file.length());
		values.put("date_added", file.lastModified() / 1000);
		values.put("date_modified", file.lastModified() / 1000);
		values.put("bucket_id", file.getParent().hashCode());
		values.put("bucket_display_name", file.getParentFile().getName());
		values.put("mime_type", mimeType);
		db.insert("t_files", null, values);
	}

	/** Album art (audio/albumart/<album id>): the picture a test writes to albumArt(id). */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(albumArt(Long.parseLong(uri.getLastPathSegment())), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	public File albumArt(long albumId) {
		File art = new File(getContext().getCacheDir(), "albumart/" + albumId);
		art.getParentFile().mkdirs();
		return art;
	}
}
