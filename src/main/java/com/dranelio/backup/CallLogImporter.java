/*
 * Restores call-log rows from a file written by CallLogExporter on a background ImportThread and
 * reports through the supplied Handler: 301 per inserted row with arg1 the 1-based position and
 * arg2 the total, 302 when the loop ends, and 303 on a missing file or a read or parse failure.
 * startImport shows a toast for an empty path, otherwise starts the thread, which calls
 * importFile. The static cancelled flag, reset by each constructor, stops the insert loop between
 * rows.
 */
package com.dranelio.backup;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.text.TextUtils;
import android.widget.Toast;

import com.dranelio.R;
import com.dranelio.util2.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class CallLogImporter {

	/**
	 * Static, so it is shared by all instances: setting it stops whichever import is running, and
	 * constructing a new importer clears it.
	 */
	public static boolean cancelled = false;
	Handler handler;
	private Context context;
	ImportThread importThread = null;
	public CallLogImporter(Context context, Handler handler)
	{
		this.context = context;
		this.handler = handler;
		this.cancelled = false;
	}
	public void startImport(String filePath)
	{
		if (TextUtils.isEmpty(filePath)) {
			Toast.makeText(context, R.string.call_log_file_missing, Toast.LENGTH_SHORT)
					.show();
     } else {
    	 importThread = new ImportThread(this, filePath);
    	 importThread.start();
    	
     }
		
	}
	public void importFile(String strFilePath) 
	{
		JSONArray phonecallJson = null;

		File file = new File(strFilePath);
		if (!file.exists()) {
			Logger.info("call_import", "import file is not exists="
					+ strFilePath);
			// A missing file is reported with the same 303 code as read and parse failures.
			handler.sendEmptyMessage(303);
			
			return;
		}
		FileInputStream fin = null;
		try {

			File f = new File(strFilePath);

			fin = new FileInputStream(f);

			byte[] buffer = new byte[8192];
			int bytesRead;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();

			while ((bytesRead = fin.read(buffer)) != -1) {
				bytes.write(buffer, 0, bytesRead);
			}
			// decode once so characters split between two reads stay intact
			String phonecallJsonString = new String(bytes.toByteArray());

			Logger.info("call_import", "phonecallJsonString =  "
					+ phonecallJsonString.length());

			// The file is deleted as soon as its bytes are read and before parsing, so a parse
			// failure still consumes it.
			f.delete();
			// A top-level value that is not an array throws ClassCastException, which the generic
			// catch turns into 303.
			phonecallJson = (JSONArray) JSONValue.parse(phonecallJsonString);
			Logger.info("call_import", "json =  " + phonecallJson);

			fin.close();
		} catch (FileNotFoundException e) {
			Logger.error("call_import", "FileNotFoundException " + e);
			handler.sendEmptyMessage(303);
			return;
		} catch (IOException e) {
			Logger.error("call_import", "IOException " + e);
			handler.sendEmptyMessage(303);
			return;
		} catch (Exception e) {
			Logger.error("call_import", "Exception " + e);
			handler.sendEmptyMessage(303);
			return;
		} finally {
			try {
				if (fin != null) {
					fin.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A null parse result or an empty array also ends with 303, and 302 is never sent in that
		// case.
		if (phonecallJson == null || phonecallJson.size() <= 0) {
			Logger.error("call_import", "phonecallJson is null ");

			handler.sendEmptyMessage(303);
			return;
		}

		int phonecallCount = phonecallJson.size();

		ContentResolver cr = context
				.getContentResolver();
		for (int i = 0; i < phonecallCount; i++) {

			if(cancelled)
			{
				break;
			}
			// The exported "id" key is not read, so each restored row gets a new id from the
			// provider.
			JSONObject phonecall = (JSONObject) phonecallJson.get(i);

			String phone = (String) phonecall.get("ph");

			String date = (String) phonecall.get("dT");

			String dur = (String) phonecall.get("dur");

			String type = (String) phonecall.get("tp");
			
			String nt = (String) phonecall.get("nt");
			String nl = (String) phonecall.get("nl");
			String nm = (String) phonecall.get("nm");
			String iN = (String) phonecall.get("iN");
			// entries of type 4 are skipped
			if (!"4".equals(type)) {
				ContentValues values = new ContentValues();
				values.put ("number", phone);
				values.put ("type", type);
				values.put ("duration", dur);
				values.put ("date", date);
				
				values.put ("numbertype", nt);
				values.put ("numberlabel", nl);
				values.put ("name", nm);
				values.put ("new", iN);
				
				// If insert throws, or returns null so that toString throws, the row is skipped
				// without a 301 message, so arg1 can jump, e.g. from 2 to 4.
				try {
				Uri uri = cr.insert(CallLog.Calls.CONTENT_URI, values);
				Logger.info("call_import",
						"call log uri is =" + uri.toString());
				}
				catch(Exception e)
				{
					continue;
				}

				// For 10 entries, inserting the third sends arg1=3 and arg2=10; a cancel also
				// falls through to the 302 below.
				handler.sendMessage(handler.obtainMessage(301, i+1,phonecallCount ));
			}

		}
		
		handler.sendEmptyMessage(302);
		
	}

}
