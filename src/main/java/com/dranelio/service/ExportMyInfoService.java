package com.dranelio.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;

import com.dranelio.backup.CallLogExporter;
import com.dranelio.backup.ContactExporter;
import com.dranelio.backup.SmsTransfer;
import com.dranelio.messenger.model.AppPayload;
import com.dranelio.messenger.model.CategoryPayload;
import com.dranelio.util2.Logger;

import org.json.JSONArray;

import java.io.File;
import java.util.List;

/**
 * Exports the data a friend asked for (the sync_* extras) to files and lists them in the JSON form
 * of shared items. The bound activity gets the progress as messages 600-608 and the list as
 * message 611; it hands the list back through setSendInfo, which sends it on as message 620 with
 * send_to, the address the items go to.
 */
public class ExportMyInfoService extends Service {

	Handler mainHandler;
	Intent request;

	@Override
	public IBinder onBind(Intent intent) {
		request = intent;
		return new LocalBinder(this);
	}

	void startExport(Handler handler) {
		mainHandler = handler;
		new Thread(new Runnable() {
			public void run() {
				export();
			}
		}).start();
	}

	/**
	 * Message 611 carries the list as a String, or null when nothing was selected or exported.
	 */
	void export() {
		mainHandler.sendEmptyMessage(600);
		JSONArray items = new JSONArray();
		if (request.getBooleanExtra("sync_contact", false)) {
			mainHandler.sendEmptyMessage(607);
			addFile(new ContactExporter(this).exportContacts(), "name_card", items);
		}
		if (request.getBooleanExtra("sync_sms", false)) {
			mainHandler.sendEmptyMessage(608);
			addFile(new SmsTransfer(this).exportCsv(), "sms", items);
		}
		if (request.getBooleanExtra("sync_phonecall", false)) {
			addFile(new CallLogExporter(this).exportCallLog(), "phonecall", items);
		}
		if (request.getBooleanExtra("sync_app", false)) {
			mainHandler.sendEmptyMessage(601);
			addApps(items);
		}
		if (request.getBooleanExtra("sync_photos", false)) {
			addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image", items);
		}
		if (request.getBooleanExtra("sync_audios", false)) {
			addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio", items);
		}
		if (request.getBooleanExtra("sync_videos", false)) {
			addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video", items);
		}
		Logger.info("export_my_info", "exported items " + items.length());
		if (items.length() > 0) {
			mainHandler.sendEmptyMessage(605);
		}
		mainHandler.obtainMessage(611, items.length() > 0 ? items.toString() : null).sendToTarget();
	}

	/**
	 * An exporter's "-1" (nothing to export, or the write failed) adds nothing.
	 */
	private void addFile(String path, String category, JSONArray items) {
		if ("-1".equals(path)) {
			return;
		}
		CategoryPayload payload = new CategoryPayload();
		File file = new File(path);
		payload.category = category;
		payload.filePath = path;
		payload.resName = file.getName();
		payload.fileSize = file.length();
		payload.createTime = file.lastModified();
		payload.addToArray(this, items);
	}

	// installed apps that are not part of the system, each sent as its package file
	private void addApps(JSONArray items) {
		PackageManager pm = getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (PackageInfo info : packages) {
			ApplicationInfo app = info.applicationInfo;
			if (app == null || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || app.sourceDir == null) {
				continue;
			}
			AppPayload payload = new AppPayload();
			payload.packageName = info.packageName;
			payload.resName = app.loadLabel(pm).toString();
			payload.filePath = app.sourceDir;
			payload.version = info.versionCode;
			payload.fileSize = new File(app.sourceDir).length();
			payload.modifiedTime = new File(app.sourceDir).lastModified();
			payload.addToArray(this, items);
		}
	}

	private void addMedia(Uri uri, String category, JSONArray items) {
		Cursor cursor = getContentResolver().query(uri, new String[] {"_data", "_display_name", "_size", "date_modified"}, null, null, null);
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			CategoryPayload payload = new CategoryPayload();
			payload.category = category;
			payload.filePath = cursor.getString(0);
			payload.resName = cursor.getString(1);
			payload.fileSize = cursor.getLong(2);
			// date_modified is in seconds
			payload.createTime = cursor.getLong(3) * 1000;
			payload.addToArray(this, items);
		}
		cursor.close();
	}

	/**
	 * Called by the activity with the list from message 611; the list goes to the activity's
	 * handler as message 620, which sends it to send_to.
	 */
	public void setSendInfo(String info) {
		Message msg = mainHandler.obtainMessage(620);
		Bundle data = new Bundle();
		data.putString("send_information", info);
		data.putString("send_to", request.getStringExtra("send_to"));
		msg.setData(data);
		mainHandler.sendMessage(msg);
	}
}
