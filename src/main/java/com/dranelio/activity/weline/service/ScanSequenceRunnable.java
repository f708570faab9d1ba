/*
 * Runs each MediaScanner scan once, in fixed order, on the thread its constructor starts, beside
 * rather than through the executor that dispatchTask feeds.
 */
package com.dranelio.activity.weline.service;

class ScanSequenceRunnable implements Runnable {
    final MediaScanner scanner;
    ScanSequenceRunnable(MediaScanner scanner) {
        this.scanner = scanner;
    }
    public void run(){
        scanner.scanPhotos();    //scan photos
        scanner.scanDocuments();    //document
        scanner.updateCounts();
        scanner.scanMusic();
        scanner.scanVideos();   //scan video
        scanner.scanApps();  
    }
};
