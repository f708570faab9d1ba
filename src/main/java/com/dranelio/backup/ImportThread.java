/*
 * Runs CallLogImporter.importFile for the stored path on its own thread, after preparing a Looper
 * for that thread.
 */
package com.dranelio.backup;

import android.os.Looper;

class ImportThread extends Thread {
	public String filePath;
	final CallLogImporter importer;
	public ImportThread(CallLogImporter importer, String path) {
		super();
		this.importer = importer;
		this.filePath = path;
	}
	@Override
	public void run() {
		super.run();
		Looper.prepare();
		importer.importFile(this.filePath);
	}
}
