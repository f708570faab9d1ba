/*
 * Serializes an image to the shared JSON layout with category "image". With an empty resName the
 * name falls back to the text after the last "/", e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg". A path
 * with no "/" gets no res_name key at all. orientation, thumbPath and caption are not written.
 * Exceptions are logged and give null.
 */
package com.dranelio.messenger.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.Logger;
import com.dranelio.util2.NetworkUtil;

import org.json.JSONObject;

public class ImagePayload extends SizedPayload {
    
    //media orientation
    public int orientation;
 
    public String thumbPath;
    public String caption;


    @Override
    protected JSONObject toJson(Context context) {
        JSONObject ret = null;
        try {
            ret = new JSONObject();
            ret.put("category", "image");
            ret.put("file_path", filePath);
            if (TextUtils.isEmpty(resName)) {
                int s  = filePath.lastIndexOf("/");
                if (s >= 0) {
                    ret.put("res_name", filePath.substring(s + 1));
                }
            } else {
                ret.put("res_name", resName);
            }
            ret.put("file_size", fileSize);
            ret.put("create_time", createTime);
            ret.put("ip_addr", NetworkUtil.getIpAddress(context));
            ret.put("spirit_name", AppPrefs.getNickname(context));
            ret.put("imei", AppPrefs.getDeviceId(context));
            ret.put("brand", Build.BRAND);
            ret.put("model", Build.MODEL);
        } catch (Exception e) {
            Logger.error("image_item", "get json failure " + e);
            ret = null;
        }

        return ret;
    }
}
