/*
 * Exports the device's SMS messages to a CSV file and imports such a file back into the SMS store.
 * exportCsv queries SmsHelper.SMS_URI and writes a header plus one row per message whose address
 * can be resolved. The file goes to the app temp dir, its name ends in the row count, and
 * exportCsv returns the path or "-1". startImport calls setAppOpsMode on API 19 and up, then
 * starts an ImportThread2 that runs importCsv. importCsv feeds each data line to
 * SmsHelper.importSms and reports progress, completion and errors through the Handler, which only
 * the two-argument constructor sets.
 */
package com.dranelio.backup;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.dranelio.R;
import com.dranelio.DranelioApplication;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.IOUtils;

public class SmsTransfer {
    private Context context;
    private ContentResolver resolver;
    /**
     * Static, so one flag is shared by every instance. The one-argument constructor resets it to
     * false, while the two-argument constructor leaves it unchanged. importCsv reads it before
     * each line.
     */
    public static boolean cancelled = false;
    private AppOpsManager appOps;
    /**
     * Replaced on each startImport call; an earlier import thread keeps running.
     */
    ImportThread2 worker = null;
    private Handler handler;

    /**
     * Message what codes posted to handler. PROGRESS carries the data line number in arg1 and the
     * count parsed from the file name in arg2.
     */
    public static final int MSG_WHAT_IMPORT_FINISHED = 201;
    public static final int MSG_WHAT_IMPORT_PROGRESS = 202;
    public static final int MSG_WHAT_IMPORT_ERROR = 203;

    public SmsTransfer(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
        cancelled = false;
    }

    public SmsTransfer(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Projection for the export query. writeSmsRows reads columns by index (1 thread_id, 2
     * address, 3 person, 4 date, 5 body, 6 type), so their order must not change.
     */
    public final String[] supportedColumns = new String[]{"_id", "thread_id",
            "address", "person",
            "date", "body", "type", "read"};

    /**
     * @param sb the buffer to write
     * @return items count
     */
    private int writeSmsRows(StringBuffer sb) {
        // Counts written data rows only; the header and skipped records are not counted.
        int i = 0;
        CsvRow header = new CsvRow();
        header.number = "number";
        header.address = "address";
        header.person = "person";
        // The type column holds the raw value of the SMS type column under this label.
        header.type = "send|receive";
        header.content = "content";
        header.date = "date";

        sb.append(header.toCsv()).append("\r\n");

        // Sorted newest first by _id.
        Cursor cursor = resolver.query(SmsHelper.SMS_URI, supportedColumns, null, null, "_id desc");

        if (cursor != null) {
            // moveToFirst only guards an empty cursor; the loop then moves by absolute position.
            if(cursor.moveToFirst()){
                for (int position = 0; position < cursor.getCount(); position++) {
                    cursor.moveToPosition(position);
                    CsvRow row = new CsvRow();
                    String threadId = cursor.getString(1);
                    String address = cursor.getString(2);
                    String name = cursor.getString(3);

                    //resolve address by threadId
                    if (TextUtils.isEmpty(address)) {
                        // When the message row has no address, the address is looked up through
                        // its thread. That lookup can give null or "", and the check below skips
                        // both.
                        address = lookupAddressByThread(threadId);
                    }

                    //do not handle blank records
                    if (TextUtils.isEmpty(address)) {
                        continue;
                    }

                    // number is the cursor position plus one, not the written-row count, so
                    // skipped records leave gaps. If position 2 is skipped, rows read 1, 2, 4.
                    row.number = "" + (position + 1);
                    row.address = address;

                    if (TextUtils.isEmpty(name)) {
                        row.person = "";
                    } else {
                        // Commas and newlines in the name become full-width marks so they cannot
                        // split the comma-separated row.
                        row.person = name.replaceAll(",", "，").replaceAll("\n", "。");
                    }
                    row.type = cursor.getString(6);
                    String body = cursor.getString(5) == null ? "" : cursor.getString(5);
                    // For example, Hi, "Bob" followed by a newline and bye becomes Hi， “Bob“ bye:
                    // commas are made full-width, CR and LF become spaces, and straight quotes
                    // become “.
                    row.content = body.replaceAll(",", "，").replaceAll("\r|\n", " ").replaceAll("\"|'", "“");
                    row.date = formatDate(cursor.getLong(4));
                    sb.append(row.toCsv()).append("\r\n");
                    i++;
                }

            }
            cursor.close();
        }
        return i;
    }

    private String formatDate(long date) {
        // A new formatter is built per call; it formats the millisecond value in the device's
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date).toString();
    }

