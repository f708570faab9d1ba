/*
 * Starts media-scanner runs. scanAfterTestFile makes sure a fixed test file with fixed text exists
 * in the application's tempDir, then scans it. scanFile wires up a MediaScanClient and its
 * connection and starts connecting. The scan itself finishes asynchronously inside
 * MediaScanClient.
 */
package com.dranelio.util2;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.dranelio.DranelioApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class MediaScanHelper {
	public static String TAG = "MediaFileScanner";
	
	public static int scanAfterTestFile(final Context context)
	{			
		final String testFileName = ".acme000";
		File testFile = new File(((DranelioApplication) context.getApplicationContext()).tempDir, testFileName);			
		/*
		 * if the file does not exist, create it and write some string, then
		 * invoke media scan to add it
		 */
		if (testFile.exists() == false)
		{
			FileWriter fw = null;
			try
			{
				testFile.createNewFile();
				fw = new FileWriter(testFile);				
				fw.write("test strings by acme");
				fw.flush();				
			}catch (IOException e)
			{
				e.printStackTrace();				
			}finally{
				if (fw != null)
				{
					try
					{
						fw.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
			
		return scanFile(testFile, context);
	}
	
	/**
	 * Returns 1 once connect has been called, which means a scan was requested, not that it
	 * finished. A null file or any exception gives -1.
	 */
	public static int scanFile(final File file, final Context context)
	{			
		int status = -1;					
		if (file != null)
		{
			// Make MediaScannerConnectionClient
			try
			{			
				MediaScanClient mediaScanClient = new MediaScanClient(file, context);
				MediaScannerConnection msc = new MediaScannerConnection(context, mediaScanClient);
				// Must come before connect, so the client already holds the connection when the
				// connected callback fires.
				mediaScanClient.setConnection(msc);
				msc.connect();
				Logger.info(TAG, "Re-run-media-scanner, File is [" + file.getName() + "]");				
				status = 1;
			} catch (Exception e)
			{
				Logger.info("EX", "e=" + e);
			}
		}			
		return status;				
	}
}
