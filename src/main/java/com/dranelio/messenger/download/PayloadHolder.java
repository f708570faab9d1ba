/*
 * Holds one DownloadManager, created at class load, in a static field.
 */
package com.dranelio.messenger.download;

/**
 * 单例类
 * 
 */
class PayloadHolder {
    static DownloadManager instance = new DownloadManager();
}
