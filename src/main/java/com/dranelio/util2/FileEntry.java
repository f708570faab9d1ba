/*
 * Mutable record of public fields for one file or download item: name and location, size and
 * times, transfer counters and state, display flags and package metadata. It has no behavior of
 * its own.
 */
package com.dranelio.util2;

public class FileEntry {
    public int type;
    public String name;
    public String path;
    public String author;
    public String url;
    public String icon;
    public String status;
    public String error;
    public long lastModified = 0;
    public boolean hidden = false;
    public long size;
    public long createTime;
    public int priority = 0;
    public int retryCount = 0;
    /**
     * tag, source, target, remark and note start as empty strings, while every other String field
     * here starts as null.
     */
    public String tag = "";
    public String source = "";
    public String target = "";
    public String remark = "";
    public String thumbnail;
    public String md5;
    public float rating = 0.0f;
    public float scale = 0.0f;
    public String note = "";
    public int flags = 0;
    public long downloadedBytes;
    public long totalBytes;
    public long speed;
    public String title;
    public String description;
    public int state;
    public int progress;
    public boolean selected;
    public String packageName;
    public String version;
    public String mimeType;
    public boolean pinned = false;
    public String marketApp;
}
