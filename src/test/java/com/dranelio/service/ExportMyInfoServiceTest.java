package com.dranelio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.dranelio.DranelioApplication;
import com.dranelio.backup.CallLogImporter;
import com.dranelio.backup.ContactsImporter;
import com.dranelio.backup.Messages;
import com.dranelio.backup.PhoneProviders;
import com.dranelio.backup.SmsHelper;
import com.dranelio.backup.SmsTransfer;
import com.dranelio.util2.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Phone A exports through the service; phone B is the same process with the providers emptied,
 * and imports the exported files the way the progress panel does.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportMyInfoServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private DranelioApplication app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        System.setProperty(NetworkUtil.IP_PROPERTY, "127.0.0.1");
        app = (DranelioApplication) RuntimeEnvironment.getApplication();
        app.tempDir = folder.getRoot().getPath();
        resolver = app.getContentResolver();
        PhoneProviders.installPhone();
    }

    @After
    public void tearDown() {
        System.clearProperty(NetworkUtil.IP_PROPERTY);
    }

    /** Binds the service with the extras ExportDialogCallback sends and attaches the handler as ExportServiceConnection does. */
    public static ExportMyInfoService export(Context app, Messages messages, boolean contacts, boolean sms, boolean calls) {
        Intent intent = new Intent(app, ExportMyInfoService.class);
        intent.putExtra("ip", "127.0.0.2");
        intent.putExtra("send_to", "127.0.0.2");
        intent.putExtra("sync_contact", contacts);
        intent.putExtra("sync_sms", sms);
        intent.putExtra("sync_app", false);
        intent.putExtra("sync_photos", false);
        intent.putExtra("sync_audios", false);
        intent.putExtra("sync_videos", false);
        intent.putExtra("sync_phonecall", calls);
        ExportMyInfoService service = Robolectric.buildService(ExportMyInfoService.class, intent).create().get();
        return ((LocalBinder) service.onBind(intent)).attachHandler(messages);
    }

    @Test
    public void contactsSmsAndCallLogMadeOnAAreImportedOnBWithTheSameFields() throws Exception {
        PhoneProviders.addContact(resolver, "Ada", "Lovelace", 1, "555-0101", "ada@example.org", "Engines Ltd", "Analyst", "first programmer");
        PhoneProviders.addContact(resolver, "Alan", "Turing", 0, "555-0102", null, null, null, null);
        addSms(resolver, "555-0101", "see you at noon", 1700000000000L, 1);
        addSms(resolver, "555-0102", "sent by me", 1700000100000L, 2);
        addCall("555-0101", 1, 61, 1700000200000L, "Ada Lovelace");
        addCall("555-0102", 2, 5, 1700000300000L, "Alan Turing");
        // a message with no text, and a call from a number that is no contact
        addSms(resolver, "555-0103", null, 1700000050000L, 1);
        addCall("555-0199", 1, 3, 1700000400000L, null);
        List<String> contactsA = rows(Data.CONTENT_URI, "starred, mimetype, data1, data2, data3, data4, data5, data6", "raw_contact_id, mimetype, data1");
        List<String> smsA = rows(SmsHelper.SMS_URI, "address, body, date / 1000, type", "date");
        List<String> callsA = rows(CallLog.Calls.CONTENT_URI, "number, type, duration, date, numbertype, numberlabel, name, new", "date");

        Messages messages = new Messages();
        ExportMyInfoService service = export(app, messages, true, true, true);
        Message done = messages.await(611);
        assertNotNull(messages.find(600));
        JSONArray items = new JSONArray((String) done.obj);
        Map<String, String> files = new HashMap<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            assertEquals("127.0.0.1", item.getString("ip_addr"));
            files.put(item.getString("category"), item.getString("file_path"));
        }
        assertEquals(3, files.size());
        service.setSendInfo((String) done.obj);
        Message send = messages.await(620);
        assertEquals(done.obj, send.getData().getString("send_information"));
        assertEquals("127.0.0.2", send.getData().getString("send_to"));

        // phone B: empty providers, the files as the progress panel opens them
        resolver.delete(Data.CONTENT_URI, null, null);
        resolver.delete(RawContacts.CONTENT_URI, null, null);
        resolver.delete(SmsHelper.SMS_URI, null, null);
        resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
        Messages panel = new Messages();
        assertEquals("1", ContactsImporter.importContacts(resolver, files.get("name_card"), panel));
        new SmsTransfer(app, panel).startImport(files.get("sms"));
        assertNotNull(panel.await(SmsTransfer.MSG_WHAT_IMPORT_FINISHED));
        new CallLogImporter(app, panel).startImport(files.get("phonecall"));
        assertNotNull(panel.await(302));

        assertEquals(contactsA, rows(Data.CONTENT_URI, "starred, mimetype, data1, data2, data3, data4, data5, data6", "raw_contact_id, mimetype, data1"));
        assertEquals(smsA, rows(SmsHelper.SMS_URI, "address, body, date / 1000, type", "date"));
        assertEquals(callsA, rows(CallLog.Calls.CONTENT_URI, "number, type, duration, date, numbertype, numberlabel, name, new", "date"));
    }

    @Test
    public void anEmptySelectionOrNothingToExportSendsNothing() throws Exception {
        for (boolean selected : new boolean[] {false, true}) {
            Messages messages = new Messages();
            export(app, messages, selected, selected, selected);
            Message done = messages.await(611);
            assertNull(done.obj);
            assertNull(messages.find(620));
            assertEquals(0, new File(app.tempDir).list().length);
        }
    }

    public static void addSms(ContentResolver resolver, String address, String body, long date, int type) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        values.put("type", type);
        values.put("read", 1);
        resolver.insert(SmsHelper.SMS_URI, values);
    }

    private void addCall(String number, int type, int duration, long date, String name) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("type", type);
        values.put("duration", duration);
        values.put("date", date);
        values.put("numbertype", 2);
        values.put("numberlabel", "");
        values.put("name", name);
        values.put("new", 0);
        resolver.insert(CallLog.Calls.CONTENT_URI, values);
    }

    /** Each row as text, empty and null alike. */
    private List<String> rows(Uri uri, String columns, String order) {
        List<String> rows = new ArrayList<>();
        Cursor c = resolver.query(uri, columns.split(", "), null, null, order);
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                row.append(c.isNull(i) ? "" : c.getString(i)).append('|');
            }
            rows.add(row.toString());
        }
        c.close();
        return rows;
    }
}
