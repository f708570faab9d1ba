package com.dranelio.activity;

import java.io.File;

import com.dranelio.util2.FileUtils2;

class FileMoveTask implements Runnable {
    final ConnectMainActivity activity;
    final File sourceFile;
    final String destDir;
    final String destName;

    FileMoveTask(ConnectMainActivity activity, File sourceFile, String destDir, String destName) {
        super();
        this.activity = activity;
        this.sourceFile = sourceFile;
        this.destDir = destDir;
        this.destName = destName;
    }

    /**
     * The source is deleted after the move whatever moveFile did. File.delete returns false
     * instead of throwing when nothing is removed.
     */
    public void run() {
        FileUtils2.moveFile(sourceFile, new File(destDir, destName));
        sourceFile.delete();
    }
}
