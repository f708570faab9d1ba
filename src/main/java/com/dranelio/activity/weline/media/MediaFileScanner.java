/*
 * Starts an asynchronous media-scanner pass over one file and returns 1 once connect is requested,
 * or -1 for a null file or a thrown exception; the client gets its connection before connect so
 * its callback can use it.
 */
package com.dranelio.activity.weline.media;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.dranelio.util2.Logger;

import java.io.File;

public class MediaFileScanner {
	public static String TAG = "MediaFileScanner";

	public static int scanFile(File file, Context context) {
		int ret = -1;
		if (file != null) {
			try {
				ScanConnectionClient client = new ScanConnectionClient(file);
				MediaScannerConnection connection = new MediaScannerConnection(context, client);
				client.setConnection(connection);
				connection.connect();
				ret = 1;
			} catch (Exception e) {
				Logger.info("EX", "e=" + e);
			}
		}
		return ret;
	}
}
