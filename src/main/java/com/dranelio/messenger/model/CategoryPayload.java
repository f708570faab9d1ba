/*
 * Serializes an item whose category is stored in the object, using the shared JSON layout. For
 * category "app" the APK is parsed through putPackageInfo, and the whole result becomes null if
 * the archive can't be read. A null category throws inside the try and also yields null.
 */
package com.dranelio.messenger.model;

import android.content.Context;
import android.os.Build;

import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.Logger;
import com.dranelio.util2.NetworkUtil;

import org.json.JSONObject;

public class CategoryPayload extends FilePayload {
    
    public boolean verified;

    @Override
    protected JSONObject toJson(Context context) {
        JSONObject ret = null;

        try {
            ret = new JSONObject();
            ret.put("category", category);
            ret.put("file_path", filePath);
            ret.put("res_name", resName);
            ret.put("file_size", fileSize);
            ret.put("create_time", createTime);
            ret.put("ip_addr", NetworkUtil.getIpAddress(context));
            ret.put("spirit_name", AppPrefs.getNickname(context));
            ret.put("imei", AppPrefs.getDeviceId(context));
            ret.put("brand", Build.BRAND);
            ret.put("model", Build.MODEL);

            // Package name and version come from parsing the archive at filePath, not from stored
            // fields.
            if (category.equals("app") && !putPackageInfo(context, filePath, ret)) {
                ret = null;
            }

        } catch (Exception e) {
            Logger.error("cate_json", "get cate json failure " + e);
            ret = null;
        }

        return ret;
    }
}
