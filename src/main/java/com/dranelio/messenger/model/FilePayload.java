package com.dranelio.messenger.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every shareable item. toJson builds the per-type description and addToArray appends it.
 */
public abstract class FilePayload {
    // Category infos:
    // -- image
    // -- video
    // -- vcard
    // -- app
    // -- other
    public String category = "";

    // full path of file, ex: /mnt/sdcard/DCIM/100MEDIA/IMG_0001.jpg
    public String filePath = "";

    // full name, ex: IMG_0001.jpg
    public String resName = "";

    // file size
    public long fileSize = 0;

    // created time
    public long createTime = 0;

    public boolean selected;

    /**
     * Builds the json description of this item, or null when it can't be built.
     */
    protected abstract JSONObject toJson(Context context);

    /**
     * all media file use this entry point to add to a json array
     * 
     * @param context
     * @param array
     */
    public void addToArray(Context context, JSONArray array) {
        // A null context or array is a caller error and throws, while a missing file is skipped
        // silently.
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        if (array == null) {
            throw new NullPointerException("we needed array must be not null");
        }
        // Items whose file no longer exists on disk are left out of the array.
        if (filePath == null || !new File(filePath).exists()) {
            return;
        }
        JSONObject json = toJson(context);
        if (json != null) {
            array.put(json);
        }
    }

    /**
     * Adds package_name and version read from the archive at filePath. Returns false when the file
     * can't be read as a package or a put fails.
     */
    public boolean putPackageInfo(Context context, String filePath, JSONObject json) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            try {
                json.put("package_name", info.packageName);
                json.put("version", info.versionCode);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

        } else {
            return false;
        }
        return true;
    }
}
