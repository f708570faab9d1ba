/*
 * Media-scanner callback for a single file. setConnection must be called before the connection
 * connects, because onMediaScannerConnected scans through that connection. When the scan completes
 * the client disconnects. If the resulting URI names video, audio or images, it also asks
 * MediaScanHelper to scan its test file, which starts another client.
 */
package com.dranelio.util2;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import java.io.File;

public class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient{
	private final File f;
	private MediaScannerConnection connection = null; 
	private final Context context;
	public MediaScanClient(File file, Context context) {
		this.f = file;
		this.context = context;
	}
	
	public void setConnection(MediaScannerConnection connection){
		this.connection = connection;  				
	}

	@Override
	public void onMediaScannerConnected()
	{
		connection.scanFile(f.getAbsolutePath(), null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri)
	{
		Logger.debug(MediaScanHelper.TAG, "scan---Finished scanning!" + uri);
		
		connection.disconnect();
		
		if (uri != null)
		{
			String uriStr = uri.toString();
			// The follow-up scan needs SDK level 14 or higher; on older levels the method returns
			// right after disconnecting.
			if (uriStr.contains("video") || uri.toString().contains("audio") || uri.toString().contains("images"))
			{
				if (Build.VERSION.SDK_INT < 14)
				{
					return;
				}
				MediaScanHelper.scanAfterTestFile(context);
			}			
		}
	}
}
