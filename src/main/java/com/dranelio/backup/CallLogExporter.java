package com.dranelio.backup;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.dranelio.DranelioApplication;
import com.dranelio.util2.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONValue;

public class CallLogExporter {

	private Context context;
	
	public  CallLogExporter(Context context)
	{
		this.context = context;
	}
	
	public String  exportCallLog()
	{
		// The getString and getInt indices 0 to 8 below follow this column order, so adding or
		// reordering columns means changing those reads.
		String projection[] = new String[] { "_id", "number",
				"type", "duration", "date", "numbertype", "numberlabel", "name", "new"};
		
		Cursor callCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, null,
				null, CallLog.Calls.DATE+" desc");
		
		List<CallLogEntry> entries = new ArrayList<CallLogEntry>();
		
		Logger.info("phone_call", "-------callCursor=" + callCursor);
		
		if (callCursor != null) {
			while (callCursor.moveToNext()) {

				Log.d("phone_call", "moveToNext");
				CallLogEntry entry = new CallLogEntry();
				entry.callId = callCursor.getString(0);
				entry.number = callCursor.getString(1);
				entry.type = "" + callCursor.getInt(2);
				entry.duration = "" + callCursor.getInt(3);
				entry.date = "" + callCursor.getLong(4);
				entry.numberType = callCursor.getString(5);
				entry.numberLabel = callCursor.getString(6);
				entry.name = callCursor.getString(7);
				entry.isNew = callCursor.getString(8);
				// The type is checked after the entry is filled; rows of type 4 or higher are
				// dropped, which matches the importer skipping type "4".
				if(callCursor.getInt(2) < 4 ) {
					entries.add(entry);
				}
			}

			callCursor.close();
		}
		
		// With nothing to export no file is created and the caller gets "-1".
		if(entries.size() <=0)
		{
			return "-1";
		}
		
		String jsonString = JSONValue.toJSONString(entries);
		
		Logger.info("phone_call", "json is " + jsonString);
		
		String mTarget = newFilePath(entries.size());

		if (mTarget == null) {
			Logger.error ("phone_call", "mTargetFileName is null ");
			return "-1";
		}

		FileOutputStream out = null;
		InputStream in = null;
		try {
			// overwrite any existing file
			out = new FileOutputStream(mTarget, false);
			Logger.info("phone_call", "mTargetFileName = " + mTarget);

			// the data use utf-8
			in = new ByteArrayInputStream(jsonString.getBytes("UTF-8"));
			byte[] data = new byte[8192];
			while (true) {
				int len = in.read(data);
				// read byte if finish return -1
				if (len == -1)
					break;
				out.write(data, 0, len);
				out.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The caller gets "-1" instead of the path; whatever bytes were already written stay
			// in the file.
			mTarget = "-1";
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return mTarget;
	}
	private String newFilePath( int count) {
		String t = null;
		File mTargetDirectory = new File(
				DranelioApplication.getInstance().tempDir);

		// mkdirs is tried when the path is missing, not a directory or unreadable; a false result
		// yields null, which exportCallLog turns into "-1".
		if (!mTargetDirectory.exists() || !mTargetDirectory.isDirectory()
				|| !mTargetDirectory.canRead()) {
			if (!mTargetDirectory.mkdirs()) {
				Logger.error("phone_call", "--------mTargetDirectory is error");
				return null;
			}
		}

		String path = buildFilePath(DranelioApplication.getInstance().tempDir,
				count);
		if (TextUtils.isEmpty(path)) {
			Logger.error("phone_call", "--------mTargetFileName is null");
			t = null;
		} else {
			t = path;
		}
		return t;
	}
	private String buildFilePath(String impFolder, int count) {
		// Produces names like tempDir/nc_MM_dd_kk_mm_ss_12.call for 12 entries; kk is the 1-24
		// hour and no year is included, so two exports in the same second with the same count
		// overwrite each other.
		String path = DateFormat.format("MM_dd_kk_mm_ss",
				System.currentTimeMillis()).toString();
		path += "_" + count;
		Logger.info("phone_call", impFolder + "/nc_" + path + ".call");
		return impFolder + "/nc_" + path
				+ ".call";
	}
}
