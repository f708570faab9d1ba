/*
 * Callback half of a one-file media scan: once connected it scans the stored file, leaving the
 * MIME type to the scanner, then disconnects on completion. setConnection must run before connect.
 */
package com.dranelio.activity.weline.media;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class ScanConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient {
	private final File file;
	private MediaScannerConnection connection = null;
	public ScanConnectionClient(File file) {
		this.file = file;
	}

	public void setConnection(MediaScannerConnection connection)
	{
		this.connection = connection;
	}
    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    	connection.disconnect();
    }

}
