package com.dranelio.activity.weline.web.server;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;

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
				+ " artist, duration default 0, media_type)");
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
		return db.query("files", projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("files", null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete("files", selection, args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update("files", values, selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
