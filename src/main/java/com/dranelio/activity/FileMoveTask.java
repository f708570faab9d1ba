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
     * The source is deleted after the move only when the destination holds a file of the same
     * length. File.delete returns false instead of throwing when nothing is removed.
     */
    public void run() {
        File destFile = new File(destDir, destName);
        FileUtils2.moveFile(sourceFile, destFile);
        if (destFile.isFile() && destFile.length() == sourceFile.length()) {
            sourceFile.delete();
        }
    }
}