    private boolean hasMessages() {
        // Queries every column with no filter just to count. A null cursor or zero rows means
        // there is nothing to export.
        Cursor cursor = resolver.query(SmsHelper.SMS_URI, null, null, null, null);

        boolean bool = true;

        if (cursor == null || cursor.getCount() == 0) {
            bool = false;
        }
        if (cursor != null) {
            cursor.close();
        }
        return bool;
    }

    public int getAppUid() {
        int localInt;
        // On any exception the uid falls back to 0 after logging.
        try {
            ApplicationInfo ai = context.getApplicationInfo();
            Logger.info("!!", "!!"+ai.uid);
            localInt = ai.uid;
        } catch (Exception localException) {
            Logger.error("setDefalt", "------Exception----" + localException.toString());
            localException.printStackTrace();
            localInt = 0;
        }

        return localInt;

    }

    // calls the hidden AppOpsManager.setMode to allow this app to write SMS (op 15)
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setAppOpsMode(String mClassName) {
        Class localClass = null;
        try {
            // Finds setMode(int, int, String, int) by reflection on the named class and calls it
            // on appOps with this app's uid and package name. appOps must already be set, as
            // startImport does just before. The listed reflective failures are logged and
            // swallowed, so the import still goes ahead.
            localClass = Class.forName(mClassName);
            Method m = localClass.getMethod("setMode", Integer.TYPE, Integer.TYPE, String.class, Integer.TYPE);
            try {
                m.invoke(appOps, 15, getAppUid(), context.getPackageName(), 0);
            } catch (IllegalAccessException e) {
                Logger.error("setDefalt", "IllegalAccessException=" + e.toString());

            } catch (IllegalArgumentException e) {
                Logger.error("setDefalt", e.toString());

            } catch (InvocationTargetException e) {
                Logger.error("setDefalt", "");
            }
        } catch (NoSuchMethodException e) {
            Logger.error("setDefalt", "");
        } catch (ClassNotFoundException e) {
            Logger.error("setDefalt", "ClassNotFoundException  " + e.toString());
        }
    }

