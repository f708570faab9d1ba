/*
 * Serializes a video to the shared JSON layout with category "video". If resName is empty,
 * res_name falls back to the part after the last platform separator. A path with no separator is
 * used whole. durationMs and thumbnail are not written. Exceptions print a stack trace instead of
 * going to Logger, and the method returns null.
 */
package com.dranelio.messenger.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.NetworkUtil;

import java.io.File;

import org.json.JSONObject;

public class VideoPayload extends SizedPayload {

    public long durationMs;
    public String thumbnail;

    @Override
    protected JSONObject toJson(Context context) {
        JSONObject ret = null;
        try {
            ret = new JSONObject();
            ret.put("category", "video");
            ret.put("file_path", filePath);
            if (TextUtils.isEmpty(resName)) {
                int s  = filePath.lastIndexOf(File.separator);
                String name = "";
                // Unlike ImagePayload, a separator-free path still produces a res_name.
                if (s < 0) {
                    name = filePath;
                } else {
                    name = filePath.substring(s + 1, filePath.length());
                }
                ret.put("res_name", name);
            } else {
                ret.put("res_name", resName);
            }
            ret.put("create_time", createTime);
            ret.put("file_size", fileSize);
            ret.put("ip_addr", NetworkUtil.getIpAddress(context));
            ret.put("spirit_name", AppPrefs.getNickname(context));
            ret.put("imei", AppPrefs.getDeviceId(context));
            ret.put("brand", Build.BRAND);
            ret.put("model", Build.MODEL);
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }

        return ret;
    }
}
