package com.dranelio.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the transfer history table "history" and the peer profile table "user"
 * (served to other classes through ProfileProvider). One helper per process, opened on the
 * application context of the first caller.
 */
public class HistoryManager {
    static final String DATABASE_NAME = "dranelio.db";
    static final int DATABASE_VERSION = 1;
    private static HistoryManager instance;
    private SQLiteOpenHelper helper;

    public static synchronized HistoryManager getInstance() {
        if (instance == null) {
            instance = new HistoryManager();
        }
        return instance;
    }

    public synchronized SQLiteDatabase getDatabase(Context context, boolean writable) {
        if (helper == null) {
            helper = new DatabaseHelper(context.getApplicationContext());
        }
        return writable ? helper.getWritableDatabase() : helper.getReadableDatabase();
    }

    public Cursor queryRecords(Context context, String table, String[] columns, String selection,
                               String[] selectionArgs, String orderBy) {
        return getDatabase(context, false).query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public Cursor queryRecordsWithLimit(Context context, String table, String[] columns, String selection,
                                        String[] selectionArgs, String groupBy, String having, String orderBy) {
        return getDatabase(context, false).query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * Returns the new row's _id, or -1 when the insert fails.
     */
    public long insertRecord(Context context, ContentValues values) {
        return getDatabase(context, true).insert("history", null, values);
    }

    public int updateRecordById(Context context, ContentValues values, long id) {
        return getDatabase(context, true).update("history", values, "_id=?", new String[]{String.valueOf(id)});
    }

    public int updateRecordByWhereArgs(Context context, ContentValues values, String where, String[] whereArgs) {
        return getDatabase(context, true).update("history", values, where, whereArgs);
    }

    static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * history: one row per transferred item (columns as MessageQueueManager.toContentValues
         * and AppInfoLoader write them; paths and names are Base64). user: one row per device
         * met, keyed by its device id (_key), with its avatar PNG (_value) and hotspot BSSID
         * (_key_m).
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, p2_t1 TEXT, t1_t2 TEXT,"
                    + " c1_g4 TEXT, v2_c1 TEXT, c1_s4 INTEGER, t1_s1 INTEGER, d1_id3 TEXT, m2_a4 TEXT,"
                    + " d3 INTEGER, n4_t1 INTEGER, n3_a4 TEXT, s3_t2 INTEGER, t3_c2 TEXT,"
                    + " d1_l8 INTEGER DEFAULT 0, s1_pn2 TEXT, r2_pn5 TEXT, d1_c2 INTEGER, d3_m2 INTEGER,"
                    + " m2_d6 INTEGER, data1 TEXT, data2 TEXT, data3 TEXT)");
            db.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT, _key TEXT, _value BLOB,"
                    + " _key_m TEXT, nick_name TEXT, device_type INTEGER DEFAULT 0,"
                    + " connect_times INTEGER DEFAULT 0, connect_date INTEGER, deleted INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