    /**
     * read file,import to phone
     *
     * @param path
     */
    public void importCsv(String path) {
        File file = new File(path);
        // A missing file sends an ERROR message and starts no reading.
        if (!file.exists()) {
            Logger.info("sms", "import file is not exists=" + path);
            handler.sendMessage(handler.obtainMessage(MSG_WHAT_IMPORT_ERROR));
            return;
        }

        // The expected total comes from the exportCsv file name: a path ending in _35.csv gives
        // 35. If the text after the last underscore is not all digits, lineCount stays 0.
        String lastLineNo = path.substring(path.lastIndexOf("_") + 1).replace(".csv", "");

        int lineCount = 0;
        if (TextUtils.isDigitsOnly(lastLineNo)) {
            lineCount = Integer.valueOf(lastLineNo);
        }

        Uri uri = Uri.parse("file://" + path);
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            inputStream = resolver.openInputStream(uri);
            reader = new BufferedReader(
                    new InputStreamReader(inputStream, "utf-8"));
            String inputLine = null;
            int lineNo = 0;//Line 1 of CSV file is the header
            while ((inputLine = reader.readLine()) != null) {
                Logger.info("sms", "inputLine="+inputLine);
                // A cancelled import breaks out here and still closes the reader and sends
                // FINISHED.
                if (cancelled) {
                    break;
                }
                // The first line is the header and is never imported.
                if (lineNo < 1) {
                    lineNo++;
                    continue;
                }

                try {
                    // SmsHelper's static resolver is set before each insert.
                    SmsHelper.resolver = resolver;
                    SmsHelper.importSms(inputLine);
                    // For a _35 file, the 35th data line reports arg1 35 and arg2 35, matching the
                    // row count exportCsv wrote.
                    int progress = lineNo;
                    handler.sendMessage(handler.obtainMessage(MSG_WHAT_IMPORT_PROGRESS, progress, lineCount));
                } catch (ArrayIndexOutOfBoundsException e) {
                    Logger.info("sms", "ArrayIndexOutOfBoundsException,pass one message!");
                    continue;
                } catch (SQLiteException e) {
                    Logger.info("sms", "SQLiteException,pass one message!");
                    continue;
                }
                lineNo++;
            }
            // FINISHED is sent only after the whole loop; the finally block closes the reader
            // again quietly.
            reader.close();
            handler.sendEmptyMessage(MSG_WHAT_IMPORT_FINISHED);
        } catch (FileNotFoundException e) {
            Logger.info("sms", "sms import FileNotFoundException=" + e);
            Analytics.onEventStub(context, "sms import FileNotFoundException=" + e);
            handler.sendMessage(handler.obtainMessage(MSG_WHAT_IMPORT_ERROR));
        } catch (UnsupportedEncodingException e) {
            Logger.info("sms", "UnsupportedEncodingException=" + e);
            Analytics.onEventStub(context, "sms import UnsupportedEncodingException=" + e);
            handler.sendMessage(handler.obtainMessage(MSG_WHAT_IMPORT_ERROR));
        } catch (IOException e) {
            Logger.info("sms", "IOException=" + e);
            Analytics.onEventStub(context, "sms import IOException=" + e);
            handler.sendMessage(handler.obtainMessage(MSG_WHAT_IMPORT_ERROR));
        } finally {
            IOUtils.closeQuietly(reader);
            IOUtils.closeQuietly(inputStream);
        }
    }

    // resolves a thread's address through the canonical_addresses table
    private String lookupAddressByThread(String threadId) {
        Cursor tempCursor;
        // Returns null for an empty or non-numeric thread id; only an all-digit id is spliced into
        // the query text.
        if (TextUtils.isEmpty(threadId)) {
            return null;
        } else if (TextUtils.isDigitsOnly(threadId)) {
            try {
                // The SQL fragment is passed as a single projection column. Any exception from the
                // query is treated as no result.
                tempCursor = resolver.query(SmsHelper.SMS_URI,
                        new String[]{" a._id, b.address from threads a, " +
                                "canonical_addresses b where a.recipient_ids = " +
                                "b._id and a._id=" + threadId}, null, null, null);
            } catch (Exception e) {
                tempCursor = null;
            }
            if (tempCursor == null || tempCursor.getCount() == 0) {
                if (tempCursor != null) {
                    tempCursor.close();
                }
                // "" means no matching thread; writeSmsRows skips it just as it skips null.
                return "";
            }
            tempCursor.moveToFirst();
            // Column 1 is b.address from the joined canonical_addresses row.
            String result = tempCursor.getString(1);
            tempCursor.close();
            tempCursor = null;
            return result;
        } else {
            return null;

        }
    }

    public String exportCsv() {
        // "-1" is the failure result here and in the write errors below.
        if (!hasMessages()) {
            return "-1";
        }
        StringBuffer sb = new StringBuffer();
        // All rows are built in memory before anything is written to disk.
        int msgCount = writeSmsRows(sb);

        Logger.info("export_sms", "count == " + msgCount);

        String csvData = sb.toString();
        String time = new SimpleDateFormat(
                "yyyy-MM-dd-HH-mm").format(new Date(System.currentTimeMillis()));

        // The minute-precision time plus the row count forms the name. Two exports in the same
        // minute with the same count write to the same file. importCsv later parses the count as
        // its line total.
        String csvPath = DranelioApplication.getInstance().tempDir + "/Message_" + time+"_"+msgCount + ".csv";
        File file = new File(csvPath);


        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // getBytes uses the platform default charset, which on Android is UTF-8 and so matches
            // importCsv's reader.
            out.write(csvData.getBytes());
            out.flush();
            out.close();
        } catch (FileNotFoundException fe) {
            Logger.error("EX", "---" + fe);
            Analytics.onEventStub(context, "sms export FileNotFoundException=" + fe);
            return "-1";
        } catch (Exception e) {
            Logger.error("EX", "---" + e);
            Analytics.onEventStub(context, "sms export IOException=" + e);
            return "-1";
        } finally {
            IOUtils.closeQuietly(out);
        }
        return csvPath;
    }

    public void startImport(String csvPath) {
        // nothing to import without a path
        if (TextUtils.isEmpty(csvPath)) {
            Toast.makeText(context, context.getString(R.string.null_sms_tip),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // API 19 is the level named in setAppOpsMode's TargetApi annotation.
        if (Build.VERSION.SDK_INT >= 19) {
            appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            setAppOpsMode("android.app.AppOpsManager");
        }

        // Each call starts a new thread that runs importCsv off the caller's thread.
        worker = new ImportThread2(this, csvPath);
        worker.start();
    }


}
