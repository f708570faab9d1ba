/*
 * Builds the JSON for a plain file or a whole folder. A folder is walked recursively to total its
 * size and list its files relative to the folder root. An empty or zero-byte folder is skipped by
 * returning null. Any other file gets a category from its MIME type, and APKs get package details
 * too. Both branches write the same sender and device keys. Any exception gives null.
 */
package com.dranelio.messenger.model;

import android.content.Context;
import android.os.Build;

import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.FileUtil;
import com.dranelio.util2.Logger;
import com.dranelio.util2.NetworkUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericPayload extends FilePayload {
    
    public int fileCount = 0;
    
    public int kind = 0;
    
    public boolean hidden = false;

    /**
     * File Kind
     */
    public static final int KIND_FOLDER = 1;

    @Override
    protected JSONObject toJson(Context context) {
        JSONObject ret = null;
        try {
            ret = new JSONObject();
            if (kind == KIND_FOLDER) {
                String category = "folder";
                // relative paths of the contained files
                JSONObject jsObj = new JSONObject();

                // Both counters are instance fields the walk adds into, so they are reset before
                // each call.
                folderSize = 0;
                entryIndex = 0;
                File file = new File(filePath);
                addFolderList(file, file, jsObj);
                // Null when no file was listed or the files sum to zero bytes, e.g. a folder
                // holding only hidden files or empty files.
                if (jsObj.length() == 0 || folderSize == 0) {
                    // empty folders are skipped
                    return null;
                }
                try {
                    // The file list goes in as a JSON string nested inside the object, not as a
                    // child object.
                    ret.put("folder_info", jsObj.toString());
                    ret.put("file_size", folderSize);
                } catch (JSONException e) {
                    return null;
                }
                ret.put("category", category);
                ret.put("file_path", filePath);
                ret.put("res_name", resName);
                ret.put("create_time", createTime);
                ret.put("ip_addr", NetworkUtil.getIpAddress(context));
                ret.put("spirit_name", AppPrefs.getNickname(context));
                ret.put("imei", AppPrefs.getDeviceId(context));
                ret.put("brand", Build.BRAND);
                ret.put("model", Build.MODEL);
                 
            } else {
                String category;
                ret.put("file_size", fileSize);
                // A null MIME type counts as "other". Prefixes such as "image" or "video" then
                // pick the category, and an exact APK type gives "app".
                String mimeType = FileUtil.getMimeType(context, new File(filePath));
                if (mimeType == null) {
                    category = "other";
                } else if (mimeType
                        .equals("application/vnd.android.package-archive")) {
                    category = "app";
                    // The result is ignored here, so an unreadable APK is still sent, without
                    // package_name and version.
                    putPackageInfo(context, filePath, ret);
                } else if (mimeType.startsWith("image")) {
                    category = "image";
                } else if (mimeType.startsWith("video")) {
                    category = "video";
                } else if (mimeType.startsWith("audio")) {
                    category = "audio";
                } else if (mimeType.startsWith("contacts/vcf")) {
                    category = "vcard";
                } else {
                    category = "other";
                }
                
                ret.put("category", category);
                ret.put("file_path", filePath);
                ret.put("res_name", resName);
                ret.put("create_time", createTime);
                ret.put("ip_addr", NetworkUtil.getIpAddress(context));
                ret.put("spirit_name", AppPrefs.getNickname(context));
                ret.put("imei", AppPrefs.getDeviceId(context));
                ret.put("brand", Build.BRAND);
                ret.put("model", Build.MODEL);
            }
            
        } catch (Exception e) {
             Logger.error("file_json", "get file json failure " + e);
             ret = null;
        }

        return ret;
    }
    
    long folderSize = 0;
    int entryIndex = 0;
    /**
     * Depth-first walk that adds each visible regular file's length to folderSize and a
     * "contain_file_N" entry, N counting up from 0 across the whole tree. The value is the file's
     * path with the base folder's path cut out, e.g. base /a/b and file /a/b/x/y.txt give
     * /x/y.txt.
     */
    private void addFolderList(File basedPath, File folderPath, JSONObject jsonObject) {
        File[] files = folderPath.listFiles();
        if (files != null) {
            for(int i =0;i<files.length;i++){
                // Hidden entries are skipped, and a hidden directory hides its whole subtree.
                if(files[i]==null || files[i].isHidden())
                    continue;
                if(files[i].isDirectory()){
                    addFolderList(basedPath, files[i], jsonObject);
                }else{
                    File df = files[i];
                    folderSize += df.length();
                    try {
                        jsonObject.put("contain_file_" + entryIndex++,
                                df.getAbsolutePath().replace(basedPath.getAbsolutePath(), ""));
                    } catch (JSONException e) {
                    }
                }
            }
        }

    }

}
