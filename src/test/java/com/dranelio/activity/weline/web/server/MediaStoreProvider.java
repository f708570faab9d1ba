package com.dranelio.activity.weline.web.server;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Test stand-in for the phone's MediaStore: every content://media URI is one SQLite table of the
 * files, with the columns the app reads.
 */
public class MediaStoreProvider extends ContentProvider {
	SQLiteDatabase db;

	public static MediaStoreProvider install() {
		MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		provider.db.execSQL("create table files (_id integer primary key, _data, _display_name, _size, date_added,"
				+ " date_modified, bucket_id, bucket_display_name, orientation default 0, mime_type, title, album,"
				+ " artist, album_id default 0, duration default 0, media_type)");
		return provider;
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
		db.insert("files", null, values);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		Cursor cursor = db.query("files", projection, selection, args, null, null, sortOrder);
		// as the phone's MediaStore: a change anywhere in it reaches every open media cursor
		cursor.setNotificationUri(getContext().getContentResolver(), Uri.parse("content://media"));
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri row = ContentUris.withAppendedId(uri, db.insert("files", null, values));
		getContext().getContentResolver().notifyChange(uri, null);
		return row;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int count = db.delete("files", selection, args);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		int count = db.update("files", values, selection, args);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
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

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
