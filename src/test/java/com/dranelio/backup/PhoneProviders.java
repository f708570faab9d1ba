package com.dranelio.backup;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import org.robolectric.Robolectric;

import java.util.ArrayList;

/**
 * Test stand-in for the phone's own providers (contacts, SMS, call log; MediaStoreProvider too): each
 * path is a view over an SQLite table t_&lt;path&gt; with the columns the app reads and writes, and a
 * change anywhere in a provider reaches every open cursor of it.
 */
public class PhoneProviders extends ContentProvider {
    protected SQLiteDatabase db;
    /** content://&lt;authority&gt;, which every cursor watches. */
    Uri root;

    /** Registers the contacts, SMS and call log providers, empty. */
    public static void installPhone() {
        StringBuilder data = new StringBuilder();
        for (int i = 1; i <= 15; i++) data.append(", data").append(i).append(" text");
        create(PhoneProviders.class, "sms", "create table t_sms (_id integer primary key, thread_id integer, address text, person integer, date integer,"
                + " body text, type integer, read integer)",
                "create view sms as select * from t_sms",
                // as on a phone, a message without a thread joins its address's thread or opens one
                "create trigger thread after insert on t_sms when new.thread_id is null begin update t_sms set thread_id ="
                        + " coalesce((select max(thread_id) from t_sms where address = new.address),"
                        + " (select ifnull(max(thread_id), 0) + 1 from t_sms)) where _id = new._id; end");
        create(PhoneProviders.class, CallLog.AUTHORITY, "create table t_calls (_id integer primary key, number text, type integer, duration integer,"
                + " date integer, numbertype integer, numberlabel text, name text, new integer)",
                "create view calls as select * from t_calls");
        create(PhoneProviders.class, ContactsContract.AUTHORITY,
                "create table t_raw_contacts (_id integer primary key, account_type, account_name, aggregation_mode, starred integer)",
                "create view raw_contacts as select * from t_raw_contacts",
                "create table t_data (_id integer primary key, raw_contact_id, mimetype" + data + ")",
                "create view data as select t_data.*, starred from t_data join t_raw_contacts on raw_contact_id = t_raw_contacts._id");
    }

    /** Adds a contact as the phone's contacts app does: a name, a mobile number, and with an email a company and a note too. */
    public static void addContact(ContentResolver resolver, String given, String family, int starred, String phone, String email,
                                  String company, String title, String note) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.STARRED, starred).build());
        ops.add(dataRow(StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.GIVEN_NAME, given)
                .withValue(StructuredName.FAMILY_NAME, family).build());
        ops.add(dataRow(Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, phone).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        if (email != null) {
            ops.add(dataRow(Email.CONTENT_ITEM_TYPE).withValue(Email.DATA, email).withValue(Email.TYPE, Email.TYPE_HOME).build());
            ops.add(dataRow(Organization.CONTENT_ITEM_TYPE).withValue(Organization.COMPANY, company)
                    .withValue(Organization.TITLE, title).withValue(Organization.TYPE, Organization.TYPE_WORK).build());
            ops.add(dataRow(Note.CONTENT_ITEM_TYPE).withValue(Note.NOTE, note).build());
        }
        resolver.applyBatch(ContactsContract.AUTHORITY, ops);
    }

    private static ContentProviderOperation.Builder dataRow(String mimetype) {
        return ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, mimetype);
    }

    protected static <T extends PhoneProviders> T create(Class<T> type, String authority, String... schema) {
        T provider = Robolectric.setupContentProvider(type, authority);
        provider.root = Uri.parse("content://" + authority);
        for (String sql : schema) provider.db.execSQL(sql);
        return provider;
    }

    protected String table(Uri uri) {
        return uri.getPathSegments().isEmpty() ? uri.getAuthority() : uri.getPathSegments().get(0);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        Cursor cursor = db.query(table(uri), projection, selection, args, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), root);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = ContentUris.withAppendedId(uri, db.insert("t_" + table(uri), null, values));
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = db.delete("t_" + table(uri), selection, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int count = db.update("t_" + table(uri), values, selection, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
